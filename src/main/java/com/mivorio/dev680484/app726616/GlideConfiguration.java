/*
 * Hooks into Glide setup through com.bumptech.glide.d.a; method a stores
 * DecodeFormat.PREFER_ARGB_8888 in field g of the f_2 builder it receives.
 */
package com.mivorio.dev680484.app726616;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Sets Glide to decode bitmaps as ARGB_8888.
 */

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
