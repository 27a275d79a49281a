package com.ixviria.media;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismisses the tips dialog when clicked.
 */
final class DismissClickListener implements OnClickListener 
{	
	/** The tips dialog. */
	final TipsDialogFragment tipsDialog;
	
	/**
	 * Instantiates a new dismiss click listener.
	 *
	 * @param dialog the dialog
	 */
	DismissClickListener(TipsDialogFragment dialog)
	{
		// The fragment is held, not the dialog, so getDialog() is read at click time.
		this.tipsDialog = dialog;
	}
	

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		//This is called when the user clicks the Dismiss option in the Tips dialog.
		tipsDialog.getDialog().dismiss();	
	}
};
