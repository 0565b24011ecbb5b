/*
 * Hooks into Glide setup as a com.bumptech.glide.module.GlideModule, declared in the manifest;
 * applyOptions sets DecodeFormat.PREFER_ARGB_8888 on the GlideBuilder it receives.
 */
package com.mivorio.dev680484.app726616;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Sets Glide to decode bitmaps as ARGB_8888.
 */

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
