/*
 * Glide module that sets Glide's decode format when Glide is built and adds no components of its
 * own.
 */
package com.mivorio.dev623619.app638424;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
	@Override
	public final void applyOptions(final Context context, final GlideBuilder builder) {
		// ARGB_8888 uses four bytes per pixel and keeps an alpha channel.
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(final Context context, final Glide glide) {
	}
}
