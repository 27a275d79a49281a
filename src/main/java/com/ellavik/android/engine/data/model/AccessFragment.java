package com.ellavik.android.engine.data.model;

import java.util.HashMap;
import java.util.List;

/**
 * How a service is delivered: currentType 200 is a download, currentUrl its address in Base64.
 */
public class AccessFragment extends BaseRecord {
    public String id, deliveryMethod, serviceRef, scheduleRef, circleIds, deliveryScope, currentUrl;
    public int version, bandwidth, currentType;
    public long validFrom, validTo;
    public List accessTypes;
    public HashMap accessTypeMap = new HashMap();
}
