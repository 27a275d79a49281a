/*
 * Click handler that finishes the held TermsConditions activity on every click of its view, with
 * no other checks.
 */
package com.ixviria;

import android.view.View;

final class ClosePrivacyClickListener implements View.OnClickListener {
	final TermsConditions privacyScreen;

	ClosePrivacyClickListener(TermsConditions privacy) {
		this.privacyScreen= privacy;
	}

	@Override
	public final void onClick(View view) {
		privacyScreen.finish();
	}
}
