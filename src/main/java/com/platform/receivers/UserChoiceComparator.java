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

    UserChoiceComparator( DownloadServiceReceiver downloadservicereceiver, HashMap hashmap) {
        super();
        receiver = downloadservicereceiver;
        userChoices = hashmap;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        obj = (ServiceFragment) obj;
        // Two services both chosen, or both not, keep their order.
        if (userChoices.containsKey(((ServiceFragment) (obj)).serviceId) == userChoices.containsKey(((ServiceFragment) (obj1)).serviceId))
            return 0;
        if (!userChoices.containsKey(((ServiceFragment) (obj)).serviceId))
            return 1;
        else
            return -1;
    }

}
