package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.ListListener;

/** 
 * A runnable which notifies exceptions 
 * 
 */
final class FeedbackErrorNotifier implements Runnable 
{
	private final ListListener listener;
	
	final FeedbackFetchThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 */
	FeedbackErrorNotifier(FeedbackFetchThread owner, ListListener listener)
	{
		this.owner = owner;
		this.listener = listener;
		
	}
	
	@Override
	public final void run()
	{
		// Failure is reported as null, identical to the empty case, so the listener cannot tell
		// them apart.
		listener.onListFetched(null);
	}
}
