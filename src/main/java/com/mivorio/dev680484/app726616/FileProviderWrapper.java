package com.mivorio.dev680484.app726616;

import android.support.v4.content.FileProvider;

/**
 * Wrapper for {@link android.support.v4.content.FileProvider}.
 */
public class FileProviderWrapper extends FileProvider {
}
