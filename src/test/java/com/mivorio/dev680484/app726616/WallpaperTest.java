/*
 * Robolectric tests for the set-as-wallpaper action, reached from the pager activity's options
 * menu and from the index grid's context menu. assertSetAs checks each success: the file under
 * Pictures/Garden Wallpaper matches the asset byte for byte, a media scan broadcast named it, the
 * newest media store insert recorded its path, and a chooser wrapping ACTION_ATTACH_DATA started.
 * Other tests cover the storage permission request with code 2, the rationale dialog, the
 * fallbacks used when no chooser can start (a direct WallpaperManager write with a toast, or a
 * wallpaper picker), and devices that cannot set a wallpaper.
 */
package com.mivorio.dev680484.app726616;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Passed both to grantPermissions and as the permissions array of onRequestPermissionsResult.
     */
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

    /**
     * Robolectric's media provider takes no file paths in its rows, as on Android 10 and later; the
     * app was written for a media store that does. Without a provider the resolver records the
     * insert and answers with a row Uri of its own.
     */
    @Before
    public void recordMediaStoreInserts() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static File saved(String name) {
        // Where the app is expected to save the copy; the file persists across calls within a
        // test, which is what pushes a second save to a numbered name.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Garden Wallpaper"), name);
    }

    /** Checks that the file holds the asset, that a media scan named it, and that the chooser started. */
    static void assertSetAs(Activity activity, String name, String asset) throws Exception {
        File file = saved(name);
        // A byte-for-byte match means the asset must be copied unchanged, not decoded and
        // re-encoded.
        assertArrayEquals(TestSupport.assetBytes(asset), TestSupport.read(new FileInputStream(file)));
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // Only the path is compared, so a different scheme or authority on the broadcast's Uri
        // does not matter.
        assertTrue(broadcasts.stream().anyMatch(b -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction())
                && Uri.fromFile(file).getPath().equals(b.getData().getPath())));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Only the last insert is read, so after a second save this checks the newer row's DATA
        // column against the newer file.
        assertEquals(file.getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues().get(MediaStore.Images.Media.DATA));
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attached Uri must be a row under the external images table, the row Uri the resolver
        // answered the insert with.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with both grant flags requires read and write to be set and ignores any other
        // flags.
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void pagerSetsTheCurrentPhotoTwiceUnderNumberedNames() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        Gallery216660_Content activity = ContentTest.start(0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAs(activity, "wallpaper.jpg", "photo_1.jpg");
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // wallpaper.jpg already exists from the first save, so the second one is expected under
        // wallpaper1.jpg with the same photo.
        assertSetAs(activity, "wallpaper1.jpg", "photo_1.jpg");
    }

    @Test
    public void indexSetsTheCellsPhotoTwiceUnderNumberedNames() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        Gallery216660 activity = TestSupport.launch();
        // The holder at position 0 exists because launch ran setup, which lays out the
        // RecyclerView.
        View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView;
        TestSupport.chooseFromContextMenu(cell, R.string.photo_context_menu_wallpaper);
        assertSetAs(activity, "wallpaper.jpg", "photo_1.jpg");
        TestSupport.chooseFromContextMenu(cell, R.string.photo_context_menu_wallpaper);
        assertSetAs(activity, "wallpaper1.jpg", "photo_1.jpg");
    }

    @Test
    public void aDeniedOrEmptyResultWritesNothingAndAGrantGoesOn() throws Exception {
        Gallery216660_Content activity = ContentTest.start(2).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // No permission was granted, so the menu click has to request it, with code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drops the intent the permission request started, so the null check and assertSetAs see
        // only the app's own starts.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        // An empty results array, as Android delivers for an interrupted request, must be treated
        // like a denial.
        activity.onRequestPermissionsResult(2, STORAGE, new int[0]);
        assertFalse(saved("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A grant for the pending request finishes the save for the page the activity was started
        // on, which the test expects to be photo_3.jpg.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAs(activity, "wallpaper.jpg", "photo_3.jpg");
    }

    @Test
    public void theRationaleComesFirstAndOnlyItsPositiveButtonRequests() throws Exception {
        // With rationale requested, the app must show its explanation dialog before any permission
        // request.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery216660 activity = TestSupport.launch();
        View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView;
        TestSupport.chooseFromContextMenu(cell, R.string.photo_context_menu_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null shows that the negative button dismissed the dialog without requesting.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The same dialog instance is clicked again; only the positive button leads to a request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAs(activity, "wallpaper.jpg", "photo_2.jpg");
    }

    @Test
    public void withoutAChooserTheWallpaperIsWrittenWithOneToastForItsOwnChange() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // chooser cannot start and the app has to fall back.
        shadowOf(app()).checkActivities(true);
        Gallery216660_Content activity = ContentTest.start(3).get();
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        // A wallpaper change the app did not cause must not toast.
        app().sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // The fallback wrote the bitmap directly as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app().sendBroadcast(changed);
        // Two change broadcasts after one set must give a single toast, so the app reacts only
        // once to its own change.
        app().sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAChooserThePickerOpensWhereOneExists() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        shadowOf(app()).checkActivities(true);
        // A component registered only for this test, to give ACTION_SET_WALLPAPER somewhere to
        // resolve.
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Pick");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // The DEFAULT category is needed for an implicit startActivity to match this filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(picker, filter);
        Gallery216660 activity = TestSupport.launch();
        View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView;
        TestSupport.chooseFromContextMenu(cell, R.string.photo_context_menu_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void whereTheDeviceCannotSetAWallpaperNoItemShowsAndNothingIsWritten() throws Exception {
        shadowOf(WallpaperManager.getInstance(app())).setIsWallpaperSupported(false);
        shadowOf(app()).grantPermissions(STORAGE);
        Gallery216660_Content activity = ContentTest.start(0).get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The wallpaper item is removed from the options menu while the captions item stays.
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        ListView contextMenu = TestSupport.openContextMenu(ContentTest.page(activity, 0).findViewById(R.id.photo));
        // The photo's context menu keeps its single remaining item, without the wallpaper entry.
        assertEquals(1, contextMenu.getCount());
        // Even a direct click on the item's id must write no file.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertFalse(saved("wallpaper.jpg").exists());
    }
}
