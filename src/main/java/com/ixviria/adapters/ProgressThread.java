/*
 * Advances the adapter's progress dialog by 5 every 200 ms on a background thread. It reaches 100
 * after 20 steps, about four seconds. The value follows this timer, not the download.
 */
package com.ixviria.adapters;

final class ProgressThread extends Thread {
    final RingtoneListAdapter adapter;

    ProgressThread(RingtoneListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        int progress = 0;
        while (progress < 100) {
            try {
                sleep(200);
                progress = progress + 5;
                adapter.progressDialog.setProgress(progress);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
