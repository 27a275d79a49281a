/*
 * Walks the app from its launch intent to the main screen, printing each activity reached and
 * saving a 720 by 1280 PNG of each screen in target. follow waits for an activity to start the
 * next one, builds it through StartTest.next, and pictures it. On the splash screen a loop prints
 * each new status text until the splash starts its next activity. The tips dialog over the main
 * screen is pictured and then cancelled before a last picture of the main screen.
 */
package com.ixviria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would (mvn -B test -Dtest=StartExample): the stand-in server, then the launcher
 * activity from the manifest, following each activity it starts. Prints where it got to and saves a picture
 * of each screen in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {
    /**
     * Counts pictures, so file names run start-1-..., start-2-... in the order they were taken.
     */
    int shots;

    /**
     * Measures and lays out at exactly 720 by 1280 before drawing, because a view that was never
     * laid out has no size to draw. NATIVE graphics mode makes the drawing produce real pixels.
     */
    void shot(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        String file = "target/start-" + (++shots) + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + " saved as " + file);
    }

    void shot(Activity activity) throws Exception {
        System.out.println("at " + activity.getClass().getSimpleName());
        shot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    Activity follow(Activity from) throws Exception {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity next = StartTest.next(from);
        shot(next);
        return next;
    }

    @Test
    public void start() throws Exception {
        Device.onWifi();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(ContinueActivity.class, launch).setup().get();
        shot(welcome);
        welcome.findViewById(R.id.ok).performClick();
        // The activity after the welcome OK is printed but not pictured; follow then waits on it
        // for the splash.
        Activity aptv = StartTest.next(welcome);
        System.out.println("at " + aptv.getClass().getSimpleName());
        Activity splash = follow(aptv);
        TextView status = (TextView) splash.findViewById(R.id.textView1);
        String shown = "";
        // Each status text is printed once, when it first differs from the last one shown.
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            if (!status.getText().toString().equals(shown))
                System.out.println("  splash: " + (shown = status.getText().toString()));
            Wait.until(() -> true);
        }
        MainActivity main = (MainActivity) follow(splash);
        Dialog tips = ShadowDialog.getLatestDialog();
        shot(tips.getWindow().getDecorView(), "Tips");
        // Cancel closes the tips, so the next picture shows the main screen alone.
        tips.findViewById(R.id.mobiledatawarning_cancle).performClick();
        Wait.until(() -> true);
        shot(main);
        System.out.println("reached " + main.getClass().getSimpleName() + ", the main screen");
    }
}
