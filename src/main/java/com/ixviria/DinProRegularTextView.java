/*
 * TextView that sets its typeface from the dinpro-regular.otf asset in each of its three
 * constructors, so views built from layouts or code get the same font.
 */
package com.ixviria;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DinProRegularTextView extends TextView {
	public DinProRegularTextView(Context context) {
		super(context);
		applyRegularFont();
	}

	public DinProRegularTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyRegularFont();
	}

	public DinProRegularTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyRegularFont();
	}

	private void applyRegularFont() {
		// A new Typeface is loaded from assets for every view instance.
		Typeface typeface = Typeface.createFromAsset(getContext()
				.getAssets(),"dinpro-regular.otf");
		setTypeface(typeface);
	}

}
