/*
 * Orders ServiceFragment objects by rank, highest first, the mirror of AscendingRankComparator.
 */
package com.ixviria;

import com.ellavik.android.engine.data.model.ServiceFragment;

import java.util.Comparator;

final class DescendingRankComparator implements Comparator {
    final VideoPlayer player;

    DescendingRankComparator(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        ServiceFragment m1 = (ServiceFragment) o1;
        ServiceFragment m2 = (ServiceFragment) o2;
        // The signs are swapped from the ascending order, e.g. ranks 3 and 7 give 1, and equal
        // ranks give 0.
        return m1.rank < m2.rank ? 1 : m1.rank > m2.rank ? -1 : 0;
    }
}
