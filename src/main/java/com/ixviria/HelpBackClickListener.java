package com.ixviria;

import android.view.View;

/**
 * Closes the help screen (its back area and its title).
 */
final class HelpBackClickListener implements View.OnClickListener {
    final Help help;

    HelpBackClickListener(Help help) {
        this.help = help;
    }

    @Override
    public final void onClick(View view) {
        help.finish();
    }
}
