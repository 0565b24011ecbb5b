/*
 * Checks how AspectRatioImageView measures itself from a 200x100 drawable. It covers each
 * aspectMode, and an ancestor whose width ratio caps the size. Every case goes through measured,
 * which builds a view, places it in a 400x400 FrameLayout and measures it with exact specs.
 */
package com.mivorio.dev680484.app726616;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static AttributeSetBuilder mode(String mode) {
        // Callers chain further attributes onto the returned builder, as the cap test does with
        // ancestorId and widthRatio.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMode, mode);
    }

    /** A view with those attributes showing a 200x100 drawable, measured exactly at width x height. */
    AspectRatioImageView measured(AttributeSetBuilder attrs, int width, int height) {
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
        view.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        FrameLayout ancestor = new FrameLayout(activity);
        // This id is the "@id/pager" that the cap test names as ancestorId, and the 400x400 layout
        // params give that ancestor the 400 width it halves.
        ancestor.setId(R.id.pager);
        ancestor.addView(view);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void eachModeSizesTheViewFromItsDrawable() {
        // Width mode keeps the 300 width and derives the height from the drawable's 2:1 ratio, 300
        // * 100 / 200 = 150, ignoring the 1000 it was offered.
        AspectRatioImageView width = measured(mode("width"), 300, 1000);
        assertEquals(300, width.getMeasuredWidth());
        assertEquals(150, width.getMeasuredHeight());
        // Height mode keeps the 300 height and derives the width, 300 * 200 / 100 = 600, which
        // exceeds the offered 1000 by nothing but still ignores it.
        AspectRatioImageView height = measured(mode("height"), 1000, 300);
        assertEquals(600, height.getMeasuredWidth());
        assertEquals(300, height.getMeasuredHeight());
        // With both modes and a square 300x300 spec, the result matches width mode, 300x150.
        AspectRatioImageView both = measured(mode("width|height"), 300, 300);
        assertEquals(300, both.getMeasuredWidth());
        assertEquals(150, both.getMeasuredHeight());
    }

    @Test
    public void anAncestorWithARatioCapsTheBounds() {
        // The ancestor is 400 wide: half of it caps the width at 200, so the height follows at 100.
        AspectRatioImageView capped = measured(mode("width")
                .addAttribute(R.attr.ancestorId, "@id/pager").addAttribute(R.attr.widthRatio, "0.5"), 300, 1000);
        assertEquals(100, capped.getMeasuredHeight());
        // With both ratios at 1.0 there is no cap.
        AspectRatioImageView uncapped = measured(mode("width")
                .addAttribute(R.attr.ancestorId, "@id/pager"), 300, 1000);
        assertEquals(150, uncapped.getMeasuredHeight());
    }
}
