/*
 * Shows the gallery's photos as a grid of asset thumbnails, opens a detail screen when one is
 * tapped, and offers set-as-wallpaper and share through a long-press context menu. The context
 * menu puts the adapter position in each item id, and onContextItemSelected reads it back. For
 * wallpaper, that position is kept in pendingPosition while storage permission is checked or
 * requested, and onRequestPermissionsResult picks it up again. setAsWallpaper either exports a
 * copy into Pictures and hands its MediaStore Uri to a chooser, or streams the asset straight into
 * WallpaperManager. The receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast only while wallpaperPending is set.
 */
package com.mivorio.dev680484.app726616;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery216660 extends MivorioActivity implements OnPhotoClickListener
{
    /**
     * Request code shared by both permission-request paths and matched in
     * onRequestPermissionsResult; permissionRequestCode is set to the same value for the rationale
     * dialog.
     */
    private static final int WRITE_STORAGE_PERMISSION = 2;
    /**
     * Static because the static nested PhotoViewHolder reads it when deciding which context menu
     * entries to offer.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is initialised; it gates the menu entry, the menu handler and
     * setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !FeatureChecks.isWallpaperDisabled();
    /**
     * Adapter position saved before an asynchronous permission request, so the same photo is used
     * when the result arrives.
     */
    private int pendingPosition;

    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in once.
     */
    int themeId = -1;

    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    private int lastIndex = -1;
    /**
     * True only between starting a direct WallpaperManager.setStream and either its failure or the
     * next wallpaper-changed broadcast. The chooser route never sets it, so it shows no success
     * toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Copies the photo's asset into a public Pictures subfolder and asks the media scanner to
     * index it. Returns the file Uri of the new copy. Returns null when the asset path is empty or
     * the destination Uri cannot be built. If the copy itself throws, the Uri is still returned
     * but no file is left behind under it.
     */
    private Uri exportAssetToPictures(int photoIndex, boolean isWallpaper) {
        Uri exportedUri = null;
        String assetPath = getAssetPath(photoIndex);
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {

                String filename = uri.getLastPathSegment();
                // The extension keeps its dot, for example "rose.png" gives ".png".
                String extension = filename.substring(filename.lastIndexOf("."));

                // A wallpaper export replaces the base name but keeps the extension, so "rose.png"
                // is saved as "wallpaper.png", or as "wallpaper1.png" if that name is taken. A
                // plain export keeps the asset's own name.
                if (isWallpaper) {
                    if (filename != null && !("".equals(filename))) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || ("".equals(filename))) {
                        extension = ".jpg";
                        filename = "image";
                    }
                }

                File destinationDirectory;
                // From API 8 the public Pictures directory comes from the platform. Older builds
                // build the same Pictures/Garden Wallpaper path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Garden Wallpaper");
                } else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Garden Wallpaper");
                }

                // Created on the first export; later exports reuse the folder.
                if (!destinationDirectory.exists()) {
                    destinationDirectory.mkdirs();
                }

                String destinationPath = destinationDirectory.getAbsolutePath();
                if (destinationPath != null) {
                    String fileUri = buildUniqueFileUri(destinationPath, filename, extension);
                    File newFile = null;
                    if (fileUri != null) {
                        exportedUri = Uri.parse(fileUri);
                        if (exportedUri != null) {
                            newFile = new File(exportedUri.getPath());
                        }
                    }
                    if (newFile != null) {
                        try {
                            // openFd throws an IOException for assets stored compressed in the
                            // APK, which lands in the catch below.
                            copyAssetToFile(getResources().getAssets().openFd(assetPath), newFile);

                            // The media scan runs asynchronously, so setAsWallpaper cannot rely on
                            // the MediaStore row existing right after this returns and has its own
                            // insert fallback.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri);
                            sendBroadcast(intent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A partly written copy is removed, so it is neither registered nor
                            // offered as a wallpaper.
                            newFile.delete();
                        }
                    }
                }
            }
        }
        return exportedUri;
    }

    private static String buildUniqueFileUri(String directoryPath, String filename, String extension) {
        String filenameWithExtension = filename + extension;

        File file = new File(directoryPath, filenameWithExtension);
        int count = 0;
        while (file.exists()) {
            count++;
            filenameWithExtension = filename + count + extension;
            file = new File(directoryPath, filenameWithExtension);
        }

        return "file://" + directoryPath + File.separator + filenameWithExtension;
    }

    /**
     * Copies in 8 KB chunks and closes the input before the output. Closing the buffered output
     * also flushes its last bytes to disk. Errors are rethrown so that exportAssetToPictures can
     * delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File destination) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(assetFD.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destination));
            while (true) {
                // read returns -1 at end of stream, and only the bytes actually read are written,
                // so a short final chunk is not padded.
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                } else {
                    os.write(buffer, 0, read);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw(ex);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw(e);
            }
        }
    }

    /**
     * Prefixes the asset folder to the entry at photoIndex in Gallery216660_photo_files. The index
     * comes from the adapter, which counts Gallery216660_photo_index_files, so the two arrays are
     * read in step, and photoIndex must lie within the array.
     */
    private String getAssetPath(int photoIndex) {
        String filePathPrefix = "Gallery216660/gallery_726616_680484_216660/";
        String[] assetFiles = getResources().getStringArray(R.array.Gallery216660_photo_files);
        if (assetFiles[photoIndex] != "") {
            return filePathPrefix + assetFiles[photoIndex];
        } else {
            return "";
        }
    }
    /**
     * Uses the chooser route on API 9 and up, or whenever WallpaperFallback.prefersChooser() is
     * true. That route exports a copy, finds or creates its MediaStore row, and sends
     * ACTION_ATTACH_DATA through a chooser. If no activity can take the chooser, it uses
     * WallpaperFallback.launch when available, otherwise it streams the asset into
     * WallpaperManager. Older builds stream directly.
     */
    private void setAsWallpaper(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser()) {
            if (wallpaperEnabled) {
                String assetPath = getAssetPath(photoIndex);
                if (assetPath != "") {
                    // wallpaperEnabled is true at this point, so the exported copy is named
                    // "wallpaper".
                    Uri exportedUri = exportAssetToPictures(photoIndex, wallpaperEnabled);

                    File file = new File(exportedUri.getPath());

                    String mediaPath = file.getAbsolutePath();

                    ContentResolver contentResolver = getContentResolver();
                    // Looks up the copy's row by its absolute path in the DATA column, to get a
                    // content Uri that other apps can open.
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{mediaPath}, null);
                    Uri uri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // The row id is appended to the images collection Uri; for example, id 42
                        // gives .../images/media/42.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // The scan started by the export may not have finished yet. Inserting a
                        // row with just the DATA path still yields a content Uri.
                        if (file.exists()) {
                            // content resolver doesn't know about the file yet but it does exist, so add it to the MediaStore
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, mediaPath);
                            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // The type is set both as the intent type and as a "mimeType" extra. The
                        // grant flags let the chosen app open the content Uri.
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                            } else {
                                try {
                                    String filePathPrefix = "Gallery216660/gallery_726616_680484_216660/";
                                    String[] assetFiles = getResources().getStringArray(R.array.Gallery216660_photo_files);
                                    if (assetFiles[photoIndex] != "") {
                                        String assetName = filePathPrefix + assetFiles[photoIndex];
                                        if (assetName != "") {
                                            try {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast this triggers is recognised by the
                                                // receiver. It is cleared on failure so that a later
                                                // unrelated change does not show a success toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetName);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } catch (IOException ioe) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                } catch (NullPointerException e1) {
                                    // ignore
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // On older builds the asset is streamed without any exported copy or MediaStore entry.
            String filePathPrefix = "Gallery216660/gallery_726616_680484_216660/";
            String[] assetFiles = getResources().getStringArray(R.array.Gallery216660_photo_files);
            if (assetFiles[photoIndex] != "") {
                String assetName = filePathPrefix + assetFiles[photoIndex];
                if (assetName != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetName);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending. Any wallpaper change
     * that arrives while the flag is set produces the toast, and it does so only once.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery216660_activity_title);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    /**
     * Reloads the banner into contentAdLayout after the superclass has refreshed its own ads.
     */
    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdBannerLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Read by the rationale dialog's OK handler, so it must be set before that dialog is shown.
     */
    int permissionRequestCode;

    /**
     * PhotoViewHolder.onCreateContextMenu puts the action in the group id and the adapter position
     * in the item id. Group 1 is wallpaper and group 3 is share. Group 2 is consumed with no
     * action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // getAdapterPosition returns NO_POSITION while the holder is unbound. Such items go to the
        // superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Both values are stored before any permission flow starts, because the result
                    // comes back later through onRequestPermissionsResult.
                    this.permissionRequestCode = WRITE_STORAGE_PERMISSION;
                    pendingPosition = position;
                    // If permission is already granted, the wallpaper is set at once. Otherwise
                    // the request is made either after the rationale dialog or straight away.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Message explaining why the permission is needed
                            String rationaleMessage = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only OK requests the permission. Cancel closes the dialog
                                    // and the wallpaper is not set.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(
                                                    Gallery216660.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                            // Show the rationale dialog
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(rationaleMessage)
                                    .setPositiveButton(android.R.string.ok, dialogListener)
                                    .setNegativeButton(android.R.string.cancel, dialogListener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_PERMISSION);
                        }
                    } else {
                        setAsWallpaper(pendingPosition);
                    }
                }
                return true;
            case 2:
                return true;
            case 3:
                // Shares the asset through the app's FileAssetProvider content Uri with the asset
                // path appended, always typed image/jpeg. Every branch returns true, whether or
                // not a chooser was started.
                if (shareEnabled) {
                    Intent shareIntent;
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    String assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        sendIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev680484.app726616.provider.FileAssetProvider/" + assetPath));
                        shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected final boolean isHomeActivity() {
        return false;
    }

    /**
     * The wallpaper receiver is registered first so that onDestroy can always unregister it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = AppTheme.getThemeId(this);
        }

        setupActivity();

        // If the layout has no recycler, no adapter is attached, but the ad banner is still
        // loaded.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The column width starts at a third of the shorter display side. spanCount is the
            // width divided by it, rounded up, and the width is then split evenly. For example,
            // 1080x1920 gives 360, 3 columns, 360; 1920x1080 gives 360, 5.33 rounded up to 6
            // columns, 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (display.getWidth() / (double) columnWidth)) {
                spanCount++;
            }
            columnWidth = display.getWidth() / spanCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // layoutType is only ever assigned PHOTO_INDEX_GRID in this class, so the grid manager
            // with spanCount columns is used.
            switch (layoutType) {
                case PHOTO_INDEX_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case PHOTO_INDEX_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // The column width becomes the square thumbnail size, and this activity receives the
            // taps.
            adapter = new PhotoGridAdapter(this, columnWidth, this);
            if (layoutType == PHOTO_INDEX_GRID) {
                // The spacing decoration is added only in grid mode.
                float spacing = 4.0F;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }

            recyclerView.setAdapter(adapter);
        }
        AdBannerLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected final boolean shouldShowAd() {
        // Delegates to the shared static helper with the key "none".
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only WRITE_STORAGE_PERMISSION is handled here, and it returns without calling the
     * superclass. A grant resumes with pendingPosition; a denial or cancellation does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_STORAGE_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted: save the image and set it as wallpaper.
                    setAsWallpaper(pendingPosition);
                }
                return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    /**
     * Both are computed in onCreate, and columnWidth is passed to the adapter as the thumbnail
     * size.
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;
    PhotoGridAdapter adapter;
    private int layoutType = PHOTO_INDEX_GRID;

    private static final int PHOTO_INDEX_LIST = 0;
    private static final int PHOTO_INDEX_GRID = 1;

    /**
     * Item count and file names come from Gallery216660_photo_index_files. Each bind asks
     * BitmapLoader for the thumbnail of the matching asset under the gallery folder.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        Resources resources;
        String[] fileNames;
        int photoIndexArrayId = R.array.Gallery216660_photo_index_files;
        private int thumbSize;
        private OnPhotoClickListener listener;
        private final LayoutInflater inflater;
        private BitmapLoader bitmapLoader = null;

        public PhotoGridAdapter(Context context, int thumbnailSize, OnPhotoClickListener onPhotoClickListener) {
            inflater = LayoutInflater.from(context);
            bitmapLoader = BitmapLoader.create(context);
            this.resources = context.getResources();
            fileNames = resources.getStringArray(photoIndexArrayId);
            this.thumbSize = thumbnailSize;
            this.listener = onPhotoClickListener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

            if (holder != null && holder.thumbnail != null) {

                String filePathPrefix = "Gallery216660/gallery_726616_680484_216660/";
                String assetFullPath = filePathPrefix + fileNames[index];

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetFullPath);
                holder.thumbnail.setTag(assetFullPath);
                BitmapDrawable imageBitmap = bitmapLoader.load(assetFullPath, task);

                if (imageBitmap != null) {
                    holder.thumbnail.setImageDrawable(imageBitmap);
                    holder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }

        /**
         * A tap reports the adapter position to the listener. The context menu listener is
         * attached only when at least one of wallpaper or share is enabled, and the thumbnail is
         * forced to a thumbnailSize square.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public PhotoViewHolder(View view, int thumbnailSize, OnPhotoClickListener onPhotoClickListener) {
                super(view);
                listener = onPhotoClickListener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu items carry the position as their item id and groups 1 and 3 as their
                // action, which onContextItemSelected decodes.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Looks up the detail activity by class name. If it is absent, a tap does nothing. Otherwise
     * it starts that activity with CLEAR_TOP and the tapped position in "index_position".
     */
    @Override
    public final void onPhotoSelected(int position) {
        Class clz = null;
        try {
            clz = Class.forName("com.mivorio.dev680484.app726616.Gallery216660_Content");
        } catch (ClassNotFoundException e) {
            // ignore
        }
        if (clz != null) {
            Intent intent = new Intent(this, clz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        }
    }

}
