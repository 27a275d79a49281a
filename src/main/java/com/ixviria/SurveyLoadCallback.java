/*
 * Receives the fetched survey rows for WinTalkTime, stores them as activity.questionList and
 * resumes the survey. Each row is read as a HashMap<String,String> with keys VERSION, QUES_ID,
 * QUESTION, OPTION, SSTATIC_ID, ESTATIC_ID and ANSWER_NO. The loop only logs these values and
 * keeps none of the locals.
 */
package com.ixviria;

import android.util.Log;

import com.ellavik.android.engine.callback.ListListener;

import java.util.HashMap;
import java.util.List;

final class SurveyLoadCallback implements ListListener {
    final WinTalkTime activity;

    SurveyLoadCallback(WinTalkTime activity) {

        this.activity = activity;
    }

    @Override
    public final void onListFetched(List rows) {
        // A null or empty list leaves questionList as it was and never calls resumeSurvey.
        if (rows != null && rows.size() > 0) {
            // The list is stored as given, before any logging, so resumeSurvey sees every fetched
            // row in order.
            activity.questionList = rows;
            String questionId = new String();
            String question = new String();
            String endStaticId = new String();
            String options = new String();
            String answerNo = new String();
            String surveyVersion = new String();
            String startStaticId;

            if (rows != null && rows.size() > 0) {
                Log.i(activity.logTag, "key value size " + rows.size());
                for (int i=0; i <  rows.size(); i++) {
                    surveyVersion = ((HashMap<String, String>)  rows.get(i)).get("VERSION");
                    questionId = ((HashMap<String, String>)  rows.get(i)).get("QUES_ID");
                    question = ((HashMap<String, String>)  rows.get(i)).get("QUESTION");
                    options = ((HashMap<String, String>)  rows.get(i)).get("OPTION");
                    startStaticId = ((HashMap<String, String>)  rows.get(i)).get("SSTATIC_ID");
                    endStaticId = ((HashMap<String, String>)  rows.get(i)).get("ESTATIC_ID");

                    Log.i(activity.logTag, "survey version : " + surveyVersion + "survey question id :" + questionId + "survey question :" + question + "survey options :" + options);
                    answerNo = ((HashMap<String, String>)  rows.get(i)).get("ANSWER_NO");
                    startStaticId = ((HashMap<String, String>)  rows.get(i)).get("SSTATIC_ID");
                    Log.i(activity.logTag, "survey ANSWERNO :" + answerNo);
                    Log.i(activity.logTag, "survey Sstatic id :" + startStaticId);
                }
                // resumeSurvey runs once, after the loop, with questionList already set.
                WinTalkTime.resumeSurvey(activity);
            }
        }
    }
}
