/*
 * Callback fired when the user picks continue in MobileDataWarningDialog.
 */
package com.ixviria.adapters;

public interface ContinueListener {
    void onContinue();
}
