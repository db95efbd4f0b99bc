/*
 * Both methods run a 200 ms Animation whose applyTransformation rewrites the view's layout height
 * on each frame and requests a new layout. On the last frame the height goes back to wrap_content,
 * so later content changes resize the view normally.
 */
package com.dalrirex.libs.faq.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens and closes a view by animating its height.
 */
public class ViewAnimation {

    /**
     * Shows the view and grows it from 0 to its wrap_content height.
     */
    public static void expand(final View view) {
        // Measures at the parent's exact width with unbounded height to get the full wrap_content
        // height; this needs the view to have a parent that has been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Setting the height to 0 before VISIBLE keeps the view from flashing at full size for one
        // frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // E.g. a target of 300 at interpolatedTime 0.5 gives 150.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }
        };
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view to 0 and then hides it.
     */
    public static void collapse(final View view) {
        // Uses the last measured height; e.g. 300 at interpolatedTime 0.25 gives 300 - 75 = 225.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    // Set only after the view is GONE, so the view never jumps back to full height
                    // while still visible.
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }
        };
        animation.setDuration(200);
        view.startAnimation(animation);
    }
}
