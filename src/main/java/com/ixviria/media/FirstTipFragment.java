package com.ixviria.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixviria.R;

/**
 * The Class FirstTipFragment.
 */

public final class FirstTipFragment extends Fragment {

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
	 * @return the first tip fragment
	 */
	public static final FirstTipFragment newInstance(String message, View anchor) {
		// The message goes into the argument Bundle, so the framework restores it when the
		// fragment is re-created. pageNumber is a plain field and is not restored.
		FirstTipFragment fragment = new FirstTipFragment();
		// The constructor argument is only an initial capacity.
		Bundle bundle = new Bundle(1);
		fragment.pageNumber = 1;
		bundle.putString("EXTRA_MESSAGE", message);
		fragment.setArguments(bundle);
		// anchorView is static, so each call replaces it for every instance of this class. It
		// holds the last root view passed in.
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
		View root = inflater.inflate(R.layout.fragment_main, container, false);
		return root;
	}
}
