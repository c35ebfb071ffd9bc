/*
 * LinearLayout that uses its first draw to read the largest bitmap size a hardware-accelerated
 * canvas accepts, storing it in the shared MaxTextureSize width and height.
 */
package com.mivorio.dev623619.app638424;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
	public MaxTextureSizeLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
			MaxTextureSize.width = canvas.getMaximumBitmapWidth();
			MaxTextureSize.height = canvas.getMaximumBitmapHeight();
		}
		// Turning willNotDraw back on stops later onDraw calls, so the check runs once per view; a
		// software canvas leaves the stored sizes unchanged.
		setWillNotDraw(true);
	}
}
