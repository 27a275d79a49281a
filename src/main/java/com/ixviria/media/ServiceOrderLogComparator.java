package com.ixviria.media;

import android.util.Log;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;

/**
 * Orders services by descending weight: 1 when lhs weighs less, -1 when more, 0 when equal. Every
 * unequal comparison logs both weights and names, whether or not logging is enabled.
 */
final class ServiceOrderLogComparator implements Comparator {

	final WallpapersFragment fragment;

	ServiceOrderLogComparator(WallpapersFragment wallpapersfragment) {
		fragment = wallpapersfragment;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		int i = 0;
		ServiceFragment lms = (ServiceFragment) lhs;
		ServiceFragment rms = (ServiceFragment) rhs;

		if (lms.weight < rms.weight) {
			i = 1;
			Log.e("service order", "1 " + ",LW :" + lms.weight + " RW :" + rms.weight);
			Log.e("service order", "1 " + ",LSN :" + lms.serviceName + " RSN :" + rms.serviceName);
		} else if (lms.weight != rms.weight) {
			i = -1;
			Log.e("service order", "-1 " + ", LW :" + lms.weight + " RW :" + rms.weight);
			Log.e("service order", "-1 " + ",LSN :" + lms.serviceName + " RSN :" + rms.serviceName);
		}
		return i;
	}

}
