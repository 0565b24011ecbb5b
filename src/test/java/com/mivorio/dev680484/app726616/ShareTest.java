/*
 * Checks both share paths. The pager shares a numbered copy of the current photo through the app's
 * file provider, with read permission granted. The index shares the asset itself through
 * FileAssetProvider, whose type, query columns and contents must match the asset. A missing asset
 * fails to open with a message naming its URI.
 */
package com.mivorio.dev680484.app726616;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Unwraps a chooser after checking its title, and requires the wrapped intent to be a send.
     */
    static Intent sentIntent(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void pagerSharesACopyOfTheCurrentPhotoThroughTheFileProvider() throws Exception {
        Gallery216660_Content activity = ContentTest.start(1).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = sentIntent(shadowOf(activity).getNextStartedActivity(), activity.getString(R.string.share_using));
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev680484.app726616.provider", uri.getAuthority());
        // The shared file is named by digits alone, yet its bytes equal photo_2.jpg, the asset for
        // pager index 1.
        assertTrue(uri.getLastPathSegment().matches("\\d+\\.jpg"));
        assertArrayEquals(TestSupport.assetBytes("photo_2.jpg"),
                TestSupport.read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void indexSharesTheAssetThroughFileAssetProvider() throws Exception {
        Gallery216660 activity = TestSupport.launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Share is chosen from the long-press context menu of cell 2, which holds photo_3.jpg.
        TestSupport.chooseFromContextMenu(recycler.findViewHolderForAdapterPosition(2).itemView,
                R.string.photo_context_menu_share);
        Intent send = sentIntent(shadowOf(activity).getNextStartedActivity(), activity.getString(R.string.share_using));
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path, with no copy made.
        assertEquals("content://com.mivorio.dev680484.app726616.provider.FileAssetProvider/"
                + TestSupport.PREFIX + "photo_3.jpg", uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        byte[] asset = TestSupport.assetBytes("photo_3.jpg");
        assertEquals("image/jpeg", resolver.getType(uri));
        // The query reports display name, size and mime type for an asset it can open.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertArrayEquals(asset, TestSupport.read(resolver.openInputStream(uri)));
    }

    @Test
    public void aMissingAssetIsReportedWithItsUri() throws Exception {
        Gallery216660 activity = TestSupport.launch();
        Uri uri = Uri.parse("content://com.mivorio.dev680484.app726616.provider.FileAssetProvider/none.jpg");
        try {
            activity.getContentResolver().openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The error message is the unable_to_open_file string formatted with the requested
            // URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
        // Query leaves out the size of what it cannot open.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
