/*
 * Orders services by weight, highest first, with equal weights comparing as 0; e.g. weights 3, 8
 * and 5 sort to 8, 5, 3. receiver is stored but never read.
 */
package com.platform.receivers;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;

final class WeightComparator implements Comparator {
    final DownloadServiceReceiver receiver;

    WeightComparator(DownloadServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        ServiceFragment left = (ServiceFragment) lhs;
        ServiceFragment right = (ServiceFragment) rhs;
        return left.weight > right.weight ? -1 : left.weight < right.weight ? 1 : 0;
    }

}
