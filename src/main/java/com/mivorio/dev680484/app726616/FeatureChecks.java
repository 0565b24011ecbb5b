package com.mivorio.dev680484.app726616;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class FeatureChecks {
	private FeatureChecks() {
	}

	/**
	 * Whether this device cannot set a wallpaper: it has none, or a policy forbids setting it.
	 */
	public static boolean isWallpaperDisabled() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return false;
		}
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
	}

	/**
	 * A chooser for sending the app's name and package as text.
	 */
	public static Intent createShareIntent(Context context) {
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, appName + " market://details?id=" + context.getPackageName());
		return Intent.createChooser(intent, context.getString(R.string.share_using));
	}
}
