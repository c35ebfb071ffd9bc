package com.mivorio.dev623619.app638424;

/**
 * The custom attributes of the app's views, each array in the index order its view reads.
 */
final class ViewAttributes {
    private ViewAttributes() {
    }

    static final class StyleableIds {
        static final int[] AspectRatioImageView = {
                R.attr.matchDimension, R.attr.anchorView, R.attr.widthRatio, R.attr.heightRatio };
        static final int[] TintableImageView = { R.attr.tint };
        static final int[] SlidingPanel = { R.attr.slideDuration };
    }
}
