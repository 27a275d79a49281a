package com.ixviria;

import android.util.Log;

import com.ellavik.android.engine.callback.ListListener;

import java.util.HashMap;
import java.util.List;

/**
 * Stores the received survey list as questionList and then shows the survey. A null or empty list
 * does nothing.
 */
final class SurveyLoadCallback implements ListListener {
    final WinTalkTime activity;

    SurveyLoadCallback(WinTalkTime activity) {

        this.activity = activity;
    }

    @Override
    public final void onListFetched(List array) {
        if (array != null && array.size() > 0) {
            // Each element must be a HashMap<String, String>, otherwise the casts below fail.
            activity.questionList = array;
            String ques_id = new String();
            String ques = new String();
            String static_id = new String();
            String ans = new String();
            String strAnsno = new String();
            String surveyVersion = new String();
            String ind;

            if (array != null && array.size() > 0) {
                Log.i(activity.logTag, "key value size " + array.size());
                for (int i=0; i <  array.size(); i++) {
                    // Keys read per entry are VERSION, QUES_ID, QUESTION, OPTION, SSTATIC_ID,
                    // ESTATIC_ID and ANSWER_NO. An absent key yields null in the log.
                    surveyVersion = ((HashMap<String, String>)  array.get(i)).get("VERSION");
                    ques_id = ((HashMap<String, String>)  array.get(i)).get("QUES_ID");
                    ques = ((HashMap<String, String>)  array.get(i)).get("QUESTION");
                    ans = ((HashMap<String, String>)  array.get(i)).get("OPTION");
                    ind = ((HashMap<String, String>)  array.get(i)).get("SSTATIC_ID");
                    static_id = ((HashMap<String, String>)  array.get(i)).get("ESTATIC_ID");

                    Log.i(activity.logTag, "survey version : " + surveyVersion + "survey question id :" + ques_id + "survey question :" + ques + "survey options :" + ans);
                    strAnsno = ((HashMap<String, String>)  array.get(i)).get("ANSWER_NO");
                    ind = ((HashMap<String, String>)  array.get(i)).get("SSTATIC_ID");
                    Log.i(activity.logTag, "survey ANSWERNO :" + strAnsno);
                    Log.i(activity.logTag, "survey Sstatic id :" + ind);
                }
                // showSurvey runs once, after every entry has been read.
                WinTalkTime.resumeSurvey(activity);
            }
        }
    }
}
