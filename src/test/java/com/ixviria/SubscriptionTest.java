/*
 * Subscribes from a push notification's popup against the StubServer, then checks the toast the
 * app shows and what the app's database holds. Each test reuses PushTest's setup for its app,
 * server and push helpers, and reads tables through an EngineHelper over that same app.
 * subscribe() is the shared path: it fires a push, taps Subscribe, waits for the popup to finish,
 * checks the item requested and the feedback sent, and returns the latest toast. Billing answers
 * with the code answerSubscriptions set, and StubServer.reset sets 1, which these tests treat as
 * unpaid.
 */
package com.ixviria;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.Button;

import com.ellavik.android.engine.helper.async.EngineHelper;
import com.ixviria.c2dm.AptvC2DMPopup;
import com.ixviria.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Subscribing from a notification's popup; billing is the stand-in server's, unpaid unless a test says so. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * PushTest is used here as a fixture, not run as a test; its setUp must run before subscribe()
     * touches push.app or push.server.
     */
    final PushTest push = new PushTest();
    EngineHelper engine;

    @Before
    public void setUp() throws Exception {
        push.setUp();
        engine = new EngineHelper(push.app);
    }

    /** Subscribe from a popup, and the message the popup shows for the answer. */
    String subscribe() throws Exception {
        // The popup comes from a PushTest push, and the latest alert dialog is taken to be that
        // popup's.
        AptvC2DMPopup popup = push.fire(push.pushed("3", 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        PushTest.find(dialog, Button.class, "Subscribe").performClick();
        Wait.until(popup::isFinishing);
        // The regex keeps only the globalIDRef value of the request XML, so the offer in the popup
        // must name PI_VIDEOPACK.
        assertEquals("PI_VIDEOPACK", push.server.requests("/IxviRia/SubscriptionRequest").get(0).body
                .replaceAll(".*globalIDRef=\"([^\"]*)\".*", "$1"));
        // Feedback can arrive after the popup finishes, so the test polls for it; ignored="0"
        // marks that the user acted on the notification.
        Wait.until(() -> !push.server.requests("/APTV3_NOTIFPUSH_MANGMT/FeedBack").isEmpty());
        assertTrue("the action taken is not ignored", push.server.requests("/APTV3_NOTIFPUSH_MANGMT/FeedBack").get(0).body.contains("ignored=\"0\""));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anUnpaidSubscriptionIsRefused() throws Exception {
        // With reset's code 1, the answer is a refusal and no SUBSCRIPTION_DETAILS row is written.
        assertEquals("Your balance is not enough for this subscription.", subscribe());
        assertTrue(engine.queryEntries("SUBSCRIPTION_DETAILS", null, null, null).isEmpty());
    }

    @Test
    public void noAnswerIsNotAPurchase() throws Exception {
        AptvC2DMPopup popup = push.fire(push.pushed("3", 1));
        // Stopping the server makes the subscription request fail to connect; the finally block
        // restarts it so later tests find a running, reset server.
        StubServer.stop();
        try {
            PushTest.find(ShadowAlertDialog.getLatestAlertDialog(), Button.class, "Subscribe").performClick();
            Wait.until(popup::isFinishing);
        } finally {
            StubServer.start();
        }
        assertEquals("Sorry, we were not able to process your request.", ShadowToast.getTextOfLatestToast());
        assertTrue(engine.queryEntries("SUBSCRIPTION_DETAILS", null, null, null).isEmpty());
    }

    @Test
    public void aPaidSubscriptionIsSaved() throws Exception {
        // Code 0 is the paid answer, so one SUBSCRIPTION_DETAILS row for PI_VIDEOPACK must follow.
        push.server.answerSubscriptions(0);
        assertEquals("Your subscription is active.", subscribe());
        assertEquals(1, engine.queryEntries("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME", "PI_VIDEOPACK", null).size());
    }

    @Test
    public void anEndedOfferRemovesItsPurchaseData() throws Exception {
        push.server.subscribers.add("9876543210");
        // Code 151 gives the ended-offer message, and the request must still name the buyer in its
        // body and in its x-msisdn and operator headers.
        push.server.answerSubscriptions(151);
        assertEquals("This offer is no longer available.", subscribe());
        StubServer.Request request = push.server.requests("/IxviRia/SubscriptionRequest").get(0);
        assertTrue("the buyer", request.body.contains("<UserID type=\"4\">9876543210</UserID>"));
        assertEquals("9876543210", request.headers.get("x-msisdn"));
        assertEquals(push.app.getString(R.string.operatorName), request.headers.get("operator"));
        // After that answer, the PD_VIDEOPACK purchase data row must be gone.
        assertTrue(engine.queryEntries("PURCHASE_DATA", "PURCHASEDATA_ID_NAME", "PD_VIDEOPACK", null).isEmpty());
    }
}
