package com.platform.receivers;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Puts services whose serviceId is a key in userChoices ahead of the others. receiver is stored but
 * never read.
 */
final class UserChoiceComparator implements Comparator {
    final HashMap userChoices;
    final DownloadServiceReceiver receiver;

    UserChoiceComparator(DownloadServiceReceiver receiver, HashMap userChoices) {
        this.receiver = receiver;
        this.userChoices = userChoices;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        ServiceFragment left = (ServiceFragment) lhs;
        ServiceFragment right = (ServiceFragment) rhs;
        // Two services both chosen, or both not, keep their order.
        if (userChoices.containsKey(left.serviceId) == userChoices.containsKey(right.serviceId))
            return 0;
        if (!userChoices.containsKey(left.serviceId))
            return 1;
        else
            return -1;
    }

}
