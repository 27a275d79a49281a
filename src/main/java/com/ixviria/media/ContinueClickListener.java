package com.ixviria.media;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixviria.R;

/**
 * Moves the tips pager to the next page, or dismisses the dialog on the last page.
 */
final class ContinueClickListener implements OnClickListener 
{	
	
	/** The tips dialog. */
	final TipsDialogFragment tipsDialog;
	
	/** The pager. */
	final ViewPager pager;
	
	/** The dialog view. */
	final View dialogView;
	
	/**
	 * Instantiates a new continue click listener.
	 *
	 * @param dialog the dialog
	 * @param view the view
	 * @param pager the pager obj
	 */
	ContinueClickListener(TipsDialogFragment dialog, View view, ViewPager pager)
	{
		this.tipsDialog = dialog;
		this.dialogView = view;
		this.pager = pager;
	}
	

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{				
		dialogView.findViewById(R.id.mobiledatawarning_continue);
		// On the last page (3) the dialog is dismissed. The switch below still runs, and its
		// default case selects page 3 again.
		if(tipsDialog.currentPage == 3)
		{
			this.tipsDialog.getDialog().dismiss();
		}
		switch(tipsDialog.currentPage)
		{
		// -1 means no page change has been reported yet. The pager is still on page 0, so it moves
		// to 1 like case 0.
		case -1:
			this.pager.setCurrentItem(1, true);
			break;
		case 0:
			this.pager.setCurrentItem(1, true);
			break;
		case 1:
			this.pager.setCurrentItem(2, true);
			break;
		case 2:
			this.pager.setCurrentItem(3, true);
			break;
		default:
			this.pager.setCurrentItem(tipsDialog.currentPage, true);
			break;
		}
	}
}
