/*
 * Keeps the popup's views and dialog so that one click handler can run the whole action and, for
 * subscriptions, also act as the SubscriptionCallback that ends it. A click either shows the
 * answer and stops, or saves the feedback and goes on. After that it hands off to
 * SubscriptionSender, leaving the dialog open until onResult, or it launches and closes at once.
 */
package com.ixviria.c2dm;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavik.android.engine.helper.subscription.SubscriptionSender;
import com.ellavik.android.engine.listener.SubscriptionCallback;
import com.ellavik.android.engine.model.response.PurchaseResponse;
import com.platform.utils.Common;

/**
 * The popup's action: a question first shows its answer; otherwise the feedback is saved (acted on), the
 * program is put on the "don't remind me" list when that is ticked, and action type 1 launches the app, 2
 * plays the video link for the network in use, 3 and 4 ask the server for the subscription and show its
 * answer.
 */
final class ActionClickListener implements View.OnClickListener, SubscriptionCallback {
    final AptvC2DMPopup popup;
    private final CheckBox dontRemind;
    private final Button button, ignoreButton;
    private final ProgressBar progress;
    private final TextView answerView;
    private final String actionType, serviceId, answerText;
    private final AlertDialog dialog;

    ActionClickListener(AptvC2DMPopup popup, CheckBox dontRemind, Button button, ProgressBar progress,
            Button ignoreButton, TextView answerView, String actionType, String serviceId, String answerText,
            AlertDialog dialog) {
        this.popup = popup;
        this.dontRemind = dontRemind;
        this.button = button;
        this.progress = progress;
        this.ignoreButton = ignoreButton;
        this.answerView = answerView;
        this.actionType = actionType;
        this.serviceId = serviceId;
        this.answerText = answerText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // With a non-empty answer, the first click only shows it; the action runs on a later
        // click, once the answer view is visible.
        if (answerText.length() > 0 && answerView.getVisibility() != View.VISIBLE) {
            answerView.setText(answerText);
            answerView.setVisibility(View.VISIBLE);
            return;
        }
        // The tick is passed as 1 or 0 and also decides whether the program is blacklisted just
        // below.
        popup.saveFeedbackStatus(popup.notificationRecord, popup, true, dontRemind.isChecked() ? 1 : 0);
        if (dontRemind.isChecked())
            AptvC2DMPopup.addToBlacklist(popup, popup.notificationRecord, popup);
        // Types 3 and 4 keep the dialog open with the progress shown and both buttons disabled, so
        // no second request can be sent; onResult on this same listener closes everything when the
        // server answers.
        if ("3".equals(actionType) || "4".equals(actionType)) {
            progress.setVisibility(View.VISIBLE);
            button.setEnabled(false);
            ignoreButton.setEnabled(false);
            new SubscriptionSender(popup).send(popup.pItemId, popup.pDataId, this);
            return;
        }
        // When packageType is true nothing is launched for any type, but the dialog still closes.
        if (!popup.packageType) {
            if ("2".equals(actionType)) {
                // Network type 2 picks wifiLink; any other type prefers threeGLink and falls back
                // to twoGLink. For example, on type 1 with threeGLink null, twoGLink is played.
                String link = Common.getNetworkType(popup) == 2 ? popup.wifiLink
                        : popup.threeGLink != null ? popup.threeGLink : popup.twoGLink;
                // With no link nothing plays, but the popup still closes below.
                if (link != null)
                    popup.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(link), "video/*")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                // Any type other than 2, 3 and 4 relaunches this app through its own launch
                // intent, with launchtype set to 1.
                Intent launch = popup.getPackageManager().getLaunchIntentForPackage(popup.getPackageName());
                launch.putExtra("launchtype", 1);
                popup.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        dialog.dismiss();
        popup.finish();
    }

    /** The server's answer to the subscription, shown as its message. */
    @Override
    public final void onResult(PurchaseResponse response) {
        // The buttons stay disabled because the dialog and popup close right after the toast.
        progress.setVisibility(View.GONE);
        AptvC2DMPopup.showToast(popup, AptvC2DMPopup.getResponseMessage(popup, response));
        dialog.dismiss();
        popup.finish();
    }
}
