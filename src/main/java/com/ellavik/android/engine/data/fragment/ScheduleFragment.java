/*
 * A SCHEDULE row linking a service to content; only id, references and validity are stored.
 */
package com.ellavik.android.engine.data.fragment;

import com.ellavik.android.engine.data.model.BaseRecord;

public class ScheduleFragment extends BaseRecord {
    public String id, defaultSchedule, onDemand, serviceRef, contentRef, repeatPlayback;
    public int version;
    public long validFrom, validTo;
}
