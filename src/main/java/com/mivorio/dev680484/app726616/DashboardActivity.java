/*
 * Base activity whose subclasses decide whether the action bar is hidden and whether a content ad
 * is shown. When the bar is shown, onCreate finds this class's position in the list from
 * getActivityClasses. Every create refreshes ads. The options menu adds a share action, and item
 * handling tries share, then AppTheme, then the superclass.
 */
package com.mivorio.dev680484.app726616;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
	/**
	 * -1 means not yet looked up, or this class is not in the list.
	 */
	int selectedIndex = -1;
	private ImageView backgroundImage;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hideActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		} else {
			// Only look up the selected page once
			if (selectedIndex == -1) {
				String[] menuOrder = getActivityClasses();

				String className = this.getClass().getName();
				// List entries are names relative to the package, e.g. entry "Foo" matches class
				// "<package>.Foo".
				String prefix = getPackageName() + ".";
				int index = 0;
				for (String pageName : menuOrder) {
					if (className.equals(prefix + pageName)) {
						selectedIndex = index;
						break;
					}
					++index;
				}
			}
		}

		if (showContentAd()) {
			// Looked up in whatever content view the superclass's onCreate has set by this point.
			LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
			AdBannerLoader.loadContentAd(this, contentAdLayout);
		}

		AdBannerLoader.refreshAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();
		if (menuInflater != null) {
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Added after the inflated menu, with the id that onOptionsItemSelected checks for share.
		MenuItem shareItem = menu.add(0, R.id.share, 0,
				R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the image and background drawables so this view no longer holds them after
		// destroy.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.share) {
			startActivity(FeatureChecks
					.createShareIntent(this));
			return true;
		}

		// AppTheme gets the first chance at the item; the superclass is asked only if AppTheme
		// declines, and false results when neither handles it.
		if (!AppTheme.handleOptionsItem(this, item)) {
			if (super.onOptionsItemSelected(item)) {
				return true;
			}
		} else {
			return true;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected abstract boolean hideActionBar();

	protected abstract boolean showContentAd();

}
