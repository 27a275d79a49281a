package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.Callback;

/** 
 * A runnable that notifies the listener once expired datastore data has been removed
 * 
 */

final class ExpiredDataNotifier implements Runnable 
{
	private final Callback listener;
	
	final ExpiredDataThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 */
	ExpiredDataNotifier(ExpiredDataThread owner, Callback listener)
	{
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		// Runs on the main thread. The error notifier calls the same onComplete, so completion
		// alone does not mean success.
		listener.onComplete();
	}
}
