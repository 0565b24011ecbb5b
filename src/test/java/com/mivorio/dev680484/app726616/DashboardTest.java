/*
 * Tests DashboardActivity through Page, a subclass whose action bar visibility is set by a static
 * flag. One test checks that the page finds its own index in the activity class list, shares the
 * app through a chooser and finishes on home. The other checks that a hidden action bar leaves no
 * page selected, with selectedIndex at -1.
 */
package com.mivorio.dev680484.app726616;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** A page of the app built on DashboardActivity. */
    public static class Page extends DashboardActivity {
        /**
         * Static so each test can set it before the activity is built; every test assigns it
         * first, since it otherwise carries over between tests.
         */
        static boolean hide;

        @Override
        protected boolean hideActionBar() {
            return hide;
        }

        @Override
        protected boolean showContentAd() {
            return false;
        }

        @Override
        public String[] getActivityClasses() {
            // Names are relative to the package, so Page sits at index 1, the value selectedIndex
            // must hold.
            return new String[] {"Gallery216660", "DashboardTest$Page"};
        }
    }

    @Test
    public void pageFindsItsIndexSharesTheAppAndGoesUp() {
        Page.hide = false;
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertEquals(1, page.selectedIndex);
        assertTrue(page.getSupportActionBar().isShowing());

        RoboMenu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.share);
        assertNotNull(share.getIcon());
        shadowOf(page).clickMenuItem(R.id.share);
        // The share item starts a chooser that wraps the send intent; its text must contain the
        // app title and the package name.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(page.getString(R.string.Gallery216660_activity_title)));
        assertTrue(text.contains(page.getPackageName()));

        assertFalse(page.isFinishing());
        // Home is the up item, and choosing it finishes the page.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    @Test
    public void hiddenActionBarLeavesNoPageSelected() {
        Page.hide = true;
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertFalse(page.getSupportActionBar().isShowing());
        assertEquals(-1, page.selectedIndex);
    }
}
