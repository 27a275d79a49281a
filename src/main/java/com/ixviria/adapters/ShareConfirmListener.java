/*
 * Performs the ringtone share once the user continues past the mobile data warning dialog raised
 * by the share button.
 */
package com.ixviria.adapters;

final class ShareConfirmListener implements ContinueListener {
    final RingtoneClickListener listener;

    ShareConfirmListener(RingtoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onContinue() {
        RingtoneListAdapter.shareRingtone(this.listener.adapter);
    }
}
