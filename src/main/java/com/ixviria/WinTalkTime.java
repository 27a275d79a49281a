/*
 * Runs a branching multiple-choice survey screen on Android. onCreate wires the layout, a custom
 * action bar and an async load through EngineHelper, and the survey data lives in questionList, a
 * list of HashMap rows where question id n sits at row n-1. resumeSurvey reads the saved question
 * number and answer from prefs and picks one of four panels: up to three start questions, one
 * branching next question, up to three end questions, or the completion view. showNextQuestion
 * follows a row's ANSWER_YES, ANSWER_NO or ANSWER_NONE link to another row, and a link of A to D
 * leads to the end block instead. questionList and the view fields set in onCreate must both be
 * ready before resumeSurvey runs.
 */
package com.ixviria;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.helper.async.EngineHelper;
import com.platform.data.Muftapplication;
import com.platform.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class WinTalkTime extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Created in onCreate, which uses it to start the asynchronous refresh that is handed a
	 * SurveyLoadCallback for this activity.
	 */
	public EngineHelper engineHelper = null;
	public String logTag = "WinTalkTime";
	/**
	 * Panel for the block of start questions; nextQuestions holds the single branching question
	 * shown by showNextQuestion.
	 */
	LinearLayout startQuestions = null; 
	LinearLayout nextQuestions = null; 
	private TextView nextNumberText = null;
	private TextView nextQuestionText = null;
	private RadioButton nextOpt1 = null;
	private RadioButton nextOpt2 = null;
	private RadioButton nextOpt3 = null;
	private RadioButton nextOpt4 = null;
	private int currentIndex = -1;
	private int lastAnswerIndex = -1;
	private LinearLayout endQuestions = null;
	private LinearLayout submitFooter = null;
	private LinearLayout surveyCompleteView = null;
	EditText answerEdit = null;
	/**
	 * Set to true at the end of showEndQuestions and set back to false only through resetEndShown.
	 */
	boolean endShown = false;
	
	/**
	 * Rows are HashMaps read by the keys QUES_ID, QUESTION, OPTION, ANSWER_YES, ANSWER_NO and
	 * ANSWER_NONE, and question id n is always looked up at position n-1. Row 0 also carries
	 * SSTATIC_ID and ESTATIC_ID, the comma lists of start and end question ids.
	 */
	List questionList = null;
	/**
	 * Answers not yet written to storage; savePendingAnswers appends them to the stored file and
	 * then empties this list.
	 */
	public List pendingAnswers = null;
	/**
	 * Set by showNextQuestion to the parsed QUES_ID of the row it displays.
	 */
	public int currentQuestionId = 0;
	/**
	 * Ids, as strings, of the start questions; showFirstQuestions renders at most the first three.
	 */
	public List selectedQuestionIds = null;
	/**
	 * Ids, as strings, of the end questions, filled from ESTATIC_ID by splitStaticIds;
	 * showEndQuestions renders at most three.
	 */
	public List endQuestionIds = null;
	private Typeface customTypeface = null;
	private View actionBarView = null;
	ActionBar actionBar = null;
	
	/**
	 * In onCreate only nextRadioGroup gets this activity as its change listener; the other groups
	 * are just looked up.
	 */
	RadioGroup firstRadioGroup = null;
	RadioGroup secondRadioGroup = null;
	RadioGroup thirdRadioGroup = null;
	RadioGroup nextRadioGroup = null;
	RadioGroup endFirstRadioGroup = null;
	RadioGroup endSecondRadioGroup = null;
	RadioGroup endThirdRadioGroup = null;
	RadioButton spareRadio = null;
	
	/**
	 * Package-named private preferences that hold LASTQUESTIONNO and LASTQUESTIONANS; the
	 * SURVEYCOMPLETED flag goes to defaultPrefs instead.
	 */
	SharedPreferences prefs = null;
	private SharedPreferences defaultPrefs = null;
	
	/**
	 * Compared case-insensitively with "false" in showSurveyComplete; while it matches, the
	 * completion flag is written.
	 */
	private String surveyCompleted  = "false";
	
	/**
	 * Turns a numeric string into an int and returns -1 when parsing fails, which includes null,
	 * empty or non-numeric input, since Integer.parseInt throws NumberFormatException for all of
	 * these. A literal "-1" also yields -1, so callers cannot tell it from a failure.
	 */
	private int parseIntSafe(String index)
	{
		int indexInt = -1;
		
		try {
			indexInt = Integer.parseInt(index);
		} catch (NumberFormatException e) {
			Log.i(logTag, e.getMessage());
		}
		
		return indexInt;
		
	}
	
	// Restores the survey from the last saved question number and answer
	static void resumeSurvey(WinTalkTime activity)
	{
		// With no saved values both reads give null, and parseIntSafe(null) gives -1, so a fresh
		// start reaches the final else branch.
		String lastQuestionNo = activity.prefs.getString("LASTQUESTIONNO", null);
		String lastQuestionAns = activity.prefs.getString("LASTQUESTIONANS", null);
		
		List startIds = new ArrayList();
		
		// Row 0 must carry SSTATIC_ID; a null value makes the StringTokenizer constructor throw a
		// NullPointerException.
		String startStaticIds = (String)((HashMap)activity.questionList.get(0)).get("SSTATIC_ID");
		
		StringTokenizer idTok = new StringTokenizer(startStaticIds, ",");
		
		// The unrolled checks take up to four tokens per pass but still collect every token in
		// order, so "1,2,3" gives ["1","2","3"].
		while(idTok.hasMoreElements())
	    {
			startIds.add(idTok.nextElement().toString());
			
			if(idTok.hasMoreElements())
			startIds.add(idTok.nextElement().toString());
			
			if(idTok.hasMoreElements())
			startIds.add(idTok.nextElement().toString());
			
			if(idTok.hasMoreElements())
			startIds.add(idTok.nextElement().toString());
	    }
		
		activity.selectedQuestionIds = startIds;
		// End ids are gathered now too, so both start and end blocks are ready whichever panel is
		// chosen below.
		activity.endQuestionIds = activity.splitStaticIds();
		
		// 99999 is the saved question number that marks the survey as finished, so only the
		// completion view is shown.
		if(activity.parseIntSafe(lastQuestionNo) == 99999)
		{
			activity.showSurveyComplete();
		}
		else if(lastQuestionNo != null && activity.hasValidAnswer(activity.parseIntSafe(lastQuestionNo), lastQuestionAns))
		{
			activity.showEndQuestions();
		}
		else
		{
			Log.i("WinTalkTime", " lastQuestion_number :" + lastQuestionNo);
			
			if(lastQuestionNo == null)
			{
				if(activity.selectedQuestionIds != null && activity.selectedQuestionIds.size() > 0)
				{
					activity.showFirstQuestions(activity.selectedQuestionIds);
				}
				else
				{
					// When SSTATIC_ID yields no ids, this fixed list, the first three questions,
					// is used. Each id is later mapped to row id-1.
					activity.selectedQuestionIds = new ArrayList();
					
					activity.selectedQuestionIds.add("1");
					activity.selectedQuestionIds.add("2");
					activity.selectedQuestionIds.add("3");
					
					activity.showFirstQuestions(activity.selectedQuestionIds);
				}
			}
			else if(lastQuestionNo.equalsIgnoreCase("3"))
			{
				activity.startQuestions.setVisibility(View.GONE);
				
				int lastIndex = activity.parseIntSafe(lastQuestionNo);
				
				if(lastIndex != -1)
				{
					activity.showNextQuestion((String)((HashMap)activity.questionList.get(lastIndex-1)).get("QUES_ID"), lastQuestionAns);
				}
			}
			else
			{
				// Any other saved number clears the previous option choice in the next-question
				// group before resuming; clearCheck also fires onCheckedChanged, which hides the
				// free-text box.
				activity.nextRadioGroup.clearCheck();
				
				int lastIndex = activity.parseIntSafe(lastQuestionNo);
				
				if(lastIndex != -1)
				{
					activity.showNextQuestion((String)((HashMap)activity.questionList.get(lastIndex-1)).get("QUES_ID"), lastQuestionAns);
				}
			}
		}
	}
	
	/**
	 * Static entry point that lets other classes in the package reach the private
	 * showNextQuestion.
	 */
	static void openNextQuestion(WinTalkTime activity, String qid, String answer)
	{
		activity.showNextQuestion(qid, answer);
	}
	
	/**
	 * Resolves the next question from the current question id and the chosen answer text.
	 * nextIndex ends as -2 for an A to D link (end block), -1 when the link is missing or not
	 * numeric, or the 1-based number of the next row. Example: questionList has 20 rows, row 4 (id
	 * 5) has ANSWER_YES "8", answer "Yes" gives nextIndex 8, and row 7 is shown.
	 */
	private void showNextQuestion(String qid,String answer)
	{
		int index = parseIntSafe(qid);
		int nextIndex = -1;
		
		if(hasValidAnswer(index,answer))
		{
			nextIndex = -2;
		}
		else
		{
			// The answer text chooses the link case-insensitively; any text other than yes or no,
			// such as an option label, uses ANSWER_NONE.
			if(answer.equalsIgnoreCase("yes"))
			{
				nextIndex = parseIntSafe((String)((HashMap)questionList.get(index-1)).get("ANSWER_YES"));
			}
			else
			if(answer.equalsIgnoreCase("no"))
			{
				nextIndex = parseIntSafe((String)((HashMap)questionList.get(index-1)).get("ANSWER_NO"));
			}
			else
			{
				nextIndex = parseIntSafe((String)((HashMap)questionList.get(index-1)).get("ANSWER_NONE"));
			}
		}
		
		if(nextIndex == -2)
		{
			showEndQuestions();
		}
		else if(nextIndex == -1)
		{
			Toast.makeText(this, "Unable to Load", Toast.LENGTH_LONG).show();
		}
		else if(nextIndex > questionList.size() || nextIndex == 0)
		{
			Toast.makeText(this, "Next question not available", Toast.LENGTH_LONG).show();
		}
		else
		{
			// Hides and locks the free-text box that an "other" choice on the previous question
			// may have opened; onCheckedChanged opens it again only for option 3 or 4.
			answerEdit.setVisibility(View.GONE);
			answerEdit.setEnabled(false);
			answerEdit.setInputType(InputType.TYPE_NULL);
			answerEdit.setFocusableInTouchMode(false);
			answerEdit.clearFocus();
			
			
			nextQuestions.setVisibility(View.VISIBLE); 
			
			// validate and show the questions
			currentQuestionId = parseIntSafe((String)((HashMap)questionList.get(nextIndex-1)).get("QUES_ID"));
			nextQuestionText.setText((String)((HashMap)questionList.get(nextIndex-1)).get("QUESTION"));
			
			List options = new ArrayList();
			
			String optionVal = (String)((HashMap)questionList.get(nextIndex-1)).get("OPTION");
			
			
			// Same comma split as splitOptions: empty tokens are skipped and spaces around commas
			// are kept.
			StringTokenizer optTok = new StringTokenizer(optionVal, ",");
			
			while(optTok.hasMoreElements())
		    {
				options.add(optTok.nextElement().toString());
				
				if(optTok.hasMoreElements())
					options.add(optTok.nextElement().toString());
		    	
				if(optTok.hasMoreElements())
					options.add(optTok.nextElement().toString());
			
				if(optTok.hasMoreElements())
					options.add(optTok.nextElement().toString());
				
				if(optTok.hasMoreElements())
					options.add(optTok.nextElement().toString());
		
				if(optTok.hasMoreElements())
					options.add(optTok.nextElement().toString());
		    }
			
			// When OPTION gives no tokens, the four buttons keep their previous text and
			// visibility.
			if(options.size()>0)
			{
				// All four buttons are hidden first, so only as many as the new question has are
				// shown again.
				nextOpt1.setVisibility(View.GONE);
				nextOpt2.setVisibility(View.GONE);
				nextOpt3.setVisibility(View.GONE);
				nextOpt4.setVisibility(View.GONE);
				
				switch(options.size())
				{
					case 1:
						
						nextOpt1.setText((String)options.get(0));
						nextOpt1.setVisibility(View.VISIBLE);
						
						break;
						
					case 2:
						
						nextOpt1.setText((String)options.get(0));
						nextOpt2.setText((String)options.get(1));
						nextOpt1.setVisibility(View.VISIBLE);
						nextOpt2.setVisibility(View.VISIBLE);
						
						break;
					
					case 3:
						
						nextOpt1.setText((String)options.get(0));
						nextOpt2.setText((String)options.get(1));
						nextOpt3.setText((String)options.get(2));
						nextOpt1.setVisibility(View.VISIBLE);
						nextOpt2.setVisibility(View.VISIBLE);
						nextOpt3.setVisibility(View.VISIBLE);
						
						break;
					
					// With five or six tokens only the first four are shown, because the layout
					// has just four option buttons; with more than six no case matches and all
					// four stay hidden.
					case 4:
					case 5:
					case 6:
						
						nextOpt1.setText((String)options.get(0));
						nextOpt2.setText((String)options.get(1));
						nextOpt3.setText((String)options.get(2));
						nextOpt4.setText((String)options.get(3));
						nextOpt1.setVisibility(View.VISIBLE);
						nextOpt2.setVisibility(View.VISIBLE);
						nextOpt3.setVisibility(View.VISIBLE);
						nextOpt4.setVisibility(View.VISIBLE);
						
						break;
	
				}
			}
		}
	}
	
	/**
	 * Fills the start block from the ids in the list, at most three questions, each looked up at
	 * row id-1. Each question's OPTION must split into at least two tokens, because options 1 and
	 * 2 are always set; options 3 and 4 appear only when present. The size checks read
	 * selectedQuestionIds while ids come from the parameter, which matches because every call in
	 * this class passes selectedQuestionIds.
	 */
	private void showFirstQuestions(List startTextQuestionIds)
	{
		List options = splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(0))-1)).get("OPTION"));
		
		TextView tv = (TextView) findViewById(R.id.firstqus_text);
		tv.setText((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(0))-1)).get("QUESTION"));
		RadioButton rb1 = (RadioButton) findViewById(R.id.firstqus_opt1);
		rb1.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(0))-1)).get("OPTION")).get(0));
		RadioButton rb2 = (RadioButton) findViewById(R.id.firstqus_opt2);
		rb2.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(0))-1)).get("OPTION")).get(1));
		RadioButton rb3 = (RadioButton) findViewById(R.id.firstqus_opt3);
		RadioButton rb4 = (RadioButton) findViewById(R.id.firstqus_opt4);
		
		// Buttons 3 and 4 start hidden and are shown only when the split has more than two or
		// three tokens, so a 2-option question shows two buttons.
		rb3.setVisibility(View.GONE);
		rb4.setVisibility(View.GONE);
		
		if(options.size()>2)
		{
			rb3.setVisibility(View.VISIBLE);
			rb3.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(0))-1)).get("OPTION")).get(2));
			if(options.size()>3)
			{
				rb4.setVisibility(View.VISIBLE);
				rb4.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(0))-1)).get("OPTION")).get(3));
			}
		}
		
		if(customTypeface!=null)
		{
			rb1.setTypeface(customTypeface);
			rb2.setTypeface(customTypeface);
			rb3.setTypeface(customTypeface);
			rb4.setTypeface(customTypeface);
		}
		
		// The second and third questions' number label, text and options are made visible only
		// when a second or third id exists.
		if(selectedQuestionIds.size()>1)
		{
			options = splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(1))-1)).get("OPTION"));
			
			((TextView)findViewById(R.id.secondqus_number)).setVisibility(View.VISIBLE);
			tv = (TextView) findViewById(R.id.secondqus_text);
			tv.setVisibility(View.VISIBLE);
			tv.setText((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(1))-1)).get("QUESTION"));
			rb1 = (RadioButton) findViewById(R.id.secondqus_opt1);
			rb1.setVisibility(View.VISIBLE);
			rb1.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(1))-1)).get("OPTION")).get(0));
			rb2 = (RadioButton) findViewById(R.id.secondqus_opt2);
			rb2.setVisibility(View.VISIBLE);
			rb2.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(1))-1)).get("OPTION")).get(1));
			rb3 = (RadioButton) findViewById(R.id.secondqus_opt3);
			rb4 = (RadioButton) findViewById(R.id.secondqus_opt4);
			
			rb3.setVisibility(View.GONE);
			rb4.setVisibility(View.GONE);
			
			if(options.size()>2)
			{
				rb3.setVisibility(View.VISIBLE);
				rb3.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(1))-1)).get("OPTION")).get(2));
				if(options.size()>3)
				{
					rb4.setVisibility(View.VISIBLE);
					rb4.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(1))-1)).get("OPTION")).get(3));	
				}
			}
			
			if(customTypeface!=null)
			{
				rb1.setTypeface(customTypeface);
				rb2.setTypeface(customTypeface);
				rb3.setTypeface(customTypeface);
				rb4.setTypeface(customTypeface);
			}
			
			if(selectedQuestionIds.size()>2)
			{
				options = splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(2))-1)).get("OPTION"));
				
				((TextView)findViewById(R.id.thirdqus_number)).setVisibility(View.VISIBLE);
				tv = (TextView) findViewById(R.id.thirdqus_text);
				tv.setText((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(2))-1)).get("QUESTION"));
				tv.setVisibility(View.VISIBLE);
				
				rb1 = (RadioButton) findViewById(R.id.thirdqus_opt1);
				rb1.setVisibility(View.VISIBLE);
				rb1.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(2))-1)).get("OPTION")).get(0));
				rb2 = (RadioButton) findViewById(R.id.thirdqus_opt2);
				rb2.setVisibility(View.VISIBLE);
				rb2.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(2))-1)).get("OPTION")).get(1));
				rb3 = (RadioButton) findViewById(R.id.thirdqus_opt3);
				rb4 = (RadioButton) findViewById(R.id.thirdqus_opt4);
				
				rb3.setVisibility(View.GONE);
				rb4.setVisibility(View.GONE);
				
				if(options.size()>2)
				{
					rb3.setVisibility(View.VISIBLE);
					rb3.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(2))-1)).get("OPTION")).get(2));
					if(options.size()>3)
					{
						rb4.setVisibility(View.VISIBLE);
						rb4.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)startTextQuestionIds.get(2))-1)).get("OPTION")).get(3));	
					}
				}
				
				if(customTypeface!=null)
				{
					rb1.setTypeface(customTypeface);
					rb2.setTypeface(customTypeface);
					rb3.setTypeface(customTypeface);
					rb4.setTypeface(customTypeface);
				}
			}
			
		}
		
		// The block and the submit footer are shown only after all texts are set.
		startQuestions.setVisibility(View.VISIBLE);
		submitFooter.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Switches the free-text answer box on or off together with its editability, input type and
	 * focus. Both paths clear the text, so whatever was typed is gone once the box is hidden or
	 * reopened.
	 */
	private void setInputVisible(boolean status)
	{
		if(status)
		{
			answerEdit.setEnabled(status);
			answerEdit.setVisibility(View.VISIBLE);
			answerEdit.setText("");
			answerEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			answerEdit.setFocusableInTouchMode(true);
			answerEdit.requestFocus();	
		}
		else if(!status)
		{
			answerEdit.setEnabled(status);
			answerEdit.setVisibility(View.GONE);
			answerEdit.setInputType(InputType.TYPE_NULL);
			answerEdit.setFocusableInTouchMode(false);
			answerEdit.setText("");
			answerEdit.clearFocus();
		}
	}
	
	/**
	 * Returns true when the link chosen by the answer on question index (1-based) is a letter A to
	 * D, case-insensitive, rather than a row number; showNextQuestion and resumeSurvey read this
	 * as the end of the branch. Example: row 3 has ANSWER_NO "c", so hasValidAnswer(4, "No") is
	 * true; ANSWER_NONE "7" gives false. A null answer throws.
	 */
	private boolean hasValidAnswer(int index, String answer)
	{
		String validAnswer = null;
		
		if(answer.equalsIgnoreCase("yes"))
			validAnswer=(String)((HashMap)questionList.get(index-1)).get("ANSWER_YES");
		else if(answer.equalsIgnoreCase("no"))
			validAnswer=(String)((HashMap)questionList.get(index-1)).get("ANSWER_NO");
		else
			validAnswer=(String)((HashMap)questionList.get(index-1)).get("ANSWER_NONE");

		if(validAnswer !=null && 
				(validAnswer.equalsIgnoreCase("A") ||
				validAnswer.equalsIgnoreCase("B") ||
				validAnswer.equalsIgnoreCase("C") ||
				validAnswer.equalsIgnoreCase("D") 
				))
		{
			return true;
		}	
		
		return false;
		
	}
	
	/**
	 * Splits a comma list into its tokens, in order and with no limit on count. StringTokenizer
	 * skips empty tokens and keeps spaces, so "Yes,,No" gives ["Yes","No"] and "Yes, No" gives
	 * ["Yes"," No"]. A null argument throws.
	 */
	private static List splitOptions(String options)
	{
		List optionlists = new ArrayList();
		
		StringTokenizer optTok = new StringTokenizer(options, ",");
		
		while(optTok.hasMoreElements())
	    {
			optionlists.add(optTok.nextElement().toString());
			
			if(optTok.hasMoreElements())
			optionlists.add(optTok.nextElement().toString());
			
			if(optTok.hasMoreElements())
			optionlists.add(optTok.nextElement().toString());
			
			if(optTok.hasMoreElements())
			optionlists.add(optTok.nextElement().toString());
			
			if(optTok.hasMoreElements())
			optionlists.add(optTok.nextElement().toString());
			
			if(optTok.hasMoreElements())
			optionlists.add(optTok.nextElement().toString());
	    }
		 
	  
	   return optionlists;
	}
	
	
	/**
	 * Splits row 0's ESTATIC_ID into end question ids the same way resumeSurvey splits SSTATIC_ID;
	 * a null ESTATIC_ID makes the tokenizer throw.
	 */
	final List splitStaticIds()
	{
		List staticQuestions = new ArrayList();
		
		String staticQuestionids = (String)((HashMap)questionList.get(0)).get("ESTATIC_ID");
		
		StringTokenizer optTok = new StringTokenizer(staticQuestionids, ",");
		
		while(optTok.hasMoreElements())
	    {
			staticQuestions.add(optTok.nextElement().toString());
	    	
			if(optTok.hasMoreElements())
			staticQuestions.add(optTok.nextElement().toString());
			
			if(optTok.hasMoreElements())
			staticQuestions.add(optTok.nextElement().toString());
			
			if(optTok.hasMoreElements())
			staticQuestions.add(optTok.nextElement().toString());
	    }
		
		return staticQuestions;
	}
	
	/**
	 * Shows the end block in place of the start and next panels, using the same per-question
	 * layout rules as showFirstQuestions: at least two options per question, options 3 and 4 only
	 * when present, at most three questions.
	 */
	final void showEndQuestions()
	{
		nextQuestions.setVisibility(View.GONE);
		startQuestions.setVisibility(View.GONE);
		
		
		// When ESTATIC_ID gave no ids, these three fixed ids are used, mapped to rows 16, 17 and
		// 18.
		if(endQuestionIds == null ||  endQuestionIds.size() <=0)
		{
			endQuestionIds = new ArrayList();
			
			endQuestionIds.add("17");
			endQuestionIds.add("18");
			endQuestionIds.add("19");
		}
		
		List options = (splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(0))-1)).get("OPTION")));
		
		TextView tv = (TextView) findViewById(R.id.endfirstqus_text);
		tv.setText((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(0))-1)).get("QUESTION"));
		RadioButton rb1 = (RadioButton) findViewById(R.id.endfirstqus_opt1);
		rb1.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(0))-1)).get("OPTION")).get(0));
		RadioButton rb2 = (RadioButton) findViewById(R.id.endfirstqus_opt2);
		rb2.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(0))-1)).get("OPTION")).get(1));
		RadioButton rb3 = (RadioButton) findViewById(R.id.endfirstqus_opt3);
		RadioButton rb4 = (RadioButton) findViewById(R.id.endfirstqus_opt4);
		
		rb3.setVisibility(View.GONE);
		rb4.setVisibility(View.GONE);
		
		if(options.size()>2)
		{
			rb3.setVisibility(View.VISIBLE);
			rb3.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(0))-1)).get("OPTION")).get(2));
			if(options.size()>3)
			{
				rb4.setVisibility(View.VISIBLE);
				rb4.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(0))-1)).get("OPTION")).get(3));
			}
		}
		
		if(customTypeface!=null)
		{
			rb1.setTypeface(customTypeface);
			rb2.setTypeface(customTypeface);
			rb3.setTypeface(customTypeface);
			rb4.setTypeface(customTypeface);
		}
		
		if(endQuestionIds.size()>1)
		{
			options = splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(1))-1)).get("OPTION"));
			
			((TextView)findViewById(R.id.endsecondqus_number)).setVisibility(View.VISIBLE);
			tv = (TextView) findViewById(R.id.endsecondqus_text);
			tv.setVisibility(View.VISIBLE);
			tv.setText((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(1))-1)).get("QUESTION"));
			rb1 = (RadioButton) findViewById(R.id.endsecondqus_opt1);
			rb1.setVisibility(View.VISIBLE);
			rb1.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(1))-1)).get("OPTION")).get(0));
			rb2 = (RadioButton) findViewById(R.id.endsecondqus_opt2);
			rb2.setVisibility(View.VISIBLE);
			rb2.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(1))-1)).get("OPTION")).get(1));
			rb3 = (RadioButton) findViewById(R.id.endsecondqus_opt3);
			rb4 = (RadioButton) findViewById(R.id.endsecondqus_opt4);
			
			rb3.setVisibility(View.GONE);
			rb4.setVisibility(View.GONE);
			
			if(options.size()>2)
			{
				rb3.setVisibility(View.VISIBLE);
				rb3.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(1))-1)).get("OPTION")).get(2));
				if(options.size()>3)
				{
					rb4.setVisibility(View.VISIBLE);
					rb4.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(1))-1)).get("OPTION")).get(3));	
				}
			}
			
			if(customTypeface!=null)
			{
				rb1.setTypeface(customTypeface);
				rb2.setTypeface(customTypeface);
				rb3.setTypeface(customTypeface);
				rb4.setTypeface(customTypeface);
			}
			
			if(endQuestionIds.size()>2)
			{
				options = splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(2))-1)).get("OPTION"));
				
				((TextView)findViewById(R.id.endthirdqus_number)).setVisibility(View.VISIBLE);
				
				tv = (TextView) findViewById(R.id.endthirdqus_text);
				tv.setVisibility(View.VISIBLE);
				tv.setText((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(2))-1)).get("QUESTION"));
				
				rb1 = (RadioButton) findViewById(R.id.endthirdqus_opt1);
				rb1.setVisibility(View.VISIBLE);
				rb1.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(2))-1)).get("OPTION")).get(0));
				rb2 = (RadioButton) findViewById(R.id.endthirdqus_opt2);
				rb2.setVisibility(View.VISIBLE);
				rb2.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(2))-1)).get("OPTION")).get(1));
				rb3 = (RadioButton) findViewById(R.id.endthirdqus_opt3);
				rb4 = (RadioButton) findViewById(R.id.endthirdqus_opt4);
				
				rb3.setVisibility(View.GONE);
				rb4.setVisibility(View.GONE);
				
				if(options.size()>2)
				{
					rb3.setVisibility(View.VISIBLE);
					rb3.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(2))-1)).get("OPTION")).get(2));
					if(options.size()>3)
					{
						rb4.setVisibility(View.VISIBLE);
						rb4.setText((String)splitOptions((String)((HashMap)questionList.get(parseIntSafe((String)endQuestionIds.get(2))-1)).get("OPTION")).get(3));	
					}
				}
				
				if(customTypeface!=null)
				{
					rb1.setTypeface(customTypeface);
					rb2.setTypeface(customTypeface);
					rb3.setTypeface(customTypeface);
					rb4.setTypeface(customTypeface);
				}
			}
			
		}
		
		endQuestions.setVisibility(View.VISIBLE);
		// Marks that the end block has been shown; resetEndShown is the matching way to clear it.
		endShown = true;
		submitFooter.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears endShown on the given activity and always returns false.
	 */
	static boolean resetEndShown(WinTalkTime activity)
	{
		activity.endShown = false;
		return false;
	}
	
	/**
	 * Shows the completion view and hides every question panel and the submit footer. Stored
	 * answers, if the file exists, are read and each is logged; every element must be a String,
	 * because of the cast.
	 */
	public final void showSurveyComplete()
	{
		List saveList = new ArrayList();
		List sendList = null;
		
		if(Common.fileExists(Muftapplication.getState().storedAnswers))
		{
			sendList = (List) Common.readObject(Muftapplication.getState().storedAnswers); 
			
			if(sendList!=null && sendList.size() > 0)
			{	
				for(int ind=0;ind<sendList.size();ind++)
				{
					Log.i(logTag, (String) sendList.get(ind));
				}
			}	
		}

        Common.startMdnFetch(this);	
		
		surveyCompleteView.setVisibility(View.VISIBLE);
		
		// commit writes the SURVEYCOMPLETED flag synchronously into the default preferences, not
		// into prefs.
		if(surveyCompleted.equalsIgnoreCase("false"))
		{
			SharedPreferences.Editor completionEditor = defaultPrefs.edit();
			completionEditor.putString("SURVEYCOMPLETED", "true");
			
			completionEditor.commit();
		}

		startQuestions.setVisibility(View.GONE);
		endQuestions.setVisibility(View.GONE);
		nextQuestions.setVisibility(View.GONE);
		submitFooter.setVisibility(View.GONE);
	}
	
	/**
	 * Appends pendingAnswers to the stored answer file and then empties the list; a null list
	 * means nothing happens. Example: the file holds [a, b] and pending is [c], so [a, b, c] is
	 * saved and pending becomes empty.
	 */
	public final void savePendingAnswers()
	{
		List answers = null;
		
		if(pendingAnswers!=null)
		{
			answers = new ArrayList();
			
			// With no stored file, the list passed to saveObject is pendingAnswers itself, the
			// same list cleared after the save.
			List savedAnswers = pendingAnswers;
			
			if(Common.fileExists(Muftapplication.getState().storedAnswers))
			{
				savedAnswers = (List) Common.readObject(Muftapplication.getState().storedAnswers); 
				
				// An unreadable file counts as an empty list, so the pending answers are kept.
				if(savedAnswers==null)
				{
					savedAnswers = answers;
				}
				// Pending answers go after the stored ones, so earlier answers keep their order.
				for(int ind=0;ind<pendingAnswers.size();ind++)
				{
					savedAnswers.add(pendingAnswers.get(ind));
				}
			}
			
			Common.saveObject(
					savedAnswers, 
					Muftapplication.getState().storedAnswers);
			
			pendingAnswers.clear();
			
		}	
	}

	/**
	 * Only options 3 and 4 of the next question can open the free-text box, and only when their
	 * label is "other" or "others", any case. Every other id, including -1 from clearCheck, hides
	 * it and clears its text.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int index) {
		
		switch(index)
		{
			case R.id.nextqu_opt3:
			case R.id.nextqu_opt4:
				
				RadioButton rb = (RadioButton)group.findViewById(index);
				
				if(rb.getText().toString().equalsIgnoreCase("other") || 
						rb.getText().toString().equalsIgnoreCase("others"))
				{
					setInputVisible(true);
				}
				else 
				{
					setInputVisible(false);
				}
			
				break;
					
			default:
				setInputVisible(false);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // The content view must be set before any findViewById call below.
        setContentView(R.layout.wintalktime_layout);
        
        engineHelper = new EngineHelper(this);
        
        // Title and home icon are turned off so the inflated custom view fills the action bar; its
        // back area and text get their own click listeners.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        
        LayoutInflater li = LayoutInflater.from(this);
		actionBarView = li.inflate(R.layout.wintalktime_actionbar, null);
		
		((LinearLayout)actionBarView.findViewById(R.id.wintalktime_back)).setOnClickListener(new WinTalkCloseClickListener(this));
		((TextView)actionBarView.findViewById(R.id.winfreetalktimetext)).setOnClickListener(new WinTalkSkipClickListener(this));
		
		actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
       
        // The custom font applies to the next-question buttons and answer box here, and to the
        // start and end blocks when they are filled.
        customTypeface = Typeface.createFromAsset(getAssets(), "dinpro-regular.otf");
        
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The async load starts before the view fields and prefs below are assigned; resumeSurvey
        // reads them, so they must be set before the load result is used.
        engineHelper.refreshAsync(new SurveyLoadCallback(this));
        
        surveyCompleteView = (LinearLayout)findViewById(R.id.surveycomplete);
        surveyCompleteView.setVisibility(View.GONE);
        
        startQuestions = (LinearLayout) findViewById(R.id.startqus); 
        endQuestions = (LinearLayout) findViewById(R.id.endqus); 
        submitFooter = (LinearLayout) findViewById(R.id.submitfooter);
        submitFooter.setVisibility(View.VISIBLE);
        
        nextQuestions = (LinearLayout) findViewById(R.id.nextqus); 
        nextNumberText = (TextView)findViewById(R.id.nextqu_number);
        nextQuestionText = (TextView)findViewById(R.id.nextqu_text);
        firstRadioGroup = (RadioGroup)findViewById(R.id.firstqusradiogroup);
        secondRadioGroup = (RadioGroup)findViewById(R.id.secondqusradiogroup);
        thirdRadioGroup = (RadioGroup)findViewById(R.id.thirdqusradiogroup);
        endFirstRadioGroup = (RadioGroup)findViewById(R.id.endfirstqusradiogroup);
        endSecondRadioGroup = (RadioGroup)findViewById(R.id.endsecondqusradiogroup);
        endThirdRadioGroup = (RadioGroup)findViewById(R.id.endthirdqusradiogroup);
        
        nextRadioGroup = (RadioGroup)findViewById(R.id.nextqusradiogroup);
        nextRadioGroup.setOnCheckedChangeListener(this);
        nextOpt1 = (RadioButton) findViewById(R.id.nextqu_opt1); 
        nextOpt2 = (RadioButton) findViewById(R.id.nextqu_opt2); 
        nextOpt3 = (RadioButton) findViewById(R.id.nextqu_opt3); 
        nextOpt4 = (RadioButton) findViewById(R.id.nextqu_opt4);
        answerEdit = (EditText) findViewById(R.id.editText1);
        answerEdit.setVisibility(View.GONE);
        
        if(customTypeface!=null)
        {
        	nextOpt1.setTypeface(customTypeface);
        	nextOpt2.setTypeface(customTypeface);
        	nextOpt3.setTypeface(customTypeface);
        	nextOpt4.setTypeface(customTypeface);
        	answerEdit.setTypeface(customTypeface);
        }
        
        // Puts the free-text box in its closed, non-focusable state before any question is shown.
        setInputVisible(false);
        
        // Private preferences named after the package hold the saved question number and answer
        // that resumeSurvey reads.
        prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        
        // A click anywhere on the submit footer goes to SurveySubmitClickListener for this
        // activity.
        submitFooter.setOnClickListener(new SurveySubmitClickListener(this));
    }	

    /**
     * The home item finishes the activity; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
            case android.R.id.home:
              
            	finish();
            	return true;
            	
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
