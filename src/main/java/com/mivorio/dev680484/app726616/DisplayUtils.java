/*
 * Reports the display's longer side in pixels, read from the system resources rather than any one
 * context.
 */
package com.mivorio.dev680484.app726616;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtils {
	private DisplayUtils() {
	}

	/**
	 * The display's longer side in pixels.
	 */
	public static int getMaxImageSize() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}
}
