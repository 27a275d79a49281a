package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.Callback;

/** 
 * A runnable which notifies after storing the entries
 * in the datastore
 * 
 */
final class ListStoreNotifier implements Runnable 
{
	private final Callback listener;
	
	final ListStoreThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 */
	ListStoreNotifier(ListStoreThread owner, Callback listener)
	{
		this.owner = owner;
		this.listener = listener;
		
	}
	
	@Override
	public final void run()
	{
		// Success uses the same onComplete as the error notifier, so the listener cannot tell the
		// two outcomes apart.
		listener.onComplete();
	}
}
