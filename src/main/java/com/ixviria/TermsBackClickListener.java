/*
 * Finishes the TermsConditions activity when the view is clicked.
 */
package com.ixviria;

import android.view.View;

final class TermsBackClickListener implements View.OnClickListener {
    final TermsConditions terms;

    TermsBackClickListener(TermsConditions terms) {
        this.terms = terms;
    }

    @Override
    public final void onClick(View view) {
        terms.finish();
    }
}
