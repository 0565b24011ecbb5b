package com.mivorio.dev680484.app726616;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the theme from getThemeResId before the content view, sets
 * the content view and title in setupActivity, and runs the ad hooks only where they are enabled.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Answers whether an ad network should show ads; the key names the network, and "none" means
	 * no network.
	 */
	public static class AdHelper {
		public boolean shouldShow(Activity activity, String key) {
			return !"none".equals(key);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shouldShowAd()) {
			refreshAds();
		}
	}

	public int getThemeResId() {
		return AppTheme.getThemeId(this);
	}

	/**
	 * Sets the content view and the title, then starts the ads where enabled.
	 */
	protected void setupActivity() {
		setupContentView();
		setTitle(getActivityTitle());
		if (shouldShowAd()) {
			initAds();
		}
	}

	protected void setupContentView() {
	}

	protected String getActivityTitle() {
		return String.valueOf(getTitle());
	}

	protected boolean isHomeActivity() {
		return false;
	}

	protected boolean isAdLayoutEnabled() {
		return false;
	}

	/**
	 * The page class names, relative to the package, in menu order.
	 */
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected String getActivityType() {
		return "";
	}

	protected boolean shouldShowAd() {
		return false;
	}

	public void refreshAds() {
		AdBannerLoader.refreshAds();
	}

	public void initAds() {
	}
}
