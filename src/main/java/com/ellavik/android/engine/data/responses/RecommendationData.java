/*
 * A record holding promo groups; no TABLES entry names this class.
 */
package com.ellavik.android.engine.data.responses;

import com.ellavik.android.engine.data.model.BaseRecord;

import java.util.List;

public class RecommendationData extends BaseRecord {
    public List promoGroups;
}
