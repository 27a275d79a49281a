package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.ListListener;

/** 
 * A runnable which notifies zero results
 * 
 */
final class FeedbackEmptyNotifier implements Runnable 
{
	private final ListListener listener;
	
	final FeedbackFetchThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 */
	FeedbackEmptyNotifier(FeedbackFetchThread owner, ListListener listener)
	{
		this.owner = owner;
		this.listener = listener;
		
	}
	
	@Override
	public final void run()
	{
		// Passes null, just as the error notifier does, so no rows and a failed query look the
		// same.
		listener.onListFetched(null);
	}
}
