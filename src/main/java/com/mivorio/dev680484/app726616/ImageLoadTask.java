package com.mivorio.dev680484.app726616;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap in its view only while the view's tag still names the same asset, so a
 * recycled or already filled view is left alone.
 */
public class ImageLoadTask implements BitmapLoader.ImageCallback {
	private final ImageView view;
	private final String assetPath;

	public ImageLoadTask(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
	}

	@Override
	public void onLoaded(BitmapDrawable d) {
		if (assetPath.equals(view.getTag())) {
			view.setImageDrawable(d);
		}
	}
}
