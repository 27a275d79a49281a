/*
 * Keeps the tips dialog in step with its pager. On each page selection it stores the position in
 * the dialog's currentPage, which the continue listener reads, colors only the selected dot green
 * and relabels the buttons. The scroll callbacks are left empty.
 */
package com.ixviria.media;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixviria.R;

/**
 * Updates the dots and the buttons of the tips dialog when a page is selected.
 */
final class TipPageChangeListener implements ViewPager.OnPageChangeListener 
{	
	
	/** The dialog. */
	final TipsDialogFragment tipsDialog;
	
	/**
	 * Instantiates a new tip page change listener.
	 *
	 * @param dialog the dialog
	 */
	TipPageChangeListener(TipsDialogFragment dialog)
	{
		this.tipsDialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged (int state) {

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int position) {
		tipsDialog.currentPage = position;
		// All dotCount dots are reset before one is lit. The position indexes dots directly, so a
		// position at or past dotCount would index past the array.
		for (int i = 0; i < tipsDialog.dotCount; i++) {
			tipsDialog.dots[i].setTextColor(tipsDialog.getResources().getColor(
					R.color.dotsunselected));
		}
		tipsDialog.dots[position].setTextColor(tipsDialog.getResources().getColor(R.color.app_green));
		TextView continueText = (TextView)tipsDialog.rootView.findViewById(R.id.mobiledatawarning_continue);
		TextView cancelText = (TextView)tipsDialog.rootView.findViewById(R.id.mobiledatawarning_cancle);
		// The right-rounded background is set first on every call, so leaving the last page undoes
		// its full-rounded look.
		continueText.setBackgroundResource(R.drawable.rounded_right_textview);
		switch(position)
		{
		case 0:
			cancelText.setVisibility(View.VISIBLE);
			continueText.setText("NEXT TIP");
			break;
		case 1:
			cancelText.setVisibility(View.VISIBLE);
			continueText.setText("NEXT TIP");
			break;
		case 2:
			continueText.setText("NEXT TIP");
			cancelText.setVisibility(View.VISIBLE);
			break;
		// Only page 3, the last of the four, shows CLOSE with the cancel button hidden;
		// ContinueClickListener dismisses the dialog on that page.
		case 3:
			continueText.setText("CLOSE");
			continueText.setBackgroundResource(R.drawable.rounded_textview);
			cancelText.setVisibility(View.GONE);
			break;
		default:
			continueText.setText("NEXT TIP");
			cancelText.setVisibility(View.VISIBLE);
			break;
		}
	}	
}
