package com.ixviria;

import android.view.View;

/**
 * Closes the terms screen by finishing its activity.
 */
final class TermsCloseClickListener implements View.OnClickListener {
    final TermsConditions terms;

    TermsCloseClickListener(TermsConditions paramTermsConditions) {
        terms = paramTermsConditions;
    }

    @Override
    public final void onClick(View paramView) {
        terms.finish();
    }
}
