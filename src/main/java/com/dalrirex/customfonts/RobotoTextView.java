/*
 * Shows text in the Roboto Regular font from the app's assets, kept in one static Typeface that
 * every instance shares; the layout editor preview keeps the default font.
 */
package com.dalrirex.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class RobotoTextView extends androidx.appcompat.widget.AppCompatTextView {
	private static Typeface roboto;

	public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		setTypeface();
	}

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		setTypeface();
	}

	public RobotoTextView(Context context) {
		super(context);
		if (isInEditMode()) {
			return;
		}
		setTypeface();
	}

	private void setTypeface() {
		// The font is read from assets only on first use; later views reuse it.
		if (roboto == null) {
			roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
		}
		setTypeface(roboto);
	}
}
