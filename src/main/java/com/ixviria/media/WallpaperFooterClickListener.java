/*
 * Handles clicks on both wallpapers footer rows, which WallpapersFragment.onCreateView wires to
 * it. The help row logs an analytics event and opens Help with Tabtype 3. The talk-time row logs
 * an event and starts WinTalkTime for a result.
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

final class WallpaperFooterClickListener implements View.OnClickListener {

	final WallpapersFragment fragment;

	WallpaperFooterClickListener(WallpapersFragment wallpapersfragment) {
		fragment = wallpapersfragment;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.footerLL:
			Analytics.logEvent("WHelpFooterClick", "Wallpapers", ""+EngineUtils.getServerTime(), Container.WALLPAPERS);
			intent = new Intent(fragment.getActivity(), Help.class);
			intent.putExtra("Tabtype", 3);
			fragment.startActivity(intent);
			break;
		case R.id.footerLL2:
			Analytics.logEvent("WTalktimeFooterClick", "Wallpapers",""+EngineUtils.getServerTime(), Container.WALLPAPERS);
			intent = new Intent(fragment.getActivity(), WinTalkTime.class);
			// Since the fragment starts the activity, the result for request code 5 comes back to
			// that fragment's onActivityResult.
			fragment.startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}
}
