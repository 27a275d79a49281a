package com.ixviria.media;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;

/**
 * Orders services by ascending validFrom: 1 when lhs starts later, -1 when earlier, 0 when equal.
 */
final class ServiceStartTimeComparator implements Comparator {

	final VideosFragment fragment;

	ServiceStartTimeComparator(VideosFragment videosFragment) {
		fragment = videosFragment;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		int i = 0;
		ServiceFragment lms = (ServiceFragment) lhs;
		ServiceFragment rms = (ServiceFragment) rhs;

		if (lms.validFrom > rms.validFrom) {
			i = 1;
		} else if (lms.validFrom != rms.validFrom) {
			i = -1;
		}

		return i;
	}

}
