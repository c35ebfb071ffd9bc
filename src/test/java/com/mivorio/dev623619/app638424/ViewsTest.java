/*
 * Checks four custom views inside a plain Robolectric activity. AspectRatioImageView's measured
 * size is checked against a 200×100 drawable, with and without an anchor ancestor.
 * TintableImageView's colour filter is set from a colour or a state list and then cleared.
 * SlidingPanel must fade out and come back from saved state. MaxTextureSizeLinearLayout must stop
 * drawing after its first draw.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.os.Parcelable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * A new activity is built for each test, because JUnit makes one instance per test method.
     */
    private final Activity activity = Robolectric.buildActivity(FallbackManagerTest.PlainActivity.class).setup().get();

    private AspectRatioImageView measured(String match, float widthRatio, boolean anchored, int widthSpec, int heightSpec) {
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet().addAttribute(R.attr.matchDimension, match);
        // The anchor and ratio attributes are added only for ratios other than 1.0, so those views
        // have no anchorView at all.
        if (widthRatio != 1.0f) {
            builder.addAttribute(R.attr.anchorView, "@android:id/content")
                    .addAttribute(R.attr.widthRatio, String.valueOf(widthRatio));
        }
        AspectRatioImageView view = new AspectRatioImageView(activity, builder.build());
        ShapeDrawable d = new ShapeDrawable();
        // An intrinsic 200×100 gives a 2:1 ratio, which every expected size follows.
        d.setIntrinsicWidth(200);
        d.setIntrinsicHeight(100);
        view.setImageDrawable(d);
        FrameLayout parent = new FrameLayout(activity);
        parent.setLayoutParams(new FrameLayout.LayoutParams(200, 200));
        // Anchored: the parent itself carries the android:id/content id that anchorView names.
        // Unanchored: the parent becomes a window root, with no ancestor carrying that id.
        if (anchored) {
            parent.setId(android.R.id.content);
        } else {
            activity.getWindowManager().addView(parent, new WindowManager.LayoutParams());
        }
        parent.addView(view);
        // The view is measured directly, with no layout pass.
        view.measure(widthSpec, heightSpec);
        return view;
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private static int atMost(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    @Test
    public void aspectRatioImageKeepsTheDrawablesRatio() {
        // 300 × 100/200 = 150.
        AspectRatioImageView width = measured("width", 1.0f, false, exactly(300), atMost(1000));
        assertEquals(300, width.getMeasuredWidth());
        assertEquals(150, width.getMeasuredHeight());

        // 150 × 200/100 = 300.
        AspectRatioImageView height = measured("height", 1.0f, false, atMost(1000), exactly(150));
        assertEquals(300, height.getMeasuredWidth());
        assertEquals(150, height.getMeasuredHeight());

        // In a 300×300 box, width 300 gives height 150, which fits, so the result is 300×150.
        AspectRatioImageView both = measured("width|height", 1.0f, false, exactly(300), exactly(300));
        assertEquals(300, both.getMeasuredWidth());
        assertEquals(150, both.getMeasuredHeight());
    }

    @Test
    public void anAnchorAncestorCapsTheSizeAndAMissingOneDoesNot() {
        // The anchor is 200 wide and the ratio is 0.5, which caps the width at 100 and, at 2:1,
        // the height at 50.
        AspectRatioImageView anchored = measured("width|height", 0.5f, true, exactly(300), exactly(300));
        assertEquals(100, anchored.getMeasuredWidth());
        assertEquals(50, anchored.getMeasuredHeight());

        // Without the anchor the ratio has no effect, and the result is the same 300×150 as above.
        AspectRatioImageView unanchored = measured("width|height", 0.5f, false, exactly(300), exactly(300));
        assertEquals(300, unanchored.getMeasuredWidth());
        assertEquals(150, unanchored.getMeasuredHeight());
    }

    @Test
    public void tintComesFromAColourOrAStateListAndClears() {
        TintableImageView red = new TintableImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "#ffff0000").build());
        // PorterDuffColorFilter equality compares colour and mode.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), red.getColorFilter());

        TintableImageView listed = new TintableImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "@android:color/primary_text_dark").build());
        // The expected colour is the state list's colour for the view's current drawable state,
        // with 0 as the fallback.
        int expected = activity.getColorStateList(android.R.color.primary_text_dark)
                .getColorForState(listed.getDrawableState(), 0);
        assertEquals(new PorterDuffColorFilter(expected, PorterDuff.Mode.SRC_IN), listed.getColorFilter());

        listed.setTint(null, null);
        assertNull(listed.getColorFilter());
        // With a null second argument the filter still uses SRC_IN.
        listed.setTint(ColorStateList.valueOf(Color.RED), null);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), listed.getColorFilter());
    }

    @Test
    public void slidingPanelFadesOutAndComesBackFromSavedState() {
        SlidingPanel panel = new SlidingPanel(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.slideDuration, "500").build());
        panel.setId(View.generateViewId());
        panel.hide();
        // hide starts a fade whose duration comes from the 500 set in the slideDuration attribute.
        Animation fade = panel.getAnimation();
        assertEquals(500, fade.getDuration());
        // The first call fixes the start time at 1000 ms, so the panel is still VISIBLE at elapsed
        // 0. The call at 1500 is the full 500 ms later, which ends the fade and sets GONE.
        fade.getTransformation(1000, new android.view.animation.Transformation());
        assertEquals(View.VISIBLE, panel.getVisibility());
        fade.getTransformation(1500, new android.view.animation.Transformation());
        assertEquals(View.GONE, panel.getVisibility());

        // The state is saved while the panel is GONE; show makes it visible, and restoring brings
        // GONE back.
        Parcelable saved = panel.onSaveInstanceState();
        panel.show();
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.onRestoreInstanceState(saved);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void maxTextureSizeLayoutStopsDrawingAfterTheFirstPass() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, null);
        assertFalse(layout.willNotDraw());
        // Measure and layout give the layout a 10×10 size before it is drawn.
        layout.measure(exactly(10), exactly(10));
        layout.layout(0, 0, 10, 10);
        layout.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertTrue(layout.willNotDraw());
    }
}
