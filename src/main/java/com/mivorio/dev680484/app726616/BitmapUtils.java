package com.mivorio.dev680484.app726616;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps no larger than a maximum size; 0 means no maximum is set yet.
 */
public final class BitmapUtils {
	static int maxWidth;
	static int maxHeight;

	private BitmapUtils() {
	}

	public static boolean hasMaxSize() {
		return maxWidth > 0 && maxHeight > 0;
	}

	public static int getMaxWidth() {
		return maxWidth;
	}

	public static int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * Decodes the stream, subsampled by the smallest power of two that keeps each side within its
	 * maximum; a maximum of 0 or less leaves that side unbounded.
	 */
	public static Bitmap decodeBitmap(InputStream in, int maxW, int maxH) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int read;
		while ((read = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, read);
		}
		byte[] data = buffer.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		while ((maxW > 0 && options.outWidth / sampleSize > maxW)
				|| (maxH > 0 && options.outHeight / sampleSize > maxH)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
