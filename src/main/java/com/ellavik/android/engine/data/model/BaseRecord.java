package com.ellavik.android.engine.data.model;

/**
 * One record of the catalog: typeName names its table, deleted marks a record the server withdrew.
 */
public class BaseRecord {
    public String typeName;
    public boolean deleted;
    public boolean cachable = true;
    public int contentHash;
}
