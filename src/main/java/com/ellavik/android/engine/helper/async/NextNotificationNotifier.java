package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.ItemListener;

import java.util.HashMap;

/** 
 * A runnable which notifies when NextNotificationThread sub-thread
 * has completed execution
 * 
 */
final class NextNotificationNotifier implements Runnable 
{
	private final ItemListener listener;
	private final HashMap notification;
	
	final NextNotificationThread owner;
	
	/**
	 * Constructor
	 * @param listener		Listener for notification callbacks
	 * @param owner			Reference to the outer class
	 * @param notification	Next valid notification, or null
	 */
	NextNotificationNotifier(NextNotificationThread owner, ItemListener listener, HashMap notification)
	{
		this.owner = owner;
		this.listener = listener;
		this.notification = notification;
	}
	
	@Override
	public final void run()
	{
		// notification is null when there are no rows or every entry is blacklisted. Otherwise it
		// is the earliest valid entry as a HashMap keyed by column name.
		listener.onItem(notification);
	}
}
