/*
 * Handles the two footer clicks of the ringtones screen. The help footer logs an event and opens
 * Help with tab type 2. The talk time footer logs an event and starts WinTalkTime for a result
 * with request code 5. Any other view id falls through the switch and does nothing.
 */
package com.ixviria.media;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.Help;
import com.ixviria.R;
import com.ixviria.WinTalkTime;
import com.platform.utils.Analytics;

final class RingtonesClickListener implements OnClickListener {

	final RingtonesFragment fragment;

	RingtonesClickListener(RingtonesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.footerLL:
			Analytics.logEvent(
					"RHelpFooterClick",
					"Ringtones",
					"" + EngineUtils.getServerTime(),
					Analytics.Container.RINGTONES);

			Intent helpIntent = new Intent(fragment.getActivity(), Help.class);

			helpIntent.putExtra("Tabtype",
					2);
			fragment.startActivity(helpIntent);
			break;

		case R.id.footerLL2:
			Analytics.logEvent(
					"RTalktimeFooterClick",
					"Ringtones",
					"" + EngineUtils.getServerTime(),
					Analytics.Container.RINGTONES);

			Intent surveyIntent = new Intent(fragment.getActivity(),
					WinTalkTime.class);

			fragment.startActivityForResult(surveyIntent,
					5);

			break;
		}

	}
}
