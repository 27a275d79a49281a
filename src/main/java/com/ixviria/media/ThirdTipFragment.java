package com.ixviria.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixviria.R;

/**
 * Third tips page. Create it through newInstance so its arguments are set.
 */
public final class ThirdTipFragment extends Fragment {

	/** The message. */
	private String message = "";

	/** The page number. */
	private int pageNumber;

	/** The anchor view. */
	static View anchorView = null;

	/** The index. */
	int index = 0;

	/**
	 * Factory method for this fragment class. Constructs a new fragment with the given message.
	 *
	 * @param message the message
	 * @param anchor the anchor
	 * @return the third tip fragment
	 */
	public static final ThirdTipFragment newInstance(String message, View anchor) {
		// The message is kept in the arguments, which survive re-creation. pageNumber is a field
		// set only here, so a re-created instance keeps 0.
		ThirdTipFragment fragment = new ThirdTipFragment();
		Bundle bundle = new Bundle(3);
		fragment.pageNumber = 3;
		bundle.putString("EXTRA_MESSAGE", message);
		fragment.setArguments(bundle);
		// Static field: the latest call overwrites the anchor for every ThirdTipFragment.
		anchorView = anchor;
		return fragment;
	}

	/**
	 * Inflates the layout of this fragment.
	 *
	 * @param inflater
	 *            the LayoutInflater service
	 * @param container
	 *            the ViewGroup that contains this Fragment
	 * @param savedInstanceState
	 *            a Bundle containing the Fragment's previously saved state
	 * @return the view
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout resource that'll be returned
		View root = inflater.inflate(R.layout.fragment3_main, container, false);
		return root;
	}
}
