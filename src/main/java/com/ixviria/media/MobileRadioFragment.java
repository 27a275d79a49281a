package com.ixviria.media;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ixviria.R;
import com.platform.utils.Common;

/**
 * The Class MobileRadioFragment.
 */
public final class MobileRadioFragment extends Fragment {

	/**
	 * A single listener serves both footers and the dial button. It dispatches on the clicked
	 * view's id.
	 */
	public View.OnClickListener clickListener = new MobileRadioClickListener(
			this);

	/** The dial button. */
	private TextView dialButton;

	/** The footer view. */
	private RelativeLayout footerView;

	/** The footer view2. */
	private RelativeLayout footerView2;

	/** The preferences. */
	private SharedPreferences preferences;

	/**
	 * Inflates the layout of this fragment and sets up the footers and the dial button.
	 *
	 * @param inflater            the LayoutInflater service
	 * @param container            the ViewGroup that contains this Fragment
	 * @param savedInstanceState            a Bundle containing the Fragment's previously saved state
	 * @return the view
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.mobileradio_fragment, container,
				false);
		LinearLayout layout = (LinearLayout) root
				.findViewById(R.id.mobileradiomainLL);
		// The help footer is inflated without a parent, appended to the end of the main layout,
		// and starts hidden.
		View customView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footerview, null);
		layout.addView(customView);
		this.footerView = (RelativeLayout) customView
				.findViewById(R.id.footerLL);
		footerView.setOnClickListener(clickListener);
		footerView.setVisibility(View.GONE);
		this.footerView2 = (RelativeLayout) root.findViewById(R.id.footerLL2);
		footerView2.setOnClickListener(clickListener);
        dialButton = (TextView) root.findViewById(R.id.Dialbutton);
		
		// surveycomplete
			preferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
	
			// The flag is stored as a string. Only "true", in any case, hides the talktime footer.
			// A missing value or any other value shows it.
			String value = preferences.getString(
					"SURVEYCOMPLETED", null);
			if (value != null && value.equalsIgnoreCase("true"))
				footerView2.setVisibility(View.GONE);
			else
				footerView2.setVisibility(View.VISIBLE);

			
			 // Every branch sets the same listener, so the dial button is always clickable. The
			 // choice between the configured number and the default number is made at click time
			 // in MobileRadioClickListener.
			 if (Common.isNetworkConnected(getActivity().getApplicationContext())) {
		            if (AppConfig.getInstance().dialNumber != null) {
		                if (AppConfig.getInstance().dialNumber != null) {
		                    dialButton.setOnClickListener(clickListener);
		                }
		            }
		            else
		            {
		            	 dialButton.setOnClickListener(clickListener);
		            }
		        }
			 else
			 {
				 dialButton.setOnClickListener(clickListener);
			 }
			
		return root;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

	}
}
