package com.ixviria.media;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;

/**
 * Orders services by descending weight: 1 when lhs weighs less, -1 when more, 0 when equal.
 */
final class ServiceWeightDescComparator implements Comparator {

	final VideosFragment fragment;

	ServiceWeightDescComparator(VideosFragment videosFragment) {
		fragment = videosFragment;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		int i = 0;

		ServiceFragment lms = (ServiceFragment) lhs;
		ServiceFragment rms = (ServiceFragment) rhs;

		if (lms.weight < rms.weight) {
			i = 1;
		} else if (lms.weight != rms.weight) {
			i = -1;
		}

		return i;
	}

}
