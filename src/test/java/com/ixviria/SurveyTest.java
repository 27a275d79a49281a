/*
 * Drives the WinTalkTime survey opened from the Videos page footer, checking question text,
 * branching on answers, the upload of answers to the stub server and the local answers file.
 * open() taps the footer, takes the intent that MainActivity started for a result, builds the
 * survey activity from it with Robolectric, and waits until the first question has text. pick,
 * text and noEmptyOption act on views by id. Uploaded answers appear in the body as entries such
 * as "1$18-25$", a question number and the chosen answer between dollar signs.
 */
package com.ixviria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixviria.media.VideosFragment;
import com.ixviria.stub.StubServer;
import com.platform.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The survey (WinTalkTime) from the Videos page's footer. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    /**
     * Checks the radio button directly; the survey reads the choices only when submit is tapped.
     */
    static void pick(WinTalkTime survey, int id) {
        ((RadioButton) survey.findViewById(id)).setChecked(true);
    }

    /** Every option the survey shows has its words. */
    static void noEmptyOption(WinTalkTime survey) {
        // Only shown radio buttons are checked, so options of pages that are not on screen are
        // skipped.
        for (View view : PushTest.views(survey.getWindow().getDecorView()))
            if (view instanceof RadioButton && view.isShown())
                assertTrue(((RadioButton) view).getText().length() > 0);
    }

    static String text(WinTalkTime survey, int id) {
        return ((TextView) survey.findViewById(id)).getText().toString();
    }

    /** The survey, from the Videos page's footer, with its first questions shown. */
    static WinTalkTime open(MainActivity main) throws Exception {
        HelpTest.page(main, VideosFragment.class).findViewById(R.id.footerLL2).performClick();
        // The footer must start WinTalkTime for a result; Robolectric only records that start, so
        // the activity is built by hand from the same intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WinTalkTime.class.getName(), started.intent.getComponent().getClassName());
        WinTalkTime survey = Robolectric.buildActivity(WinTalkTime.class, started.intent).setup().get();
        // The question text is filled after setup returns, so the test polls until it appears.
        Wait.until(() -> text(survey, R.id.firstqus_text).length() > 0);
        return survey;
    }

    @Test
    public void answersBranchToTheEndAndAreUploaded() throws Exception {
        // Device.onWifi returns the server whose recorded requests are checked at the end.
        StubServer server = Device.onWifi();
        MainActivity main = MainScreenTest.startMainPastTips();
        WinTalkTime survey = open(main);
        assertEquals("How old are you?", text(survey, R.id.firstqus_text));
        assertEquals("Do you watch videos on your phone?", text(survey, R.id.thirdqus_text));
        noEmptyOption(survey);

        View submit = survey.findViewById(R.id.submitfooter);
        pick(survey, R.id.firstqus_opt2);
        pick(survey, R.id.secondqus_opt1);
        // Question three is still unanswered, so the submit must stop on the selectoptions toast
        // without moving on.
        submit.performClick();
        assertEquals("an unanswered question stops the page", survey.getString(R.string.selectoptions), ShadowToast.getTextOfLatestToast());
        pick(survey, R.id.thirdqus_opt2);
        submit.performClick();
        // Answering No (opt2) to question three skips question four, and question five comes next;
        // the upload below lists answers for 1, 2, 3, 5, 6 and 7, with no 4.
        assertEquals("No leads to question 5", "Would you watch videos of your favourite stars?", text(survey, R.id.nextqu_text));
        pick(survey, R.id.nextqu_opt1);
        submit.performClick();
        // After question five the end page shows, with its own two questions.
        assertEquals(View.VISIBLE, survey.findViewById(R.id.endqus).getVisibility());
        assertEquals("How did you hear of this app?", text(survey, R.id.endfirstqus_text));
        noEmptyOption(survey);
        pick(survey, R.id.endfirstqus_opt2);
        pick(survey, R.id.endsecondqus_opt1);
        submit.performClick();
        assertEquals(View.VISIBLE, survey.findViewById(R.id.surveycomplete).getVisibility());
        // Completion is kept in the default preferences as the string "true", which the Videos
        // page reads to hide the footer.
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(survey).getString("SURVEYCOMPLETED", null));

        Wait.until(() -> !server.requests("/AppSurvey/ResponseFromApp.action").isEmpty());
        String answers = server.requests("/AppSurvey/ResponseFromApp.action").get(0).body;
        for (String answer : new String[] {"1$18-25$", "2$Videos$", "3$No$", "5$Yes$", "6$TV$", "7$Yes$"})
            assertTrue(answers + " has " + answer, answers.contains(answer));
        // The saved-answers file is expected to be removed once the answers have been sent.
        Wait.until(() -> !new File(survey.getFilesDir(), "surveyResultsPath.bin").exists());

        survey.getSupportActionBar().getCustomView().findViewById(R.id.wintalktime_back).performClick();
        // The back button closes the survey with result code 5.
        assertEquals(5, shadowOf(survey).getResultCode());
        // Leaving Videos and coming back rebuilds the page, so the footer's visibility is read
        // fresh.
        HelpTest.page(main, VideosFragment.class).findViewById(R.id.footerLLview).performClick();
        Wait.until(() -> main.findViewById(R.id.backtovideos) != null);
        main.findViewById(R.id.backtovideos).performClick();
        Wait.until(() -> main.findViewById(R.id.videos_listview) != null);
        assertEquals("the survey footer is gone", View.GONE, HelpTest.page(main, VideosFragment.class).findViewById(R.id.footerLL2).getVisibility());
    }

    @Test
    public void withoutStartIdsOrSavedAnswersTheSurveyStartsAndKeepsAnswers() throws Exception {
        Device.onWifi();
        MainActivity main = MainScreenTest.startMainPastTips();
        // The app's database is edited in place: question one gets an empty SSTATIC_ID, and an
        // empty saved list is written, to show the survey still starts from these.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("APTV_DB.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE SURVEY SET SSTATIC_ID = ? WHERE QUES_ID = ?", new Object[] {"", "1"});
        db.close();
        String saved = new File(main.getFilesDir(), "surveyResultsPath.bin").getPath();
        Common.saveObject(new ArrayList(), saved);
        WinTalkTime survey = open(main);
        assertEquals("the first three questions", "How old are you?", text(survey, R.id.firstqus_text));
        assertEquals("Do you watch videos on your phone?", text(survey, R.id.thirdqus_text));
        pick(survey, R.id.firstqus_opt2);
        pick(survey, R.id.secondqus_opt1);
        pick(survey, R.id.thirdqus_opt2);
        survey.findViewById(R.id.submitfooter).performClick();
        // A single page's submit is enough for its answers to reach the local file, here as
        // "1$18-25$".
        assertTrue(String.valueOf(Common.readObject(saved)).contains("1$18-25$"));
    }
}
