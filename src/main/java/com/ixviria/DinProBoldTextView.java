/*
 * TextView that sets its typeface from the dinpro-bold.otf asset in each of its three
 * constructors, so views built from layouts or code get the same font.
 */
package com.ixviria;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DinProBoldTextView extends TextView {
	public DinProBoldTextView(Context context) {
		super(context);
		applyBoldFont();
	}

	public DinProBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyBoldFont();
	}

	public DinProBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyBoldFont();
	}

	private void applyBoldFont() {
		// A new Typeface is loaded from assets for every view instance.
		Typeface typeface = Typeface.createFromAsset(getContext()
				.getAssets(),"dinpro-bold.otf");
		setTypeface(typeface);
	}
}
