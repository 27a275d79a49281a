package com.ixviria;

import android.webkit.WebViewClient;

/**
 * Keeps the help pages' links inside the help screen.
 */
final class HelpWebViewClient extends WebViewClient {
    final Help help;

    HelpWebViewClient(Help help) {
        this.help = help;
    }
}
