/*
 * A CONTENT row: only id, serviceRef, name, description, validFrom and validTo are stored; the
 * other fields are never saved.
 */
package com.ellavik.android.engine.data.fragment;

import com.ellavik.android.engine.data.model.BaseRecord;

public class ContentFragment extends BaseRecord {
    public String id, emergency, globalContentId, serviceRef, name, audioLanguage, startTime, endTime, length, description,
            parentalRating, recordable, previewDataRef;
    public int version, weight, usage;
    public long validFrom, validTo;
}
