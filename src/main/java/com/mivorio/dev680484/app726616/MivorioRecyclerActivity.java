package com.mivorio.dev680484.app726616;

/**
 * Base of screens that are pages of the app's menu.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
}
