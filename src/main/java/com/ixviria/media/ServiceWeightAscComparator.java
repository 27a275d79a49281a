package com.ixviria.media;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;

/**
 * Orders services by ascending weight: 1 when lhs weighs more, -1 when less, 0 when equal.
 */
final class ServiceWeightAscComparator implements Comparator {
	
	final VideosFragment fragment;

	ServiceWeightAscComparator(VideosFragment videosFragment) {
		fragment = videosFragment;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		int i = 0;
		ServiceFragment lms = (ServiceFragment) lhs;
		ServiceFragment rms = (ServiceFragment) rhs;
		
		if (lms.weight > rms.weight) {
			i = 1;
		} else if (lms.weight != rms.weight) {
			i = -1;
		}
		
		return i;
	}

}
