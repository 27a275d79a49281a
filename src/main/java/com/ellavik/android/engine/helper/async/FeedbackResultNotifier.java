package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.ListListener;

import java.util.List;

/** 
 * A runnable which notifies Feedback results
 * 
 */
final class FeedbackResultNotifier implements Runnable 
{
	private final ListListener listener;
	private final List result;
	
	final FeedbackFetchThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 * @param result		Fetched feedback entries
	 */
	FeedbackResultNotifier(FeedbackFetchThread owner, ListListener listener, List result)
	{
		this.owner = owner;
		this.listener = listener;
		this.result = result;
	}
	
	@Override
	public final void run()
	{
		// Delivers, on the main thread, a list of HashMaps keyed N_ID, FEEDBACKSENT_STATUS,
		// DONT_REMIND_STATUS and IGNORED. The list is empty when no row matched.
		listener.onListFetched(result);
	}
}
