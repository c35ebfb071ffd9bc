package com.mivorio.dev623619.app638424;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
	@Override
	public final void a(final GlideBuilder builder) {
		// ARGB_8888 keeps an alpha channel and full colour depth, at the cost of more memory per
		// pixel than the smaller formats.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
