/*
 * A text view that draws its text in the flaticon font from the app assets. Each constructor
 * applies the font except in layout-editor preview mode. The Typeface is loaded once and cached in
 * a static field shared by every instance.
 */
package com.dalrirex.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class FlatIconTextView extends androidx.appcompat.widget.AppCompatTextView {
	private static Typeface flatIcon;

	public FlatIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		setTypeface();
	}

	public FlatIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		setTypeface();
	}

	public FlatIconTextView(Context context) {
		super(context);
		if (isInEditMode()) {
			return;
		}
		setTypeface();
	}

	/**
	 * Loads lazily with the first view's context; every later view reuses the same Typeface.
	 */
	private void setTypeface() {
		if (flatIcon == null) {
			flatIcon = Typeface.createFromAsset(getContext().getAssets(), "fonts/flaticon.ttf");
		}
		setTypeface(flatIcon);
	}
}
