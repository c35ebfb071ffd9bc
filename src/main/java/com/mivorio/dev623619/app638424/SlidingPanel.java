/*
 * A LinearLayout that fades itself out and then collapses, or reappears at once. hide() plays a
 * fade loaded from resources, timed by the layout's slide duration, and its listener sets the
 * panel GONE when the fade ends. show() cancels any running fade and makes it visible. The hidden
 * flag stops repeat fades, and across state saves only the visibility is stored, with hidden
 * rebuilt from it.
 */
package com.mivorio.dev623619.app638424;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
	private int duration = 300;
	private boolean hidden = false;
	private Animation fadeAnimation = null;
	
	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel,
                0, 0);
		// When the layout leaves the duration unset, the default of 300 ms is kept.
		duration = a.getInt(R.styleable.SlidingPanel_slideDuration, 300);
        a.recycle();
        
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}
	
	/**
     * Saved state of the panel.
     */
    static class SavedState extends BaseSavedState {
        int visibility;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // Fields are read in the same order writeToParcel writes them: superclass state first,
            // then visibility.
            this.visibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(visibility);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
	
	/**
	 * Fades the panel out over its duration; it is gone once the fade ends.
	 */
	public void hide() {
		// The flag keeps a second call, during or after the fade, from restarting it; only show()
		// and a state restore clear it.
		if (!hidden) {
			hidden = true;
			// The same Animation object is reused, so the duration and listener are set again on
			// each call.
			fadeAnimation.setDuration(duration);
			fadeAnimation.setAnimationListener(animationListener);
			startAnimation(fadeAnimation);
		}
	}

	public void show() {
		hidden = false;
		// Clearing a running fade ends it, so the panel is made visible after that.
		clearAnimation();
		setVisibility(VISIBLE);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		// The visibility at this moment is saved, and GONE is only set when the fade ends, so a
		// panel saved mid-fade comes back visible.
		ss.visibility = getVisibility();
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State not made by onSaveInstanceState is passed to the parent unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setVisibility(ss.visibility);
		// INVISIBLE also counts as hidden, so after restoring an INVISIBLE panel hide() does
		// nothing until show() is called.
		hidden = ss.visibility != VISIBLE;
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
	    public void onAnimationEnd(Animation animation) {
	    	setVisibility(GONE);
	    }
	    public void onAnimationRepeat(Animation animation) {}
	    public void onAnimationStart(Animation animation) {}
	};
}
