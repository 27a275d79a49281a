package com.ixviria.media;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;

/**
 * Orders services by ascending weight: 1 when lhs weighs more, otherwise -1.
 */
final class ServiceWeightComparator2 implements Comparator {
	
	final VideosFragment fragment;

	ServiceWeightComparator2(VideosFragment videosFragment) {
		fragment = videosFragment;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		int i;
		ServiceFragment lms = (ServiceFragment) lhs;
		ServiceFragment rms = (ServiceFragment) rhs;
		
		if (lms.weight > rms.weight) {
			i = 1;
		} else {
			i = -1;
		}
		
		return i;
	}

}
