/*
 * Covers the Gallery216660 launcher grid and BitmapLoader. It checks the title, column count, one
 * thumbnail per index file with the right pixels, and that clicking a cell opens the pager at its
 * position. A stress test then queues a load in the brief window as the loader's worker ends a
 * drain, and requires the load to still arrive.
 */
package com.mivorio.dev680484.app726616;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    @Test
    public void launcherShowsTheGridWithEachThumbnail() throws Exception {
        Gallery216660 activity = TestSupport.launch();
        assertEquals(activity.getString(R.string.Gallery216660_activity_title),
                activity.getSupportActionBar().getTitle());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        GridLayoutManager grid = (GridLayoutManager) recycler.getLayoutManager();
        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        // Columns are a third of the shorter display side; for a 320x470 display that is min(106,
        // 156) = 106, and ceil(320 / 106.0) = 4 spans.
        int column = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        assertEquals((int) Math.ceil(display.getWidth() / (double) column), grid.getSpanCount());
        String[] files = activity.getResources().getStringArray(R.array.Gallery216660_photo_index_files);
        assertEquals(files.length, recycler.getAdapter().getItemCount());
        // Waits until every cell shows a bitmap before the pixel comparison below.
        TestSupport.awaitLoads(() -> {
            for (int i = 0; i < files.length; i++) {
                ImageView thumb = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
                assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
            }
        });
        for (int i = 0; i < files.length; i++) {
            ImageView thumb = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
            Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            assertEquals(TestSupport.assetPixel(activity, TestSupport.PREFIX + files[i]), bitmap.getPixel(0, 0));
        }
    }

    @Test
    public void clickingACellOpensThePagerAtItsPosition() throws Exception {
        Gallery216660 activity = TestSupport.launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery216660_Content.class.getName(), started.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the check instead of passing as 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void aLoadQueuedAsTheWorkerEndsItsDrainStillArrives() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] files = context.getResources().getStringArray(R.array.Gallery216660_photo_index_files);
        // The worker object is read by reflection only so the test can hold its lock.
        Field workerField = BitmapLoader.class.getDeclaredField("worker");
        workerField.setAccessible(true);
        // Fifty fresh loaders give the narrow timing window many chances to show up.
        for (int round = 0; round < 50; round++) {
            BitmapLoader loader = BitmapLoader.create(context);
            BitmapDrawable[] second = new BitmapDrawable[1];
            loader.load(TestSupport.PREFIX + files[0], d -> { });
            // Once the first file is cached, the worker has done its one queued load and is
            // finishing its drain.
            while (!loader.cache.containsBitmap(TestSupport.PREFIX + files[0])) {
                Thread.onSpinWait();
            }
            // The worker holds its own lock while it drains, so taking it here means the drain has
            // just ended and its thread may not have finished yet.
            synchronized (workerField.get(loader)) {
                loader.load(TestSupport.PREFIX + files[1], d -> second[0] = d);
            }
            // Copied into an effectively final local so the lambda can name the failing round.
            int lost = round;
            TestSupport.awaitLoads(() -> assertNotNull("round " + lost, second[0]));
        }
    }
}
