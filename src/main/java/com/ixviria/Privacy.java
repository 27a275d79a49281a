package com.ixviria;

import android.support.v7.app.ActionBarActivity;

/**
 * The privacy screen, closed by ClosePrivacyClickListener and ClosePrivacyButtonListener.
 */
public class Privacy extends ActionBarActivity {
}
