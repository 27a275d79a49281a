package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.ListListener;

/** 
 * A runnable which notifies exceptions 
 * 
 */
final class SurveyErrorNotifier implements Runnable 
{
	private final ListListener listener;
	
	final SurveyFetchThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 */
	SurveyErrorNotifier(SurveyFetchThread owner, ListListener listener)
	{
		this.owner = owner;
		this.listener = listener;
		
	}
	
	@Override
	public final void run()
	{
		// Reports failure as null, identical to the empty notifier, so a null list may mean either
		// case.
		listener.onListFetched(null);
	}
}
