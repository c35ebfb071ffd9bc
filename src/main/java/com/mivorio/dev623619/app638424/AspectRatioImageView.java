package com.mivorio.dev623619.app638424;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that scales its drawable to keep its aspect ratio, optionally capped by an ancestor
 * view's size times a ratio.
 */
public class AspectRatioImageView extends ImageView {
    private final boolean matchWidth;
    private final boolean matchHeight;
    private final int anchorViewId;
    /**
     * Ratios of 1.0 on both axes turn the anchor lookup off entirely.
     */
    private final double widthRatio, heightRatio;   // relative to anchor view

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // Bit 1 of the match flags enables width matching, bit 2 height matching
        int matchFlags = a.getInt(R.styleable.AspectRatioImageView_matchDimension, 0);
        // A flag value of 3 enables both width and height matching.
        matchWidth = ((matchFlags & 1) == 1);
        matchHeight = ((matchFlags & 2) == 2);
        anchorViewId = a.getResourceId(R.styleable.AspectRatioImageView_anchorView, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        // Release resources
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecType = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecType = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        // Available content box, padding removed; with a zero-size spec this can go negative.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - hPadding;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - vPadding;

        // Walks up the parents until the first ancestor whose id matches the anchor, then stops;
        // the window's root view ends the walk.
        if (anchorViewId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
                View ancestor = (View) parent;
                if (ancestor.getId() == anchorViewId) {
                    ViewGroup.LayoutParams lParams = ancestor.getLayoutParams();
                    if (lParams != null) {
                        double targetWidth;
                        double targetHeight;
                        // A fixed layout size is used when given; wrap or match values fall back
                        // to the measured size, which may still be zero this early in layout.
                        if (lParams.width > 0)
                            targetWidth = widthRatio * lParams.width - hPadding;
                        else
                            targetWidth = widthRatio * ancestor.getMeasuredWidth() - hPadding;
                        if (lParams.height > 0)
                            targetHeight = heightRatio * lParams.height - vPadding;
                        else
                            targetHeight = heightRatio * ancestor.getMeasuredHeight() - vPadding;

                        // The anchor only shrinks the box; a target of zero or less leaves the
                        // spec size in place.
                        maxHeight = (targetHeight > 0 && maxHeight > targetHeight) ? targetHeight : maxHeight;
                        maxWidth = (targetWidth > 0 && maxWidth > targetWidth) ? targetWidth : maxWidth;
                    }

                    break;
                }
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            // Both width and height will match
            if (matchWidth && matchHeight) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();

                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    // Picks the smaller scale so the image fits both ways; e.g. 200x100 into
                    // 300x300 gives factor 1.5 and 300x150.
                    double factor = Math.min(
                            Math.abs(maxWidth / intrinsicWidth),
                            Math.abs(maxHeight / intrinsicHeight));

                    // Adding 0.5 before the int cast rounds to the nearest pixel.
                    double scaledWidth = (intrinsicWidth * factor + 0.5);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) scaledWidth + hPadding, MeasureSpec.EXACTLY);

                    double scaledHeight = (factor * intrinsicHeight + 0.5);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) scaledHeight + vPadding, MeasureSpec.EXACTLY);

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                else {
                    // The drawable has no intrinsic width and height;
                    // thus no way to match width and height vs. its intrinsic
                    // In this case, do the default behavior
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            // Only check matchWidth case; note: this will take precedence over matchHeight (no need to check for matchHeight)
            else if (matchWidth) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();

                // Height follows width; e.g. width 300 with a 200x100 drawable gives height 150.
                if (intrinsicWidth > 0) {
                    // Override heightMeasureSpec
                    double scaledHeight = (maxWidth * intrinsicHeight / intrinsicWidth + 0.5);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) scaledHeight + vPadding, MeasureSpec.EXACTLY);

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    // The drawable has no intrinsic width;
                    // thus no way to contrain its width which is required for matchWidth
                    // In this case, do the default behavior
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            // Only check matchHeight case
            else if (matchHeight) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();

                if (intrinsicHeight > 0) {
                    // Override widthMeasureSpec
                    double scaledWidth = (intrinsicWidth * maxHeight / intrinsicHeight + 0.5);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) scaledWidth + hPadding, MeasureSpec.EXACTLY);

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    // The drawable has no intrinsic height;
                    // thus no way to contrain its height which is required for matchHeight
                    // In this case, do the default behavior
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            // none of the sizes will match
            else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        // default
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
