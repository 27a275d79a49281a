/*
 * Validates and records the answers on the WinTalkTime survey screen when submit is tapped.
 * Visibility decides which screen is live: if nextQuestions and startQuestions are both gone it is
 * the closing questions, if only nextQuestions is gone it is the opening set of up to three, and
 * otherwise it is the single next question. Each chosen answer is added to activity.pendingAnswers
 * as "questionId$answerText$serverTime". Then LASTQUESTIONNO and LASTQUESTIONANS are committed to
 * activity.prefs before savePendingAnswers runs, and the flow ends in showSurveyComplete or
 * WinTalkTime.openNextQuestion.
 */
package com.ixviria;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class SurveySubmitClickListener implements View.OnClickListener {
    final WinTalkTime activity;

    SurveySubmitClickListener(WinTalkTime activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // The list is created on first use, and later submits append to that same list.
        if (activity.pendingAnswers == null) {
            activity.pendingAnswers = new ArrayList<String>();
        }
        String otherAns = "";


        // When answerEdit accepts touch focus, typed text is required on every screen. Empty text
        // shows the selectoptions toast and returns before any answer is read, though text made
        // only of spaces passes.
        if(activity.answerEdit.isFocusableInTouchMode()) {
             otherAns = activity.answerEdit.getText().toString();
            if(otherAns.equalsIgnoreCase("") || otherAns.length() <= 0) {
                Toast.makeText(activity.getApplicationContext(), R.string.selectoptions, Toast.LENGTH_LONG).show();
                return;
            }
        }


        if (activity.nextQuestions.getVisibility() == View.GONE
                && activity.startQuestions.getVisibility() == View.GONE) {

            // A group with nothing checked reports -1, which is what the size checks below test.
            int fgrid = activity.endFirstRadioGroup.getCheckedRadioButtonId();
            int sgrid = activity.endSecondRadioGroup.getCheckedRadioButtonId();
            int tgrid = activity.endThirdRadioGroup.getCheckedRadioButtonId();
            Log.i(activity.logTag,"fgrid :"+fgrid+"sgrid :"+sgrid+"tgrid :"+tgrid);
            boolean isValid = true;

            // Only sizes 1 to 3 are checked, and any other size leaves isValid true.
            switch (activity.endQuestionIds.size()) {
                case 1:
                    if (fgrid == -1) {
                        isValid = false;
                    }

                    break;
                case 2:
                    if (fgrid == -1 || sgrid == -1) {
                        isValid = false;
                    }

                    break;
                case 3:
                    if (fgrid == -1 || sgrid == -1 || tgrid == -1) {
                        isValid = false;
                    }
                    break;
            }
            if (!isValid) {
                // If a choice is missing, the closing questions are shown again with a toast and
                // nothing is recorded.
                activity.showEndQuestions();
                Toast.makeText(activity.getApplicationContext(), R.string.selectoptions,
                        Toast.LENGTH_LONG).show();

            } else {
                activity.spareRadio = (RadioButton) activity.endFirstRadioGroup
                        .findViewById(fgrid);

                String answer = null;
                if (activity.spareRadio != null) {
                    answer = activity.spareRadio.getText().toString();

                    // Example: id Q7 with the button "Yes" checked is added as "Q7$Yes$" followed
                    // by the server time.
                    answer = activity.endQuestionIds.get(0) + "$" + answer + "$"
                            + EngineUtils.getServerTime();
                    activity.pendingAnswers.add(answer);
                }

                // The second and third groups are read only when endQuestionIds holds that many
                // ids, so a two-question screen ignores the third group.
                if (activity.endQuestionIds.size() > 1) {
                    activity.spareRadio = (RadioButton) activity.endSecondRadioGroup
                            .findViewById(sgrid);

                    if (activity.spareRadio != null) {
                        answer = activity.spareRadio.getText().toString();

                        answer = activity.endQuestionIds.get(1) + "$" + answer + "$"
                                + EngineUtils.getServerTime();
                        activity.pendingAnswers.add(answer);
                    }
                    if (activity.endQuestionIds.size() > 2) {
                        activity.spareRadio = (RadioButton) activity.endThirdRadioGroup
                                .findViewById(tgrid);

                        if (activity.spareRadio != null) {
                            answer = activity.spareRadio.getText().toString();

                            answer = activity.endQuestionIds.get(2) + "$" + answer
                                    + "$" + EngineUtils.getServerTime();
                            activity.pendingAnswers.add(answer);
                        }
                    }
                }

                SharedPreferences.Editor editor = activity.prefs.edit();
                // This path writes 99999 to both keys and commits them before the answers are
                // saved and the completion view is shown.
                editor.putString("LASTQUESTIONNO", "99999");
                editor.putString("LASTQUESTIONANS", "99999");
                editor.commit();


                activity.savePendingAnswers();

                activity.showSurveyComplete();

            }

        } else if (activity.nextQuestions.getVisibility() == View.GONE) {
            int firstgrid = activity.firstRadioGroup.getCheckedRadioButtonId();
            int secondgrid = activity.secondRadioGroup.getCheckedRadioButtonId();
            int thirdgrid = activity.thirdRadioGroup.getCheckedRadioButtonId();

            boolean isValid = true;

            // The size picks which groups must be checked, and spareRadio is set to the checked
            // button of the last required group. A size of 0 or above 3 fails validation.
            switch (activity.selectedQuestionIds.size()) {
                case 1:
                    if (firstgrid == -1) {
                        isValid = false;
                    } else {
                        activity.spareRadio = (RadioButton) activity.firstRadioGroup
                                .findViewById(firstgrid);
                    }
                    break;
                case 2:
                    if (firstgrid == -1 || secondgrid == -1) {
                        isValid = false;
                    } else {
                        activity.spareRadio = (RadioButton) activity.secondRadioGroup
                                .findViewById(secondgrid);
                    }
                    break;
                case 3:
                    if (firstgrid == -1 || secondgrid == -1 || thirdgrid == -1) {
                        isValid = false;
                    } else {
                        activity.spareRadio = (RadioButton) activity.thirdRadioGroup
                                .findViewById(thirdgrid);
                    }
                    break;
                default:
                    isValid = false;
                    break;
            }
            if (isValid) {

                String s = null;

                // Answers are added group by group in order, each step guarded by the size, so
                // pendingAnswers gains one entry per required question.
                RadioButton selectedRadioButton = (RadioButton) activity.firstRadioGroup
                        .findViewById(firstgrid);

                if (selectedRadioButton != null) {
                    CharSequence selected;

                    selected = selectedRadioButton.getText();

                    s = activity.selectedQuestionIds.get(0) + "$" + selected
                            + "$" + EngineUtils.getServerTime();
                    activity.pendingAnswers.add(s);

                }
                Log.i(activity.logTag, "selected answer 1"+s);
                if (activity.selectedQuestionIds.size() > 1) {
                    selectedRadioButton = (RadioButton) activity.secondRadioGroup
                            .findViewById(secondgrid);

                    if (selectedRadioButton != null) {
                        CharSequence selected = selectedRadioButton.getText();

                        s = activity.selectedQuestionIds.get(1) + "$" + selected
                                + "$" + EngineUtils.getServerTime();
                        activity.pendingAnswers.add(s);

                    }
                }
                Log.i(activity.logTag, "selected answer 2"+s);
                if (activity.selectedQuestionIds.size() > 2) {
                    selectedRadioButton = (RadioButton) activity.thirdRadioGroup
                            .findViewById(thirdgrid);

                    if (selectedRadioButton != null) {
                        CharSequence selected = selectedRadioButton.getText();

                        s = activity.selectedQuestionIds.get(2) + "$" + selected
                                + "$" + EngineUtils.getServerTime();
                        activity.pendingAnswers.add(s);
                    }

                }
                Log.i(activity.logTag, "selected answer 3"+s);
                // The opening questions are hidden whether or not spareRadio was found.
                activity.startQuestions.setVisibility(View.GONE);

                // spareRadio holds the last group's button here, so LASTQUESTIONNO gets the last
                // selected question id and LASTQUESTIONANS gets its label, and openNextQuestion
                // receives the same pair. Example: ids [A, B] with "No" checked in the second
                // group store B and "No".
                if (activity.spareRadio != null) {
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString("LASTQUESTIONNO", (String) activity.selectedQuestionIds
                            .get(activity.selectedQuestionIds.size() - 1));
                    editor.putString("LASTQUESTIONANS", activity.spareRadio.getText()
                            .toString());
                    editor.commit();

                    activity.savePendingAnswers();
                    WinTalkTime.openNextQuestion(activity, (String) activity.selectedQuestionIds.get(activity.selectedQuestionIds.size()-1),activity.spareRadio.getText().toString());

                }

            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.selectoptions,
                        Toast.LENGTH_SHORT).show();
            }

        } else {


            int rgrid = activity.nextRadioGroup.getCheckedRadioButtonId();
            // The free-text box is hidden on every submit of this screen, valid or not, after its
            // text was already read into otherAns.
            activity.answerEdit.setVisibility(View.GONE);
            if (rgrid != -1) {


                // Clearing the check resets the group for the next question, and the button can
                // still be found by rgrid afterwards.
                activity.nextRadioGroup.clearCheck();
                activity.spareRadio = (RadioButton) activity.nextRadioGroup
                        .findViewById(rgrid);

                if (activity.spareRadio != null) {

                    CharSequence selected = activity.spareRadio.getText();
                    // A choice labelled other or others, in any case, is recorded with the typed
                    // text instead: "Other" with "Radio" typed records "Radio".
                    if(selected.toString().equalsIgnoreCase("other") || selected.toString().equalsIgnoreCase("others")) {
                        selected = otherAns;
                    }
                    String  s = activity.currentQuestionId + "$" + selected + "$"
                            + EngineUtils.getServerTime();
                    Log.i(activity.logTag, "selected answer 3" + s+"::"+otherAns);
                    activity.pendingAnswers.add(s);

                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString("LASTQUESTIONNO", activity.currentQuestionId
                            + "");
                    // LASTQUESTIONANS keeps the button label rather than the typed text, so
                    // "Other" is stored even when otherAns replaced it in the answer.
                    editor.putString("LASTQUESTIONANS", activity.spareRadio
                            .getText().toString());
                    editor.commit();

                    activity.savePendingAnswers();
                    // currentQuestionId counts questionList rows from 1, so a value of 3 reads row
                    // index 2 and passes its QUES_ID with the label.
                    WinTalkTime.openNextQuestion(activity, (String) ((HashMap) activity.questionList.get(
                            activity.currentQuestionId - 1)).get("QUES_ID"), activity.spareRadio.getText().toString());
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.selectoptions,
                        Toast.LENGTH_LONG).show();
            }
        }


    }
}
