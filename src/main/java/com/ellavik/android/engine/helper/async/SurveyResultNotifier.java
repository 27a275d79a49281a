package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.ListListener;

import java.util.List;

/** 
 * A runnable which notifies Survey results
 * 
 */
final class SurveyResultNotifier implements Runnable 
{
	private final ListListener listener;
	private final List result;
	
	final SurveyFetchThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 * @param result		Fetched survey entries
	 */
	SurveyResultNotifier(SurveyFetchThread owner, ListListener listener, List result)
	{
		this.owner = owner;
		this.listener = listener;
		this.result = result;
	}
	
	@Override
	public final void run()
	{
		// Delivers the list built on the fetch thread. Each element is a HashMap keyed by SURVEY
		// column name, and this runs on the main thread.
		listener.onListFetched(result);
	}
}
