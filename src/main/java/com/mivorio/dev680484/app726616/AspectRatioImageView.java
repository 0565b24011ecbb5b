/*
 * Sizes an ImageView from its drawable's intrinsic proportions, chosen by a two-bit mode read from
 * layout attributes. onMeasure first takes the space left after padding and can shrink it to a
 * fraction of the size of a named ancestor view. It then either fits the whole drawable inside
 * that space or derives one side from the other. Any case without a usable intrinsic size falls
 * back to normal ImageView measuring.
 */
package com.mivorio.dev680484.app726616;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	private final int parentId;
	private final double widthRatio;
	private final double heightRatio;
	private final boolean widthAspect;
	private final boolean heightAspect;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.AspectRatioImageView, defStyle, 0);
		// Bit 1 of aspectMode makes height follow width, bit 2 makes width follow height, and
		// both together fit the whole image inside the bounds.
		widthAspect = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
		heightAspect = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
		// -1 marks "no ancestor given", which turns off the ancestor lookup in onMeasure.
		parentId = attributes.getResourceId(R.styleable.AspectRatioImageView_ancestorId, -1);
		// Both ratios default to 1.0, and onMeasure skips the ancestor lookup when both are 1.0,
		// so an ancestor id alone changes nothing.
		widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
		attributes.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
		double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
		double finalWidth;
		double finalHeight;

		if (parentId != -1) {
			if (widthRatio != 1.0 || heightRatio != 1.0) {
				// Walks up the parent chain and stops at the first view whose id matches.
				View parent = (View) getParent();
				while (parent != null) {
					if (parent.getId() == parentId) {
						ViewGroup.LayoutParams params = parent
								.getLayoutParams();
						if (params != null) {
							// Uses an explicit positive layout width, else the ancestor's last
							// measured width; e.g. width 400, widthRatio 0.5, padding 20 gives
							// 400*0.5-20 = 180.
							finalWidth = (params.width > 0 ? params.width
									: parent.getMeasuredWidth())
									* widthRatio
									- horizontalPadding;
							finalHeight = (params.height > 0 ? params.height
									: parent.getMeasuredHeight())
									* heightRatio
									- verticalPadding;
							// Only ever narrows the space; a result of zero or less is ignored.
							if (finalWidth > 0 && maxWidth > finalWidth) {
								maxWidth = finalWidth;
							}
							if (finalHeight > 0 && maxHeight > finalHeight) {
								maxHeight = finalHeight;
							}
						}
						// Stops at the first matching ancestor even when it has no layout params.
						break;
					}
					parent = (View) parent.getParent();
				}
			}
		}

		Drawable d = getDrawable();

		if (d != null) {
			// Fits the whole drawable: e.g. a 200x100 drawable with 300x300 space gives wRatio 1.5
			// and hRatio 3.0, so ratio 1.5 and a 300x150 image plus padding, both sides forced
			// EXACTLY.
			if (widthAspect && heightAspect) {
				double natWidth = d.getIntrinsicWidth();
				double natHeight = d.getIntrinsicHeight();

				// Drawables without an intrinsic size report -1, which sends this case to default
				// measuring.
				if (natWidth > 0 && natHeight > 0) {
					double wRatio = maxWidth / natWidth;
					double hRatio = maxHeight / natHeight;
					double ratio = Math.min(Math.abs(wRatio), Math.abs(hRatio));
					// Adding 0.5 before the int cast rounds to the nearest pixel.
					int width = (int) (natWidth * ratio + 0.5);
					width += horizontalPadding;
					int height = (int) (natHeight * ratio + 0.5);
					height += verticalPadding;
					super.onMeasure(
							MeasureSpec.makeMeasureSpec(width,
									MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height,
									MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (widthAspect) {
				double natWidth = d.getIntrinsicWidth();
				if (natWidth > 0) {
					double natHeight = d.getIntrinsicHeight();
					// Height follows width: 300 px of width with a 200x100 drawable gives
					// 300*100/200 = 150, plus vertical padding, while the width spec passes
					// through unchanged.
					int desiredHeight = (int) (maxWidth * natHeight / natWidth + 0.5);
					desiredHeight += verticalPadding;
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
							desiredHeight, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (heightAspect) {
				double natHeight = d.getIntrinsicHeight();
				if (natHeight > 0) {
					double natWidth = d.getIntrinsicWidth();
					// Mirror of the width case, e.g. 150 px of height with a 200x100 drawable
					// gives 300 px of width plus horizontal padding.
					int desiredWidth = (int) (maxHeight * natWidth / natHeight + 0.5);
					desiredWidth += horizontalPadding;
					super.onMeasure(MeasureSpec.makeMeasureSpec(desiredWidth,
							MeasureSpec.EXACTLY), heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				// Mode 0 measures like a plain ImageView.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
