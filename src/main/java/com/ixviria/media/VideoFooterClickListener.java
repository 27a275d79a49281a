/*
 * Handles clicks on the videos footer by switching on the clicked view's id. The help and
 * talk-time rows each log an analytics event stamped with server time before launching their
 * screen. Any other id does nothing.
 */
package com.ixviria.media;

import android.content.Intent;
import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.ixviria.Help;
import com.ixviria.R;
import com.ixviria.WinTalkTime;
import com.platform.utils.Analytics;
import com.platform.utils.Analytics.Container;

final class VideoFooterClickListener implements View.OnClickListener {

	final VideosFragment fragment;

	VideoFooterClickListener(VideosFragment videosFragment) {
		fragment = videosFragment;
	}
	
@Override
public final void onClick(View view) {
	Intent intent = null;
	switch (view.getId()) {
	case R.id.footerLLview: 
		// This goes through the static callback on VideosFragment rather than the held fragment,
		// so that callback must already be set when the row is clicked.
		VideosFragment.callback.onSwitch();
		break;
	case R.id.footerLL:
		Analytics.logEvent("VHelpFooterClick", "Videos",""+EngineUtils.getServerTime(), Container.VIDEOS);
		intent = new Intent(fragment.getActivity(), Help.class);
		intent.putExtra("Tabtype", 1);
		fragment.startActivity(intent);
		break;
	case R.id.footerLL2:
		Analytics.logEvent("VTalktimeFooterClick","Videos",""+EngineUtils.getServerTime(),Container.VIDEOS);
		intent = new Intent(fragment.getActivity(), WinTalkTime.class);
		fragment.startActivityForResult(intent, 5);
		break;
	default:
		break;
	}
}
}
