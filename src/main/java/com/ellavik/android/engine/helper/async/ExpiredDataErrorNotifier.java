package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.Callback;

/** 
 * A runnable that notifies the listener when removing expired datastore data
 * failed
 * 
 */
final class ExpiredDataErrorNotifier implements Runnable 
{
	private final Callback listener;
	
	final ExpiredDataThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 */
	ExpiredDataErrorNotifier(ExpiredDataThread owner, Callback listener)
	{
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		// Failure reports through onComplete, exactly like success, so the listener cannot tell
		// whether expired data was removed.
		listener.onComplete();
	}
}
