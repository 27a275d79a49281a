package com.ixviria.media;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;

/**
 * Orders ServiceFragment objects by weight, descending. The fragment reference is not read by compare.
 */
final class ServiceWeightComparator implements Comparator {

	final RingtonesFragment ringtonesFragment;
	ServiceWeightComparator(RingtonesFragment fragment)
	{
		this.ringtonesFragment=fragment;
	}
	
    @Override
    public int compare(Object o1, Object o2) {

    	ServiceFragment x1 = (ServiceFragment) o1;
    	ServiceFragment x2 = (ServiceFragment) o2;

        // A higher weight sorts first; equal weights compare as 0.
        return (x1.weight < x2.weight) ? 1 : (x1.weight > x2.weight) ? -1 : 0;
    }
}
