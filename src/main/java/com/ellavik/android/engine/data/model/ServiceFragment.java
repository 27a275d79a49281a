package com.ellavik.android.engine.data.model;

/**
 * A service of the catalog (a video, wallpaper or ringtone), a row of SERVICES.
 */
public class ServiceFragment extends BaseRecord {
    public String serviceId, serviceName, serviceTypeId, genre, secGenre, emergency, flag1, flag2, priceCategoryValue,
            epgEnabled, language, pdrId, description;
    public String status, level, count, limit, mode, flags;
    public int weight, rank;
    public long validFrom, validTo;
}
