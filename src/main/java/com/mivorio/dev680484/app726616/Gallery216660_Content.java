/*
 * Shows a swipeable pager of photos bundled as assets, built from three parallel string arrays of
 * file names, titles and captions, and lets the user toggle captions, share the current photo or
 * set it as wallpaper. PhotoPagerAdapter creates a PhotoViewerFragment for each page and keeps
 * weak references to live fragments, so the shared captionsVisible flag can be pushed to every
 * page; the flag is saved under "CaptionState". Wallpaper actions first pass through
 * ensureStoragePermission, and only then does setAsWallpaper run. setAsWallpaper either streams
 * the asset into WallpaperManager, or copies it to public storage and offers an ACTION_ATTACH_DATA
 * chooser. wallpaperPending links a direct write to WallpaperSetReceiver, which shows a toast when
 * the wallpaper-changed broadcast arrives.
 */
package com.mivorio.dev680484.app726616;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery216660_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    int initialIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Shared by every instance; shouldShowAd asks it about the key "none".
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    /**
     * Set to 2 by ensureStoragePermission and compared against case 2 in
     * onRequestPermissionsResult, so the two values must stay equal.
     */
    private int permissionRequestCode;
    /**
     * Gates the wallpaper menu items and all of setAsWallpaper; it starts false when FeatureChecks
     * reports wallpaper as disabled.
     */
    private boolean wallpaperEnabled = !FeatureChecks.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a direct WallpaperManager write and lowered on failure or by the
     * receiver, so wallpaper changes this activity did not start produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsAvailable; onCreate and onRestoreInstanceState overwrite it from saved
     * state, and getItem reads it when building each page.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Created in onCreate and handed to every fragment that getItem builds.
     */
    private BitmapLoader bitmapLoader = null;

    /**
     * Maps a pager index to an asset path by prefixing the gallery asset folder to the entry in
     * Gallery216660_photo_files. An index outside the array returns the empty string, for example
     * index 5 with three entries, and every caller checks for that value before using the path.
     */
    private String getPhotoPath(int index)
    {
        String value = "";

        Resources res = getResources();
        String [] files = res.getStringArray(R.array.Gallery216660_photo_files);
        if (index >= 0 && index < files.length && files[index] != "") {
            value = "Gallery216660/gallery_726616_680484_216660"  + "/" + files[index];
        }

        return value;
    }

    /**
     * Does nothing unless wallpaperEnabled is set. Below API 9, unless WallpaperFallback forces
     * the chooser, it writes the asset stream straight into WallpaperManager. Otherwise it copies
     * the image to shared storage, resolves a MediaStore content URI for the copy and opens a "set
     * as" chooser.
     */
    private void setAsWallpaper(int index)
    {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser()) {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // Set before setStream so that the WALLPAPER_CHANGED broadcast that
                        // follows triggers the success toast; an IOException lowers it again.
                        wallpaperPending = true;
                        InputStream asset = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(asset);
                        } finally {
                            asset.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String path = getPhotoPath(index);
                if (path != "") {
                    // Copies the asset into the public Pictures folder under the base name
                    // "wallpaper", because the chooser target reads the image through MediaStore,
                    // not from this app's assets.
                    Uri copiedFile = copyImageToStorage(index, wallpaperEnabled);
                    Uri galleryUri = null;
                    File localCopy = new File(copiedFile.getPath());
                    String localPath = localCopy.getAbsolutePath();
                    String [] columns = { MediaStore.Images.Media._ID };
                    // Looks for an existing MediaStore row whose DATA column equals the absolute
                    // path of the copy.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.Media.DATA + "=? ", new String[]{ localPath }, null );

                    if (cur != null && cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the content URI by appending the row id to EXTERNAL_CONTENT_URI,
                        // for example id 42 gives ".../images/media/42".
                        galleryUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if(localCopy.exists())
                    {
                        // When no row matched but the copy is on disk, it registers the file with
                        // a row that holds only its path; insert returns the new content URI, or
                        // null.
                        ContentValues values=new ContentValues();
                        values.put(MediaStore.Images.Media.DATA,localPath);
                        galleryUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cur != null) {
                        cur.close();
                    }
                    if (galleryUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user choose a handler for
                        // the picture; the grant flags give that handler access to the content
                        // URI.
                        Intent setWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                        setWallpaper.setDataAndType(galleryUri, "image/*" );
                        setWallpaper.putExtra("mimeType", "image/*");
                        setWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent=Intent.createChooser(setWallpaper, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // If no activity can handle the chooser, the code opens
                            // WallpaperFallback when it is available; otherwise it repeats the
                            // direct WallpaperManager write from the pre-API-9 branch.
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream asset = getResources().getAssets().open(path);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                wm.setStream(asset);
                                            } finally {
                                                asset.close();
                                            }
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every wallpaper action passes through this gate. If WRITE_EXTERNAL_STORAGE is already
     * granted, it calls setAsWallpaper on the current page at once. Otherwise it requests the
     * permission, and the work resumes in onRequestPermissionsResult under request code 2. When a
     * rationale should be shown, a dialog comes first; only its positive button sends the request,
     * and the neutral and negative buttons do nothing.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        int canAccess = ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE );
        if (canAccess != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString( R.string.file_save_permission_request );
                DialogInterface.OnClickListener requester = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery216660_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                        case DialogInterface.BUTTON_NEGATIVE:
                        }
                    }
                };
                // Builds a dialog with message as its text and requester on its positive and
                // negative buttons, then shows it.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, requester).setNegativeButton(android.R.string.cancel, requester).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            setAsWallpaper( viewPager.getCurrentItem() );
        }
    }

    private Uri copyImageToStorage(int index, boolean setWallpaper)
    {
        Uri copiedFile = null;
        Uri sourceFile = null;
        String path = getPhotoPath(index);
        if (path != "") {
            sourceFile = Uri.parse(path);
            if (sourceFile != null) {
                File targetFile = null;

                String lastSegment = sourceFile.getLastPathSegment();
                String filename = lastSegment;
                // The extension is taken from the last dot, dot included, for example "rose.jpg"
                // gives ".jpg".
                String extn = lastSegment.substring(lastSegment.lastIndexOf("."));
                if (setWallpaper) {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        filename = "wallpaper";
                        extn = lastSegment.substring(lastSegment.lastIndexOf("."));
                    } else {
                        filename = "wallpaper";
                        extn = ".jpg";
                    }
                } else {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        filename = "image";
                        extn = ".jpg";
                    }
                }
                File targetDir = null;
                // API 8 and later use the platform Pictures directory; older builds assemble the
                // same "Pictures/Garden Wallpaper" path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Garden Wallpaper" );
                }
                else {
                    targetDir = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Garden Wallpaper" );
                }
                // Creates the whole directory chain when it is missing, so uniqueFileUrl and the
                // copy have a folder to write into.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                String downloadPath = targetDir.getAbsolutePath();
                if (downloadPath != null) {
                    String fileURI = uniqueFileUrl( downloadPath, filename, extn );
                    if (fileURI != null) {
                        copiedFile = Uri.parse(fileURI);

                        if (copiedFile != null) {
                            targetFile = new File(copiedFile.getPath());
                        }
                    }
                }

                if (targetFile != null) {
                    try {
                        // Opens the asset through a file descriptor, copies it, then asks the
                        // media scanner to index the new file; an IOException is printed and a
                        // partly written copy removed.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                        copyAssetToFile(afd, targetFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedFile);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                    }
                }
            }
        }

        return copiedFile;
    }

    // Appends a number to the file name until it does not collide with an existing file
    private static String uniqueFileUrl(String path, String filePrefix, String fileExtension)
    {
        String fileURL = null;
        int retryCount = 0;
        String fileName = filePrefix + fileExtension;
        File targetFile = new File( path, fileName );
        while (targetFile.exists()) {
            retryCount++;
            fileName = filePrefix + retryCount + fileExtension;
            targetFile = new File( path, fileName );
        }

        if (targetFile != null) {
            fileURL = "file://" + path + File.separator + fileName;
        }

        return fileURL;
    }

    /**
     * Part of ViewPager.OnPageChangeListener; the body is empty, so nothing happens for this event.
     */
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Part of ViewPager.OnPageChangeListener. It reapplies the current caption visibility, without animation, to the
     * page at position and the page after it. updatePhotoState bounds-checks the index, so
     * position+1 past the last page is ignored.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        updatePhotoState(position, captionsVisible, false);
        updatePhotoState(position + 1, captionsVisible, false);
    }

    /**
     * Part of ViewPager.OnPageChangeListener. It clears viewPager.currentView, then applies the
     * current caption visibility, without animation, to the page at position.
     */
    @Override
    public final void onPageSelected(int position)
    {
        viewPager.currentView = null;
        updatePhotoState(position, captionsVisible, false);
    }

    @Override
    protected final boolean isAdLayoutEnabled() {
        return true;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery216660_activity_title);
    }

    @Override
    protected final boolean shouldShowAd()
    {
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setupContentView()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Starts from the inherited theme and swaps each Unpinned detail style for its Pinned
     * counterpart with the same background choice; any other theme is returned unchanged.
     */
    @Override
    public final int getThemeResId() {
        int resId = super.getThemeResId();

        // individual activity override
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    /**
     * After the base setup, loads a CONTENT-placement banner into contentAdLayout, the same call
     * onCreate makes.
     */
    @Override
    public final void initAds()
    {
        super.initAds();

        LinearLayout adBlock = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adBlock, AdSettings.AdPlacement.CONTENT);
    }

    /*
        GUI
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the menu group id that onCreateContextMenu assigned. Group 1 goes to the
     * wallpaper permission gate, and group 3 opens the share chooser. Group 2 is consumed with no
     * action. Other groups, or a current item of -1, fall through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed = false;
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
            case 1:
                // wallpaper
                if (wallpaperEnabled) {
                    ensureStoragePermission();
                }
                consumed = true;
                break;
            case 2:
                consumed = true;
                break;
            case 3:
                // share
                if (shareEnabled) {
                    Intent chooser = createShareChooser(currentIndex);
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                consumed = true;
                break;
            }
        }

        if (!consumed) {
            consumed = super.onContextItemSelected(item);
        }

        return consumed;
    }

    /**
     * The order matters: captionsVisible is settled and bitmapLoader created before the adapter
     * is attached, because getItem reads both when building pages. The receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();

        // Restore the visibility of the caption
        if (savedInstanceState != null) {
            // A missing key defaults to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }

        // Instantiate the BitmapLoader
        bitmapLoader = BitmapLoader.create(this);

        // Register the Wallpaper receiver
        IntentFilter wallpaperEvent = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperEvent);

        // Create a simple view pager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16dp page margin into pixels for this display, for example 32px at density
        // 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        // The activity itself is the ViewPager.OnPageChangeListener, so the methods above receive
        // the pager events.
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            // Set the photo index from the intent if available
            int startIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 means no index was supplied, and the pager stays on its first page.
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1) {
                viewPager.setCurrentItem(startIndex, false);
            }
        }

        // Populate the ad layout
        LinearLayout adBlock = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adBlock, AdSettings.AdPlacement.CONTENT);
    }

    /**
     * Adds items under groups 1 (wallpaper) and 3 (share), which are the ids onContextItemSelected
     * switches on; every item id is 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the XML menu, removes the captions and wallpaper entries when those features are
     * off, then adds the share item in code under R.id.share, always shown as an action with the
     * share icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The captions toggle flips the shared flag and animates the change on the current page. It
     * then applies the flag, without animation, to every other page still alive in fragmentRefs.
     * Pages that are not alive read the flag in getItem when they are created again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        int currentItem;
        switch (item.getItemId()) {
        case R.id.captions:
            // Toggle captions visibility
            captionsVisible = !captionsVisible;
            currentItem = viewPager.getCurrentItem();
            updatePhotoState(currentItem, captionsVisible, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                PhotoViewerFragment fragment = null;
                // An entry may be missing, or its reference already cleared by destroyItem, so
                // both null checks are needed.
                WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                if (reference != null) {
                    fragment = (PhotoViewerFragment) reference.get();
                }
                if (i != currentItem && fragment != null) {
                    fragment.setCaptionVisible(captionsVisible, false);
                }
            }
            consumed = true;
            break;
        case R.id.set_as_wallpaper:
            ensureStoragePermission();
            consumed = true;
            break;
        case R.id.share:
            Intent chooser = createShareChooser(viewPager.getCurrentItem());
            if (chooser != null) {
                startActivity(chooser);
            }
            consumed = true;
            break;
        }

        if (!consumed) {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * Wraps buildShareIntent in a chooser titled share_using. It returns null when sharing is off
     * or the intent could not be built, and callers then skip startActivity.
     */
    private Intent createShareChooser(int index)
    {
        Intent chooser = null;
        if (shareEnabled) {
            Intent intent = buildShareIntent(index);
            if (intent != null) {
                String message = getString(R.string.share_using);
                chooser = Intent.createChooser(intent, message);
            }
        }

        return chooser;

    }

    /**
     * Copies the asset into the private files directory under a name made of the current time in
     * milliseconds plus the original extension, such as "<millis>.png". It then gets a content URI
     * from FileProviderWrapper under the authority "<package>.provider", grants read access and
     * attaches the URI as EXTRA_STREAM. Any exception returns null. An empty path returns an
     * intent with only its type set.
     */
    private Intent buildShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
            intent = new Intent( Intent.ACTION_SEND );
            intent.setType("image/*");

            String path = getPhotoPath(index);
            if (path != "") {

                // Copy the image to a private directory and share it through the file provider

                String extension = path.substring( path.lastIndexOf( "." ) );

                String filename = System.currentTimeMillis() + extension;
                File targetDirectory = getFilesDir();
                File shareFile = new File( targetDirectory, filename );

                InputStream is = null;
                OutputStream os = null;
                try {
                    //Retrieve the Assets
                    is = this.getAssets().open(path);

                    //Define a bytebuffer
                    int read = 0;
                    // A 1 KB buffer; the loop stops once read returns 0 or -1.
                    byte[] bytes = new byte[1024];

                    //Copy from Asset to File using read/write commands
                    os = new FileOutputStream(shareFile);
                    while ((read = is.read(bytes, 0, 1024)) > 0) {
                        os.write(bytes, 0, read);
                    }

                    //Close the streams
                    os.close();
                    is.close();

                    Context appContext = getApplicationContext();

                    // Use the app's file provider
                    String authority = getPackageName() + ".provider";
                    Uri shareFileUri = FileProviderWrapper.getUriForFile(appContext, authority, shareFile);

                    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

                    // For all recipients put the shared file URI
                    intent.putExtra( Intent.EXTRA_STREAM, shareFileUri );
                } catch (Exception e) {
                    intent = null;
                    // Both streams are closed again when the copy fails partway.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException closeError) {
                        // ignored
                    }
                }



            }
        }
        return intent;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the same "CaptionState" key that onSaveInstanceState writes, before handing the bundle
     * to the superclass.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the visibility of the caption
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    /**
     * Code 2 is the storage request from ensureStoragePermission. Only the first grant result is
     * checked, and a denial ends the wallpaper action without any message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
        case 2:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Normal request, perform the function that triggered this
                setAsWallpaper( viewPager.getCurrentItem() );
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Copies an asset into the given file
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buff = new byte[8192];
            int len;
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * A state-saving pager adapter over the photo arrays. Alongside it, it keeps a map from
     * position to weak fragment reference, so the activity can reach live pages without keeping
     * them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Keyed by page position. Cleared references stay in the map, so readers must treat an
         * empty reference as "no live fragment".
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment or a new one; any previous reference
            // for this position is cleared before the new one is stored.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> refById = fragmentRefs.get(position);
                if (refById != null) {
                    refById.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the reference after the superclass removes the page but keeps the key, so
            // later lookups get an empty reference instead of null.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> refById = fragmentRefs.get(position);
            if (refById != null) {
                refById.clear();
            }
        }

        /**
         * Builds the page from the same index in three parallel arrays. getCount bounds the index
         * only by the files array, so the titles and captions arrays must be at least as long.
         */
        @Override
        public final Fragment getItem(int index) {
            Fragment fragment = null;

            // Load parallel photo data arrays from resources
            Resources res = getResources();
            if (res != null) {
                String [] photo_files = res.getStringArray(R.array.Gallery216660_photo_files);
                String [] photo_titles = res.getStringArray(R.array.Gallery216660_photo_titles);
                String [] photo_captions = res.getStringArray(R.array.Gallery216660_photo_captions);

                if (photo_files != null && photo_titles != null && photo_captions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery216660/gallery_726616_680484_216660"  + "/" + photo_files[index], photo_titles[index], photo_captions[index], captionsVisible, bitmapLoader);
                }
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // The count is re-read from resources on every call and equals the number of photo
            // file entries.
            Resources res = getResources();
            String[] files = res.getStringArray(R.array.Gallery216660_photo_files);
            return files.length;
        }
    }

    /**
     * Reacts to the WALLPAPER_CHANGED broadcast registered in onCreate. It shows the success toast
     * only while wallpaperPending is set, then clears the flag, so one direct write gives at most
     * one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Ignores indexes outside 0..getCount-1. For a valid index, it gets the page's fragment
     * through instantiateItem, which returns the existing one or creates it, applies the
     * visibility and returns true. The parameter captionsVisible shadows the field, so callers
     * choose which value is applied.
     */
    private boolean updatePhotoState(int index, boolean captionsVisible, boolean animate) {
        boolean consumed = false;
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment viewer = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (viewer != null) {
                viewer.setCaptionVisible(captionsVisible, animate);
                consumed = true;
            }
        }

        return consumed;
    }
}
