package com.mivorio.dev680484.app726616;

/**
 * Base of screens that are pages of the app's menu.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	/**
	 * The page class names, relative to the package, in menu order.
	 */
	protected String[] getPageNames() {
		return getActivityClasses();
	}
}
