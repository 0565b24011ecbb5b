/*
 * Helpers shared by the Robolectric tests: they start the launcher activity, pump the main looper
 * until asynchronous image loads let a check pass, read asset bytes and pixels for comparison, and
 * drive long-press context menus. The menu helpers idle the main looper after each UI action so
 * that posted work has run before the caller asserts.
 */
package com.mivorio.dev680484.app726616;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class TestSupport {
    /**
     * Folder that assetBytes puts in front of a bare file name such as "photo_1.jpg"; assetPixel
     * takes a full path and does not use it.
     */
    static final String PREFIX = "Gallery216660/gallery_726616_680484_216660/";

    /** Starts the activity that the manifest's launcher intent resolves to. */
    static Gallery216660 launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the resolved launcher component, so the test follows whatever the
        // manifest names; asSubclass throws ClassCastException if that class is not a
        // Gallery216660.
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return (Gallery216660) Robolectric.buildActivity(launcher.asSubclass(Gallery216660.class), intent).setup().get();
    }

    /** Lets the BitmapLoader's thread and then the main looper run until the check holds. */
    static void awaitLoads(Runnable check) throws Exception {
        // Makes at most 501 attempts 20 ms apart, about ten seconds in all. Only AssertionError is
        // retried, and the one from the last attempt is rethrown; any other exception escapes at
        // once.
        for (int i = 0; ; i++) {
            // Idling before each check delivers whatever the background thread posted to the main
            // looper since the last attempt.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (i == 500) throw e;
            }
            Thread.sleep(20);
        }
    }

    static int assetPixel(Context context, String path) throws Exception {
        return BitmapFactory.decodeStream(context.getAssets().open(path)).getPixel(0, 0);
    }

    static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream even when the copy fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] assetBytes(String file) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(PREFIX + file));
    }

    /** Long-presses the view and returns the context menu that opens. */
    static ListView openContextMenu(View view) {
        assertTrue(view.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu shows as a platform AlertDialog, and its rows are the MenuItems that
        // chooseFromContextMenu matches against.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Long-presses the view and picks the context menu item with that title. */
    static void chooseFromContextMenu(View view, int title) {
        ListView list = openContextMenu(view);
        for (int i = 0; i < list.getCount(); i++) {
            // The expected title is resolved through the view's own context, so the comparison
            // uses the same locale and resources as the menu.
            if (((MenuItem) list.getItemAtPosition(i)).getTitle().toString().equals(view.getContext().getString(title))) {
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row's title matches.
        fail("no context menu item " + view.getContext().getString(title));
    }
}
