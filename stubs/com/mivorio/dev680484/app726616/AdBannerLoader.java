/*
 * Stand-in for the ad network, which is not rebuilt here: it takes the app's calls and shows no ad.
 */
package com.mivorio.dev680484.app726616;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
	private AdBannerLoader() {
	}

	public static void loadAd(Activity activity, LinearLayout adLayout) {
	}

	public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.AdPlacement placement) {
	}

	public static void loadContentAd(Activity activity, LinearLayout adLayout) {
	}

	public static void refreshAds() {
	}
}
