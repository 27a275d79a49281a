/*
 * Routes clicks from the mobile radio screen by view id: the help footer opens Help on tab type 4,
 * the talk time footer starts WinTalkTime for a result with request code 5, and the dial button
 * opens the dialer. Each branch first logs an analytics event stamped with the server time.
 * MobileRadioFragment registers this one instance on all three views.
 */
package com.ixviria.media;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.Help;
import com.ixviria.R;
import com.ixviria.WinTalkTime;
import com.platform.utils.Analytics;
import com.platform.utils.Common;

final class MobileRadioClickListener implements OnClickListener {

	final MobileRadioFragment fragment;

	MobileRadioClickListener(MobileRadioFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.footerLL:
			
			Analytics.logEvent(
					"MHelpFooterClick",
					"MobileRadio",
					"" + EngineUtils.getServerTime(),
					Analytics.Container.MOBILERADIO);
			
			Intent helpIntent = new Intent(fragment.getActivity(), Help.class);

			helpIntent.putExtra("Tabtype",
					4);
			fragment.startActivity(helpIntent);
			break;

		case R.id.footerLL2:
			Analytics.logEvent(
					"MTalktimeFooterClick",
					"MobileRadio",
					"" + EngineUtils.getServerTime(),
					Analytics.Container.MOBILERADIO);
			
			Intent surveyIntent = new Intent(fragment.getActivity(),
					WinTalkTime.class);

			fragment.startActivityForResult(surveyIntent,
					5);

			break;

		case R.id.Dialbutton:

			Analytics.logEvent(
					"MDial",
					"MobileRadio",
					"" + EngineUtils.getServerTime(),
					Analytics.Container.MOBILERADIO);

			
			 // The configured number is used only when it is set and the network is up; in every
			 // other case the dialer gets the default number from the string resources.
			 String dialNumber = AppConfig.getInstance().dialNumber;
	            if (dialNumber != null && Common.isNetworkConnected(fragment.getActivity()
	                        .getApplicationContext()))
	            {             
	                    // ACTION_DIAL only fills in the number in the dialer, so the user still
	                    // has to place the call.
	                    Intent intent = new Intent(Intent.ACTION_DIAL,
	                            Uri.parse("tel:" + dialNumber));
	                    fragment.startActivity(intent);
	            } 
	            else
	            {
	                // Take default number for Dailing
	                Intent intent = new Intent(Intent.ACTION_DIAL,
	                        Uri.parse(("tel:" + fragment.
	                                getString(R.string.defaltKKTdailnumber ))));
	                fragment.startActivity(intent);
	            }            
			break;
		}

	}
}
