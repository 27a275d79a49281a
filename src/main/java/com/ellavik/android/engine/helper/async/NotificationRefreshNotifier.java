package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.Callback;

/** 
 * A runnable which notifies after updating the alarm timings
 * 
 */

final class NotificationRefreshNotifier implements Runnable 
{
	private final Callback listener;
	
	final NotificationRefreshThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 */
	NotificationRefreshNotifier(NotificationRefreshThread owner, Callback listener)
	{
		this.owner = owner;
		this.listener = listener;
		
	}
	
	@Override
	public final void run()
	{
		// Called after every refresh attempt that ran, including failed ones, so onComplete
		// carries no success status.
		listener.onComplete();
	}
}
