/*
 * Stores catalog, notification and account data in SQLite, with both the schema and the
 * column-to-field mapping taken from TABLES. onCreate builds every table from TABLES and seeds
 * SURVEY. query(entryName, ...) turns rows back into record objects by reflection, and
 * saveNotifications turns records into ContentValues through the same mapping and writes them in
 * one transaction. Raw SQL goes through Statement objects: their values are bound as parameters,
 * but table and column names are pasted into the text. All instances share one static opener per
 * application context, so they work on the same SQLiteDatabase.
 */
package com.ellavik.android.engine.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellavik.android.engine.data.fragment.AccessItem;
import com.ellavik.android.engine.data.fragment.ConfigFragment;
import com.ellavik.android.engine.data.fragment.PurchaseItemFragment;
import com.ellavik.android.engine.data.model.BaseRecord;
import com.ellavik.android.engine.data.responses.AccountPurchaseItem;
import com.ellavik.android.engine.data.responses.AccountResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database, APTV_DB.db. Each table maps its columns to the fields of its record class, so that
 * records parsed from the server are saved, and rows are read back, as typed records.
 */
public class DatabaseHelper {
    public static final String DATABASE_NAME = "APTV_DB.db";
    /**
     * Prefix joined to the class names in TABLES, since Class.forName needs full names; a record
     * class moved to another package must be renamed there too.
     */
    private static final String P = "com.ellavik.android.engine.";
    /**
     * Per table: its name, its record class (or null), then its columns as COLUMN or COLUMN:field. The first
     * column is the key of a table whose class has an id. The column order is the order of SELECT *.
     */
    private static final String[][] TABLES = {
        {"APPLICATIONCONFIGTABLE", P + "data.model.SubscriberRecord", "MSISDN:msisdn", "IMSI:imsi",
            "CURRENT_VERSION:savedVersion", "TIMESTAMP:timeStamp", "ADVFLAG", "ADVDURATION", "PADDURATION", "APPCONFIG",
            "SUBSCRIBER_ID:subscriberId", "SUBSCRIPTION_STATUS:subscriptionStatus"},
        {"SERVICES", P + "data.model.ServiceFragment", "SERVICE_ID_NAME:serviceId", "SERVICE_TYPE_ID:serviceTypeId",
            "SERVICE_NAME:serviceName", "GENRE:genre", "SEC_GENRE:secGenre", "PRICECATEGORY_VALUE:priceCategoryValue",
            "PDR_ID1:pdrId", "VALIDFROM:validFrom", "VALIDTO:validTo", "WEIGHT:weight", "DESCRIPTION:description",
            "EMERGENCY:emergency", "FLAG1:flag1", "FLAG2:flag2", "EPGENABLED:epgEnabled", "LANGAUGE:language"},
        {"PREVIEW_DATA", P + "data.model.PreviewDataFragment", "PDR_ID_NAME:id", "PDR_ID:contentHash",
            "PICTUREURI:pictureUri", "MIMETYPE:mimeType", "VALIDFROM:validFrom", "VALIDTO:validTo"},
        {"ACCESS", P + "data.model.AccessFragment", "ACCESS_ID_NAME:id", "SCHEDULE_REFERENCE_ID:scheduleRef",
            "SERVICE_REFERENCE_ID:serviceRef", "ACCESS_SERVICEURL:currentUrl", "ACCESS_TYPE:deliveryMethod",
            "ACCESS_TYPE_ID:currentType", "VALIDFROM:validFrom", "VALIDTO:validTo"},
        {"CONTENT", P + "data.fragment.ContentFragment", "CONTENT_ID_NAME:id", "SERVICE_REFERENCE_ID:serviceRef",
            "NAME:name", "DESCRIPTION:description", "VALIDFROM:validFrom", "VALIDTO:validTo"},
        {"SCHEDULE", P + "data.fragment.ScheduleFragment", "SCHEDULE_ID_NAME:id", "SERVICE_REFERENCE_ID:serviceRef",
            "CONTENT_REFERENCE_ID:contentRef", "VALIDFROM:validFrom", "VALIDTO:validTo"},
        {"PURCHASE_ITEM", P + "data.fragment.PurchaseItemFragment", "PURCHASEITEM_ID_NAME:id", "NAME:name",
            "DESCRIPTION:description", "WEIGHT:weight", "VALIDFROM:validFrom", "VALIDTO:validTo", "PURCHASED:purchased"},
        {"PURCHASE_DATA", P + "data.fragment.PurchaseDataFragment", "PURCHASEDATA_ID_NAME:id",
            "PURCHASEITEM_REF:purchaseItemRef", "DESCRIPTION:description", "PRICE:price", "CURRENCY:currency",
            "SUBSCRIPTION_PERIOD:subscriptionPeriod", "VALIDFROM:validFrom", "VALIDTO:validTo", "PURCHASED:purchased"},
        {"SERVICE_REFERENCE", P + "core.model.ServiceEntry", "SPURCHASEITEM_ID_NAME", "SERVICE_REF_ID_NAME:serviceRefName"},
        {"SUBSCRIPTION_DETAILS", null, "PITEM_REF", "PITEM_REF_NAME", "PDATA_REF", "PDATA_REF_NAME", "START_TIME",
            "END_TIME", "IS3GUSER"},
        {"ACCESSTYPES", null, "CATEGORY", "TYPE"},
        {"NOTIFICATION_MAINTABLE", P + "core.model.NotificationEntry", "NOTIFICATION_ID:id", "PRIMARY_DESC:primaryDesc",
            "SECONDARY_DESC:secondaryDesc", "ST_DATE:startDay", "ST_MONTH:startMonth", "ST_YEAR:startYear",
            "ED_DATE:endDay", "ED_MONTH:endMonth", "ED_YEAR:endYear", "ALARM_TIME_HRS:hour", "ALARM_TIME_MINS:minute",
            "NEXTTRIGGER_TIME:nextTriggerTime", "PROGRAM_KEY:programKey", "SERVICE_ID:serviceId", "RT_DAYS:repeatDays",
            "RT_DT_DATE:repeatDay", "RT_DT_MONTH:repeatMonth", "RT_DT_YEAR:repeatYear", "ACTION_TYPE:actionType",
            "PREFETCH:prefetch", "HASHCODE:referenceId", "IMG_LINK:imageLink", "AUDIO_LINK:audioLink",
            "DISP_TYPE:displayType", "UNI_DESC:uniDescription", "UNI_SEC_DESC:uniSecondaryDescription",
            "LANGUAGE:language", "TWO_GLINK:twoGLink", "THREE_GLINK:threeGLink", "WF_LINK:wifiLink",
            "NOTIF_VOD_CONTENT_ID:vodContentId", "NOTIF_VOD_CONTENT_NAME:vodContentName", "PITEM_ID:purchaseItemId",
            "PDATA_ID:purchaseDataId"},
        {"FEEDBACKTABLE", P + "core.model.FeedbackRecord", "N_ID:notificationId", "FEEDBACKSENT_STATUS:readStatus",
            "DONT_REMIND_STATUS:statusFlag", "IGNORED:clickStatus"},
        {"BLACKLIST_TABLE", P + "core.model.BlacklistRecord", "NOTIFICATION_ID:notificationId", "PROGRAM_KEY:programKey"},
        {"SURVEY", null, "VERSION", "QUES_ID", "QUESTION", "OPTION", "ANSWER_ID", "ANSWER_YES", "ANSWER_NO",
            "SSTATIC_ID", "ESTATIC_ID", "ANSWER_NONE"},
    };
    /**
     * The survey that comes with the app, rows of SURVEY in its column order. Row 1 names the start questions
     * (SSTATIC_ID) and the end questions (ESTATIC_ID); ANSWER_YES, ANSWER_NO and ANSWER_NONE name the question
     * that follows an answer, or A to D for the end questions.
     */
    private static final String[][] SURVEY = {
        {"1", "1", "How old are you?", "Under 18,18-25,26-40,Over 40", "1", "", "", "1,2,3", "6,7", ""},
        {"1", "2", "Which do you like most?", "Videos,Wallpapers,Ringtones,Radio", "2", "", "", "", "", ""},
        {"1", "3", "Do you watch videos on your phone?", "Yes,No", "3", "4", "5", "", "", ""},
        {"1", "4", "How many videos do you watch in a week?", "1-2,3-5,More,Other", "4", "", "", "", "", "A"},
        {"1", "5", "Would you watch videos of your favourite stars?", "Yes,No", "5", "A", "A", "", "", ""},
        {"1", "6", "How did you hear of this app?", "Friends,TV,Shop,Other", "6", "", "", "", "", ""},
        {"1", "7", "Would you recommend the app?", "Yes,No", "7", "", "", "", "", ""},
    };

    /** A statement with its values as parameters. */
    public static final class Statement {
        /**
         * The SQL text, with a ? for each bound value; table and column names are written into it
         * directly.
         */
        final String sql;
        /**
         * Values bound to the ? marks in order; an empty array when none are given, as
         * query(String) does.
         */
        final String[] args;

        Statement(String sql, String... args) {
            this.sql = sql;
            this.args = args;
        }
    }

    /**
     * With opener, shared by all instances: the application context the opener was made for,
     * compared by identity so a different context gets a new opener.
     */
    private static Context openedFor;
    private static SQLiteOpenHelper opener;
    /**
     * This instance's handle, taken once in the constructor; instances sharing an opener get the
     * same database object from SQLiteOpenHelper.
     */
    private final SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        // Helpers built from different activities of one app pass the same application context, so
        // open reuses one opener for them.
        db = open(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads cannot both find opener null and build two openers.
     */
    private static synchronized SQLiteDatabase open(Context app) {
        if (opener == null || openedFor != app) {
            openedFor = app;
            // Version 1 with an empty onUpgrade: onCreate runs only when the file does not exist
            // yet, so an existing database keeps the tables it was first created with even after
            // TABLES or SURVEY change.
            opener = new SQLiteOpenHelper(app, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase database) {
                    for (String[] table : TABLES) {
                        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table[0]).append(" (");
                        // Columns start at index 2, after the table name and the class name.
                        for (int i = 2; i < table.length; i++) {
                            String[] column = table[i].split(":");
                            // An unmapped column is TEXT; a mapped one takes its type from the
                            // record field, e.g. PRICE:price (float) gives REAL,
                            // PURCHASED:purchased (boolean) INTEGER, ADVFLAG TEXT. A wrong field
                            // name makes fieldOf throw, and the exception leaves onCreate and the
                            // open.
                            Class type = column.length > 1 ? fieldOf(table, column[1]).getType() : String.class;
                            // A comma goes before every column but the first, giving e.g. CREATE
                            // TABLE ACCESSTYPES (CATEGORY TEXT, TYPE TEXT).
                            sql.append(i > 2 ? ", " : "").append(column[0])
                                    .append(type == String.class ? " TEXT" : type == float.class ? " REAL" : " INTEGER");
                        }
                        database.execSQL(sql.append(")").toString());
                    }
                    // The built-in survey is written only here, so a new database holds it once
                    // and later opens never rewrite it.
                    for (String[] row : SURVEY)
                        database.execSQL("INSERT INTO SURVEY VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
                }

                @Override
                public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                }
            };
        }
        // The first call creates the file and runs onCreate; later calls return the database the
        // opener already holds.
        return opener.getWritableDatabase();
    }

    private static String[] table(String name) {
        // Names match in any case, so typeName or entryName may differ in case from the TABLES
        // entry.
        for (String[] table : TABLES)
            if (table[0].equalsIgnoreCase(name))
                return table;
        // Null for a name absent from TABLES; callers then treat the table as unmapped.
        return null;
    }

    /** The key column of a table whose records have an id, else null. */
    private static String keyOf(String[] table) {
        // For SERVICES, SERVICE_ID_NAME:serviceId gives the key SERVICE_ID_NAME;
        // APPLICATIONCONFIGTABLE (MSISDN:msisdn), SERVICE_REFERENCE (first column unmapped) and
        // every table with a null class give null.
        return table != null && table[1] != null && table[2].matches(".*:(id|serviceId|notificationId)")
                ? table[2].split(":")[0] : null;
    }

    private static Field fieldOf(String[] table, String name) {
        try {
            // getField finds public fields only, inherited ones included, so PDR_ID:contentHash
            // resolves through BaseRecord; every mapped field must stay public.
            return Class.forName(table[1]).getField(name);
        } catch (Exception e) {
            // Reflection failures become unchecked errors naming the table and field, e.g.
            // SERVICES.genre.
            throw new IllegalStateException(table[0] + "." + name, e);
        }
    }

    /**
     * The rows of entryName, all of them or those whose selectionColumn holds selectionValue, as records of the
     * table's class (rows of a table without one come as DatabaseRow). The projection is not needed: every
     * mapped field is filled. An unknown table throws.
     */
    public List query(String entryName, List columnNames, String selectionColumn, String selectionValue) {
        String[] table = table(entryName);
        // A name absent from TABLES is queried as given, so SQLite throws when no such table
        // exists, and an existing table outside TABLES comes back as DatabaseRow values.
        String sql = "SELECT * FROM " + (table == null ? entryName : table[0]);
        // Only the value is bound; selectionColumn is pasted into the SQL and must be a column
        // name.
        Cursor cursor = selectionColumn == null ? db.rawQuery(sql, null)
                : db.rawQuery(sql + " WHERE " + selectionColumn + " = ?", new String[] {selectionValue});
        List result = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                if (table == null || table[1] == null) {
                    result.add(row(cursor));
                    continue;
                }
                // Each row gets a new record from its class's public no-argument constructor; a
                // class without one fails here, and the error comes out as IllegalStateException.
                Object record = Class.forName(table[1]).newInstance();
                // ServiceEntry is not a BaseRecord, so only BaseRecord rows learn their table, and
                // they get entryName as passed rather than table[0].
                if (record instanceof BaseRecord)
                    ((BaseRecord) record).typeName = entryName;
                for (int i = 2; i < table.length; i++) {
                    String[] column = table[i].split(":");
                    int index = cursor.getColumnIndex(column[0]);
                    // Unmapped columns and SQL NULL are skipped, so the field keeps its default
                    // (null, 0 or false).
                    if (column.length < 2 || cursor.isNull(index))
                        continue;
                    Field field = fieldOf(table, column[1]);
                    Class type = field.getType();
                    // Conversion follows the field type, and a field of any other type is left
                    // unset; a boolean is true for any non-zero value, matching the "1" or "0"
                    // that values() writes.
                    if (type == String.class)
                        field.set(record, cursor.getString(index));
                    else if (type == int.class)
                        field.setInt(record, cursor.getInt(index));
                    else if (type == long.class)
                        field.setLong(record, cursor.getLong(index));
                    else if (type == float.class)
                        field.setFloat(record, cursor.getFloat(index));
                    else if (type == boolean.class)
                        field.setBoolean(record, cursor.getInt(index) != 0);
                }
                result.add(record);
            }
        } catch (ReflectiveOperationException e) {
            // Wraps the class-loading, construction and access failures; rows already read are not
            // returned.
            throw new IllegalStateException(e);
        } finally {
            // Closed whether mapping succeeds or fails, so no cursor is left open.
            cursor.close();
        }
        return result;
    }

    /**
     * Every column is read with getString, so INTEGER and REAL values arrive as text (5 becomes
     * "5") and NULL as null.
     */
    private static DatabaseRow row(Cursor cursor) {
        DatabaseRow row = new DatabaseRow();
        for (int i = 0; i < cursor.getColumnCount(); i++)
            row.values.add(cursor.getString(i));
        return row;
    }

    /**
     * Runs the SQL: a SELECT gives its rows, any other statement an empty list.
     */
    public List query(String sql) {
        // No values are bound; the statement gets an empty argument array.
        return query(new Statement(sql));
    }

    public List query(Statement statement) {
        List rows = new ArrayList();
        // The kind is chosen from the leading word only: "  select * from SURVEY" counts as a
        // query, while DELETE, INSERT or CREATE go to execSQL and yield an empty list.
        if (!statement.sql.trim().toUpperCase().startsWith("SELECT")) {
            db.execSQL(statement.sql, statement.args);
            return rows;
        }
        Cursor cursor = db.rawQuery(statement.sql, statement.args);
        try {
            while (cursor.moveToNext())
                rows.add(row(cursor));
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Delegates to query(String) unchanged.
     */
    public List executeQuery(String sql) {
        return query(sql);
    }

    public List executeQuery(Statement statement) {
        return query(statement);
    }

    /**
     * For ("FEEDBACKTABLE", "N_ID", "42") this builds DELETE FROM FEEDBACKTABLE WHERE N_ID = ?
     * with "42" bound; query(Statement) runs it through execSQL. The table and column are pasted
     * in; only the value is bound.
     */
    public static Statement buildDeleteQuery(String entryName, String columnName, String columnValue) {
        return new Statement("DELETE FROM " + entryName + " WHERE " + columnName + " = ?", columnValue);
    }

    /** The notifications saved under the same reference (HASHCODE). */
    public static Statement buildLookupQuery(String referenceId) {
        // Run through query(Statement), the result is DatabaseRow rows in the table's column
        // order, NOTIFICATION_ID first.
        return new Statement("SELECT * FROM NOTIFICATION_MAINTABLE WHERE HASHCODE = ?", referenceId);
    }

    public static Statement buildBlacklistQuery(String programKey) {
        // Rows come as DatabaseRow: NOTIFICATION_ID, then PROGRAM_KEY.
        return new Statement("SELECT * FROM BLACKLIST_TABLE WHERE PROGRAM_KEY = ?", programKey);
    }

    /** How many SUBSCRIPTION_DETAILS rows hold this purchase item and purchase data. */
    public int countEntries(String entryName, String purchaseItem, String purchaseData) {
        // COUNT(*) always yields one row, so the result is the count, 0 when nothing matches;
        // entryName is pasted in and must have PITEM_REF_NAME and PDATA_REF_NAME columns, as
        // SUBSCRIPTION_DETAILS does.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + entryName + " WHERE PITEM_REF_NAME = ? AND PDATA_REF_NAME = ?",
                new String[] {purchaseItem, purchaseData});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void insert(String entryName, ContentValues values) {
        // Throws SQLException when the row cannot be written, e.g. for an unknown column, instead
        // of returning -1 as insert does.
        db.insertOrThrow(entryName, null, values);
    }

    /**
     * Updates the row with the same key (every row of a table without a key, such as APPLICATIONCONFIGTABLE),
     * or inserts one when there is none.
     */
    public void insertOrUpdate(String entryName, ContentValues values) {
        String[] table = table(entryName);
        String key = keyOf(table);
        // E.g. NOTIFICATION_MAINTABLE's key is NOTIFICATION_ID: values holding "7" there update
        // that row, values without it update nothing and are inserted. APPLICATIONCONFIGTABLE has
        // no key, so the first call finds no row and inserts, and later calls overwrite that row.
        int updated = key != null && values.containsKey(key)
                ? db.update(entryName, values, key + " = ?", new String[] {values.getAsString(key)})
                : key == null ? db.update(entryName, values, null, null) : 0;
        if (updated == 0)
            insert(entryName, values);
    }

    public void clearTable(String entryName) {
        db.delete(entryName, null, null);
    }

    /**
     * Saves records of any kind, each in the table its typeName names: a deleted record is removed, another
     * one replaces the row with its key. Records of no table (recommendations, genres) are left out.
     */
    public void saveNotifications(List records) {
        // One transaction covers the whole list: any exception, e.g. a ClassCastException for an
        // item that is not a BaseRecord, skips setTransactionSuccessful and rolls back every
        // record of the call.
        db.beginTransaction();
        try {
            for (Object item : records) {
                BaseRecord record = (BaseRecord) item;
                String[] table = table(record.typeName);
                // Account answers and config fragments are recognised by class, whatever their
                // typeName.
                if (record instanceof AccountResponse) {
                    saveSubscriptions((AccountResponse) record);
                    continue;
                }
                if (record instanceof ConfigFragment) {
                    // Access types are replaced as a whole: ACCESSTYPES is emptied and then
                    // refilled from this fragment's items.
                    clearTable("ACCESSTYPES");
                    for (Object accessItem : ((ConfigFragment) record).accessItems) {
                        ContentValues values = new ContentValues();
                        values.put("CATEGORY", ((AccessItem) accessItem).category);
                        values.put("TYPE", ((AccessItem) accessItem).type);
                        insert("ACCESSTYPES", values);
                    }
                    continue;
                }
                // Records whose typeName is missing, unknown or names a table without a class are
                // skipped.
                if (table == null || table[1] == null)
                    continue;
                ContentValues values = values(table, record);
                String key = keyOf(table);
                // Deleting by key first makes a save replace the old row and a deleted record
                // vanish; a table without a key loses no rows here, so a deleted record is only
                // skipped and any other record adds a new row.
                if (key != null)
                    db.delete(table[0], key + " = ?", new String[] {values.getAsString(key)});
                if (record.deleted)
                    continue;
                insert(table[0], values);
                // References are rewritten only when the list is present: a null serviceRefs keeps
                // the item's existing SERVICE_REFERENCE rows, an empty list clears them.
                if (record instanceof PurchaseItemFragment && ((PurchaseItemFragment) record).serviceRefs != null) {
                    String itemId = ((PurchaseItemFragment) record).id;
                    db.delete("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME = ?", new String[] {itemId});
                    for (Object serviceRef : ((PurchaseItemFragment) record).serviceRefs) {
                        ContentValues reference = new ContentValues();
                        reference.put("SPURCHASEITEM_ID_NAME", itemId);
                        reference.put("SERVICE_REF_ID_NAME", (String) serviceRef);
                        insert("SERVICE_REFERENCE", reference);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertRows(List records) {
        saveNotifications(records);
    }

    /**
     * Only mapped columns are set, so an insert leaves the others NULL and an update leaves them
     * as they were.
     */
    private static ContentValues values(String[] table, Object record) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 2; i < table.length; i++) {
                String[] column = table[i].split(":");
                if (column.length < 2)
                    continue;
                Object value = fieldOf(table, column[1]).get(record);
                // Booleans become "1" or "0" and numbers their decimal text (price 4.5f gives
                // "4.5"); SQLite's column affinity turns such text back into numbers in REAL and
                // INTEGER columns, and a null field is stored as NULL.
                values.put(column[0], value instanceof Boolean ? ((Boolean) value ? "1" : "0")
                        : value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private void saveSubscriptions(AccountResponse account) {
        // An answer without purchase items writes nothing.
        if (account.purchaseItems == null)
            return;
        for (Object item : account.purchaseItems) {
            AccountPurchaseItem purchase = (AccountPurchaseItem) item;
            ContentValues values = new ContentValues();
            // PITEM_REF and PDATA_REF hold the String hash of the reference name, or 0 when it is
            // null.
            values.put("PITEM_REF", purchase.globalIdRef == null ? 0 : purchase.globalIdRef.hashCode());
            values.put("PITEM_REF_NAME", purchase.globalIdRef);
            values.put("PDATA_REF", purchase.purchaseDataRef == null ? 0 : purchase.purchaseDataRef.hashCode());
            values.put("PDATA_REF_NAME", purchase.purchaseDataRef);
            // Times are stored as their decimal text.
            values.put("START_TIME", String.valueOf(purchase.startTime));
            values.put("END_TIME", String.valueOf(purchase.endTime));
            values.put("IS3GUSER", account.is3G);
            // Rows are appended and earlier rows for the same items stay, so countEntries counts
            // each save.
            insert("SUBSCRIPTION_DETAILS", values);
        }
    }

    /**
     * Removes every record whose validity ended before the cutoff (the server's time, NTP seconds).
     */
    public void removeExpiredData(long cutoff) {
        // Only the seven tables with a VALIDTO:validTo column are pruned. VALIDTO is compared as a
        // number: with cutoff 1000 a row with 999 is removed, while rows with 1000, 0 or NULL
        // stay.
        for (String[] table : TABLES)
            for (int i = 2; i < table.length; i++)
                if (table[i].equals("VALIDTO:validTo"))
                    db.delete(table[0], "VALIDTO > 0 AND VALIDTO < ?", new String[] {String.valueOf(cutoff)});
    }
}
