package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.ListListener;

/** 
 * A runnable which notifies zero results
 * 
 */
final class SurveyEmptyNotifier implements Runnable 
{
	private final ListListener listener;
	
	final SurveyFetchThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 */
	SurveyEmptyNotifier(SurveyFetchThread owner, ListListener listener)
	{
		this.owner = owner;
		this.listener = listener;
		
	}
	
	@Override
	public final void run()
	{
		// Passes null, the same value the error notifier passes, so the listener cannot
		// distinguish no data from a failure.
		listener.onListFetched(null);
	}
}
