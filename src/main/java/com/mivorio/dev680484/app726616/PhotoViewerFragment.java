package com.mivorio.dev680484.app726616;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, loaded through the activity's BitmapLoader, its title
 * and its caption. The photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTION_VISIBLE = "captionVisible";

	private BitmapLoader bitmapLoader;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsVisible, BitmapLoader bitmapLoader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTION_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		fragment.bitmapLoader = bitmapLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
		captionView = (TextView) view.findViewById(R.id.caption);
		captionView.setText(args.getString(CAPTION));
		captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

		// A page restored after the activity is recreated has lost its loader.
		if (bitmapLoader == null) {
			bitmapLoader = BitmapLoader.create(getActivity());
		}
		String assetPath = args.getString(ASSET_PATH);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		photo.setTag(assetPath);
		BitmapDrawable drawable = bitmapLoader.load(assetPath, new ImageLoadTask(photo, assetPath));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		getActivity().registerForContextMenu(photo);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		captionView = null;
	}

	/**
	 * Shows or hides the caption, fading it when animate is set. The choice is kept in the
	 * arguments, so a page whose view is not made yet, or is made again, shows it too.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(CAPTION_VISIBLE, visible);
		if (captionView != null) {
			if (animate) {
				AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
				fade.setDuration(300);
				captionView.startAnimation(fade);
			}
			captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
