package com.platform.receivers;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;

/**
 * Orders ServiceFragments by weight, higher weight first. receiver is stored but never read.
 */
final class WeightComparator implements Comparator {
    final DownloadServiceReceiver receiver;

    WeightComparator(DownloadServiceReceiver downloadservicereceiver) {
        super();
        receiver = downloadservicereceiver;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        obj = (ServiceFragment) obj;
        obj1 = (ServiceFragment) obj1;
        return ((ServiceFragment) (obj)).weight > ((ServiceFragment) (obj1)).weight ? -1 : ((ServiceFragment) (obj)).weight < ((ServiceFragment) (obj1)).weight ? 1 : 0;
    }

}
