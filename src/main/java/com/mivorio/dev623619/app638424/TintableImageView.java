package com.mivorio.dev623619.app638424;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
	/**
	 * Stores the color state list applied to the view
	 */
	private ColorStateList tintList;

	/**
	 * Stores the tint blend mode
	 */
	private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

	/**
	 * Class constructor.
	 */
	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadTintAttributes(context, attrs, 0);
	}

	/**
	 * Class constructor.
	 */
	public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadTintAttributes(context, attrs, defStyleAttr);
	}

	private void applyTint() {
		if(tintList != null){
			// The colour is picked for the current drawable state, with 0 when the list has no
			// match.
			setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
		}
	}

	private void loadTintAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		try {
			if (context != null) {
		        // The tint attribute is read either as a resource id or as an inline colour.
		        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyleAttr, 0);
		        
				// Get the state list as an android resource id or a reg color and set internally
				int tintResourceId = a.getResourceId(R.styleable.TintableImageView_tint, 0);
				// A resource id goes through AppCompatResources so colour state list resources
				// load on older platforms too.
				if(tintResourceId != 0){
					tintList = android.support.v7.content.res.AppCompatResources.getColorStateList(context, tintResourceId);
				}else{
					tintList = a.getColorStateList(R.styleable.TintableImageView_tint);
				}
				a.recycle();
	
				applyTint();
			}
		} catch (Resources.NotFoundException ignored) {}
	}

	/**
	 * Use this method to change the tint programmatically
	 * 
	 * use null paremeter value to clear the tint (<code>setTint(null, null)</code>)
	 * 
	 * @param tint The color state list to use for tinting
	 * @param mode The blend mode to apply when tinting
	 */
	public final void setTint(ColorStateList tint, PorterDuff.Mode mode)	{
		tintList = tint;
		// A null mode falls back to the default SRC_IN, which a colour filter needs.
		tintMode = mode != null ? mode : PorterDuff.Mode.SRC_IN;

		if	(tint != null){
			// Apply and invalidate
			super.setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
			invalidate();
		}else{
			super.clearColorFilter();
		}
	}


	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
        // Only a stateful list can change colour when the state changes, so a fixed colour is not
        // reapplied.
        if (this.tintList != null && this.tintList.isStateful())
        {
        	applyTint();
        }
	}
}
