/*
 * Checks how ColumnGridLayoutManager chooses its column count on large and other screens, and that
 * the index recycler drops its adapter when detached.
 */
package com.mivorio.dev680484.app726616;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    /** Lays out a grid twice as wide as the screen, starting from two columns. */
    static int spanCountOfADoubleWidthGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        // The count starts at 2, the value the layout keeps on screens that are not large.
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(layoutManager);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The grid is twice the screen width, so on a large screen four columns are each exactly
        // one screen-half wide.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(2 * screenWidth, 100));
        // Idling the main looper runs the pending layout pass, which is when the span count is
        // recalculated.
        shadowOf(Looper.getMainLooper()).idle();
        return layoutManager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenColumnsComeClosestToTheScreenWidthOverTheStartCount() {
        // Columns of a double-width grid are half the screen wide at four.
        assertEquals(4, spanCountOfADoubleWidthGrid());
    }

    @Test
    public void elsewhereTheStartCountStays() {
        assertEquals(2, spanCountOfADoubleWidthGrid());
    }

    @Test
    public void theIndexRecyclerDropsItsAdapterWhenDetached() throws Exception {
        RecyclerView recycler = TestSupport.launch().findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        assertNull(recycler.getAdapter());
    }
}
