/*
 * Finishes the TermsConditions activity on click, the same as the back listener.
 */
package com.ixviria;

import android.view.View;

final class TermsCloseClickListener implements View.OnClickListener {
    final TermsConditions terms;

    TermsCloseClickListener(TermsConditions terms) {
        this.terms = terms;
    }

    @Override
    public final void onClick(View view) {
        terms.finish();
    }
}
