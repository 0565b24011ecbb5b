package com.mivorio.dev680484.app726616;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class AppTheme {
	private AppTheme() {
	}

	/**
	 * The application's theme, as the manifest gives it.
	 */
	public static int getThemeId(Context context) {
		return context.getApplicationInfo().theme;
	}

	/**
	 * The home/up item finishes the activity; any other item is not handled.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}
}
