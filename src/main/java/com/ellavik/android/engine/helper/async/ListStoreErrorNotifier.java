package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.Callback;

/** 
 * A runnable which notifies the status of the operation when
 * an exception occurs
 * 
 */

final class ListStoreErrorNotifier implements Runnable 
{
	private final Callback listener;
	
	final ListStoreThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 */
	ListStoreErrorNotifier(ListStoreThread owner, Callback listener)
	{
		this.owner = owner;
		this.listener = listener;
		
	}
	
	@Override
	public final void run()
	{
		// A failed store also ends in onComplete, so the callback alone does not show whether the
		// entries were written.
		listener.onComplete();
	}
}
