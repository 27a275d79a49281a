package com.ixviria.media;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixviria.R;
import com.ixviria.adapters.FragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class TipsDialogFragment.
 */
public final class TipsDialogFragment extends DialogFragment {

	/** The Dots layout. */
	private LinearLayout dotsLayout;

	/** The root view. */
	View rootView = null;

	/** The context. */
	private Context context = null;

	/** The dots. */
	TextView[] dots;

	/** The dot count. */
	int dotCount;

	/** The current page. */
	int currentPage = -1;

	/** The page listener. */
	ViewPager.OnPageChangeListener pageListener = new TipPageChangeListener(this);
	
	/**
	 * Instantiates a new tips dialog fragment.
	 *
	 * @param context the context
	 */
	public TipsDialogFragment(Context context)
	{
		// The context is kept only to build the dot TextViews in onCreateView.
		this.context = context;
	}

	/**
	 * Used when the framework creates the dialog again, as after a rotation; the dots are then
	 * built on the activity.
	 */
	public TipsDialogFragment()
	{
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.viewpagerlayout, container);
		this.rootView = rootView;
		
		ViewPager pager = (ViewPager) rootView
				.findViewById(R.id.vp_contentAcoesMusculares_SequenciaExercicios);
		this.dotsLayout = (LinearLayout) rootView
				.findViewById(R.id.viewPagerCountDots);
		// One dot per tip page added below. dotCount must match the page count, because
		// TipPageChangeListener indexes dots by page position.
		dotCount = 4;
		
		dots = new TextView[dotCount];

		for (int i = 0; i < dotCount; i++) {

			dots[i] = new TextView(context != null ? context : getActivity());
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(50);
			dots[i].setTextColor(getResources().getColor(
					R.color.dotsunselected));
			dotsLayout.addView(dots[i]);

		}
		// Page 0 is highlighted by hand. currentPage stays -1 until the pager reports a page
		// change, and ContinueClickListener treats -1 like page 0.
		dots[0].setTextColor(getResources().getColor(R.color.app_green));
		// create a list of view pager fragments
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(FirstTipFragment.newInstance("Fragment 1", rootView));
		fragments.add(SecondTipFragment.newInstance("Fragment 2", rootView));
		fragments.add(ThirdTipFragment.newInstance("Fragment 3", rootView));
		fragments.add(FourthTipFragment.newInstance("Fragment 4", rootView));

		FragmentListAdapter pagerAdapter = new FragmentListAdapter(
				getChildFragmentManager(), fragments);

		// set adapter on view pager
		pager.setAdapter(pagerAdapter);

		// update the dots and buttons when the page changes
		pager.setOnPageChangeListener(pageListener);

		// Removes the dialog title bar. A window feature only takes effect if it is requested
		// before content is added to the window.
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		TextView cancelText = (TextView) rootView
				.findViewById(R.id.mobiledatawarning_cancle);
		TextView continueText = (TextView) rootView
				.findViewById(R.id.mobiledatawarning_continue);
		// Cancel closes the dialog. Continue moves through the pages using currentPage.
		cancelText.setOnClickListener(new DismissClickListener(this));
		continueText.setOnClickListener(new ContinueClickListener(this, rootView,
				pager));
		return rootView;
	}


}
