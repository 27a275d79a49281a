/*
 * A PREVIEW_DATA row; contentHash fills PDR_ID, and version is not stored.
 */
package com.ellavik.android.engine.data.model;

public class PreviewDataFragment extends BaseRecord {
    public String id, version, pictureUri, mimeType;
    public long validFrom, validTo;
}
