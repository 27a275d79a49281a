/*
 * Click handler that finishes the held TermsConditions activity whenever its view is clicked.
 */
package com.ixviria;

import android.view.View;

final class ClosePrivacyButtonListener implements View.OnClickListener {
	final TermsConditions privacyScreen;

	ClosePrivacyButtonListener(TermsConditions privacy) {
		this.privacyScreen= privacy;
	}

	@Override
	public final void onClick(View v) {
			privacyScreen.finish();
			
		
	}
}
