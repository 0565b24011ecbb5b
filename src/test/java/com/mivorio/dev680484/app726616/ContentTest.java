/*
 * Drives the Gallery216660_Content pager through Robolectric. It starts the pager at an index and
 * checks that page's title, caption, context menu, loaded photo and theme. Then it toggles
 * captions on the live pages and checks that the choice survives recreation and reaches pages
 * built afterwards. start builds the launching intent, and page and captionVisibility read a
 * page's view through the fragment reference that the pager adapter keeps.
 */
package com.mivorio.dev680484.app726616;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.appcompat.R.attr;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * A null index leaves the "index_position" extra out entirely, so the activity falls back on
     * its own default; setup() runs the activity through to resumed.
     */
    static ActivityController<Gallery216660_Content> start(Integer index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery216660_Content.class);
        if (index != null) {
            intent.putExtra("index_position", index);
        }
        return Robolectric.buildActivity(Gallery216660_Content.class, intent).setup();
    }

    static View page(Gallery216660_Content activity, int index) {
        // fragmentRefs holds references, so the second get() yields the live fragment for that
        // page.
        Fragment fragment = activity.pagerAdapter.fragmentRefs.get(index).get();
        return fragment.getView();
    }

    static int captionVisibility(Gallery216660_Content activity, int index) {
        return page(activity, index).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void pageAtTheStartedIndexShowsItsPhotoTitleAndCaption() throws Exception {
        // Index 2 is the third photo: its title is "Blue", its caption is entry 2 of the caption
        // array, and its asset is photo_3.jpg, so asset names count from 1.
        Gallery216660_Content activity = start(2).get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery216660_photo_captions)[2],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        assertTrue(photo instanceof AspectRatioImageView);
        ListView menu = TestSupport.openContextMenu(photo);
        // The photo's context menu lists exactly two items, wallpaper first and share second.
        assertEquals(2, menu.getCount());
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), ((MenuItem) menu.getItemAtPosition(0)).getTitle());
        assertEquals(activity.getString(R.string.photo_context_menu_share), ((MenuItem) menu.getItemAtPosition(1)).getTitle());
        // The photo is loaded off the main thread, so the check is retried through awaitLoads
        // until a BitmapDrawable is in place.
        TestSupport.awaitLoads(() -> assertTrue(photo.getDrawable() instanceof BitmapDrawable));
        // Only the top-left pixel is compared with the same asset decoded directly.
        assertEquals(TestSupport.assetPixel(activity, TestSupport.PREFIX + "photo_3.jpg"),
                ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));

        // The Pinned override is the theme the pager runs with: a dark one, where the index is light.
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(attr.isLightTheme, light, true);
        // A resolved isLightTheme of 0 means false, so the pager's theme is dark.
        assertEquals(0, light.data);
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
    }

    @Test
    public void withoutAnIndexThePagerStandsOnTheFirstPage() {
        assertEquals(0, start(null).get().viewPager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery216660_Content> controller = start(1);
        Gallery216660_Content activity = controller.get();
        // Started at page 1, the pages the loops check are 0 to 2; a single menu click must hide
        // the caption on all of them.
        shadowOf(activity).clickMenuItem(R.id.captions);
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.GONE, captionVisibility(activity, i));
        }
        shadowOf(activity).clickMenuItem(R.id.captions);
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.VISIBLE, captionVisibility(activity, i));
        }
        // A third click leaves captions hidden going into the recreation.
        shadowOf(activity).clickMenuItem(R.id.captions);

        activity = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(activity, 1));
        // Page 3 is built only after the pager moves there, so the hidden state must carry over to
        // pages created later, not just to restored ones.
        activity.viewPager.setCurrentItem(3, false);
        assertEquals(View.GONE, captionVisibility(activity, 3));
    }
}
