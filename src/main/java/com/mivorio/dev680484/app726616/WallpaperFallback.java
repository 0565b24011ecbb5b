package com.mivorio.dev680484.app726616;

import android.app.Activity;
import android.content.Intent;

/**
 * The system wallpaper picker, used when no activity takes the "set as" chooser.
 */
public final class WallpaperFallback {
	private WallpaperFallback() {
	}

	/**
	 * Whether the chooser is used even where the wallpaper could be written directly; it is not.
	 */
	public static boolean prefersChooser() {
		return false;
	}

	public static boolean isAvailable() {
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
