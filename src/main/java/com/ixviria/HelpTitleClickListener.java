package com.ixviria;

import android.view.View;

/**
 * Closes the help screen.
 */
final class HelpTitleClickListener implements View.OnClickListener {
    final Help help;

    HelpTitleClickListener(Help help) {
        this.help = help;
    }

    @Override
    public final void onClick(View view) {
        help.finish();
    }
}
