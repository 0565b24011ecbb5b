package com.mivorio.dev680484.app726616;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A custom GridLayoutManager that automatically calculates the span count for
 * its layout, starting from the value passed in and choosing the count whose
 * column width is closest to an ideal width calculated from the screen size.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * A reference to the {@link RecyclerView} that this
	 * {@link RecyclerView.LayoutManager} is currently attached to
	 */
	protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(
			null);
	/**
	 * The span count most recently set on this layout manager
	 */
	protected int spanCount;

	/**
	 * Constructor.
	 * @param context The Context to use.
	 * @param spanCount The initial span count to use when screen metrics are not available to calculate a better initial value.
	 */
	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Called to calculate the best span count to use for this
	 * {@link RecyclerView.LayoutManager} when attached to a {@link RecyclerView}.
	 * Attempts to find a value that will produce views of a width closest to a
	 * target width by incrementing the span count from the value passed in.
	 * @param startCount
	 *            The initial span count as a starting point.
	 * @return The computed span count or startCount if it could not be
	 *         calculated.
	 */
	protected final int computeSpanCount(int startCount) {
		RecyclerView recyclerView = recyclerRef.get();
		if (recyclerView == null) {
			return startCount;
		}

		// Before the first layout, width is 0. A listener recomputes the count once a layout pass
		// happens.
		if (recyclerView.getWidth() == 0) {
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
					new SpanCountListener(recyclerView));
			return startCount;
		}

		Context context = recyclerView.getContext();

		if (ScreenUtils.isLargeScreen(context)) {
			int measuredWidth = recyclerView.getWidth();

			// Start with an ideal column width of the screen width divided
			// by the start count.
			int idealWidthPx = ScreenUtils.getScreenWidth(context) / startCount;

			int spanCount = startCount;
			int diff;

			// Try span counts from startCount to startCount + 8 and keep the
			// one whose column width is closest to the ideal width
			int prevDiff = Integer.MAX_VALUE;
			int lowestDiff = Integer.MAX_VALUE;
			// Tries counts from startCount to startCount + 8. Because the search starts at
			// startCount, the result is never lower than it.
			for (int index = 0; index < 9; ++index) {
				int testCount = startCount + index;
				diff = Math.abs(measuredWidth / testCount - idealWidthPx);
				if (diff < lowestDiff) {
					lowestDiff = diff;
					spanCount = testCount;
				} else if (diff > prevDiff) {
					// Getting worse!
					break;
				}
				prevDiff = diff;
			}

			return spanCount;
		} else {
			return startCount;

		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerRef = new WeakReference<RecyclerView>(view);
		// The stored spanCount is the starting point, so counts only climb across re-attaches on
		// large screens.
		setSpanCount(computeSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		// The reference is cleared so a later computation falls back to startCount and no layout
		// listener is added.
		recyclerRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int count) {
		super.setSpanCount(count);
		// The field mirrors the superclass value so computeSpanCount can start from the latest
		// count.
		spanCount = count;
	}

	/**
	 * An {@link ViewTreeObserver.OnGlobalLayoutListener} implementation that
	 * recalculates the span count for its attached {@link RecyclerView} once
	 * its tree reports a layout.
	 */
	protected final class SpanCountListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		/**
		 * A reference to the source {@link RecyclerView} responsible for
		 * starting this listener.
		 */
		private RecyclerView recyclerView;

		/**
		 * Constructor.
		 * @param recyclerView The RecyclerView that will be reconfigured when its tree changes appearance.
		 */
		public SpanCountListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			final RecyclerView view = recyclerView;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				// The listener removes itself first so it runs only once per registration. Older
				// API levels use the deprecated name.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			int startCount = spanCount;
			GridLayoutManager layoutManager = (GridLayoutManager) recyclerView
					.getLayoutManager();
			// This assumes the RecyclerView's layout manager is still a GridLayoutManager.
			// Otherwise the cast throws.
			layoutManager.setSpanCount(computeSpanCount(startCount));
		}
	}

}
