package com.ellavik.android.engine.core.db;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a query, its values as text in the order of the table's columns.
 */
public class DatabaseRow {
    public List values = new ArrayList();
}
