package com.mivorio.dev623619.app638424;

import android.view.View;

final class ViewFinder {
    private ViewFinder() {
    }

    /** The view with the given id in the parent's tree, or null. */
    static View findView(View parent, int id) {
        // Also matches the parent itself, not only its descendants.
        return parent.findViewById(id);
    }
}
