/*
 * A record carrying a list of genres; no TABLES entry names this class.
 */
package com.ellavik.android.engine.data.fragment;

import com.ellavik.android.engine.data.model.BaseRecord;

import java.util.List;

public class MovieGenreData extends BaseRecord {
    public List genres;
}
