/*
 * A RecyclerView that drops its adapter on detach, so a detached list stops keeping its adapter
 * and item views alive.
 */
package com.mivorio.dev680484.app726616;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A {@link RecyclerView} that releases its adapter when detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {
	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// With true, the current child views are removed and recycled; a re-attached view needs a
		// new adapter set.
		swapAdapter(null, true);
	}
}
