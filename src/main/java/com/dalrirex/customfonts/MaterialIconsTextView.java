/*
 * Draws text in the Material Icons font from the app assets. The shorter constructors chain into
 * the three-argument one with null attributes and style 0, so font setup happens in one place.
 * Setup is skipped in layout-editor preview, and the Typeface is cached in a static field for all
 * instances.
 */
package com.dalrirex.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class MaterialIconsTextView extends androidx.appcompat.widget.AppCompatTextView {

	private static Typeface materialIcon;

	public MaterialIconsTextView(Context context) {
		this(context, null);
	}

	public MaterialIconsTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialIconsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (isInEditMode()) {
			return;
		}
		setTypeface();
	}


	/**
	 * Only the first call loads the asset; later calls reuse it.
	 */
	private void setTypeface() {
		if (materialIcon == null) {
			materialIcon = Typeface.createFromAsset(getContext().getAssets(), "fonts/MaterialIcons-Regular.ttf");
		}
		setTypeface(materialIcon);
	}
}
