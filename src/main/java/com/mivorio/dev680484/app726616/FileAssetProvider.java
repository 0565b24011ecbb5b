/*
 * Serves files from the app's assets through content URIs, taking the URI path without its leading
 * slash as the asset path. Both open calls return an AssetManager descriptor or throw
 * FileNotFoundException. query answers with a one-row cursor of name, size, MIME type and data.
 * Insert, update and delete change nothing, and every URI reports the type image/jpeg.
 */
package com.mivorio.dev680484.app726616;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provide files in app assets folder as content uris.
 */
public class FileAssetProvider extends ContentProvider {

	/**
	 * Set in onCreate; every read goes through it.
	 */
	private AssetManager assetManager;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// One MIME type for every URI, whatever the file extension.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {
		// A path "/img/a.jpg" becomes asset "img/a.jpg"; openFd throws for assets stored
		// compressed, and that ends in FileNotFoundException.
		String assetPath = uri.getPath().substring(1);
		if (assetPath != null) {
			try {
				return assetManager.openFd(assetPath);
			} catch (IOException e) {
			}
		}
		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
			Bundle opts) throws FileNotFoundException {
		String assetPath = uri.getPath().substring(1);
		if (assetPath != null) {
			try {
				return assetManager.openFd(assetPath);
			} catch (IOException e) {
			}
		}
		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Stays 0 if the asset cannot be opened, and then the SIZE column is left out.
		long length = 0;
		String assetPath = uri.getPath().substring(1);
		if (assetPath != null) {
			try {
				AssetFileDescriptor assetFileDescriptor = assetManager
						.openFd(assetPath);
				if (assetFileDescriptor != null) {
					length = assetFileDescriptor.getLength();
					try {
						assetFileDescriptor.close();
					} catch (IOException e) {
					}
				}
			} catch (IOException e) {
			}
		}
		// The SIZE column exists only when a nonzero length was found, so callers must look
		// columns up by name.
		final String[] columns = length == 0 ? new String[] {
				OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
				MediaStore.Video.VideoColumns.DATA }
				: new String[] { OpenableColumns.DISPLAY_NAME,
						OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
						MediaStore.Video.VideoColumns.DATA };
		MatrixCursor result = new MatrixCursor(columns);
		// Display name and DATA both carry the last path segment, e.g. "a.jpg" for "/img/a.jpg".
		result.addRow(length == 0 ? new Object[] { uri.getLastPathSegment(),
				"image/jpeg", uri.getLastPathSegment() } : new Object[] {
				uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg",
				uri.getLastPathSegment() });
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	private static String buildErrorMessage(Uri uri) {
		// The URI fills the format argument of the app's unable_to_open_file string.
		return MivorioApplication.getInstance().getString(
				R.string.unable_to_open_file, uri);
	}

}
