/*
 * Exposes one SQLite table of recently played items through a ContentProvider. A UriMatcher tells
 * the whole-table URI from a single-row URI ending in a numeric id, and each operation takes the
 * writable database from the helper made in onCreate. Inserts must carry all five columns from
 * RecentColumns.getRequiredColumns. Every change calls notifyChange, so cursors that query
 * registered with setNotificationUri get refreshed.
 */
package com.beldania.repeater.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class RecentPlayProvider extends ContentProvider {

    public static final String AUTHORITY = "com.dy.teachingshoping.provider.RecentPlay";
    public static final String TABLE_NAME = "t_RecentPlay";
    public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    private static final int RECENT_PLAYS = 1;
    private static final int RECENT_PLAY_ID = 2;

    private static final UriMatcher M_URI_MATCHER;

    /**
     * Null until onCreate runs, so every query, insert, delete and update depends on that having
     * happened first.
     */
    private SQLiteOpenHelper sHelper;

    static {
        M_URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        M_URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, RECENT_PLAYS);
        // "#" matches digits only, so a RECENT_PLAY_ID path always carries a number at segment index
        // 1.
        M_URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", RECENT_PLAY_ID);
    }

    public static final class RecentColumns implements BaseColumns {

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yaxim.mrecentplay";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yaxim.mrecentplay";

        public static final String DEFAULT_SORT_ORDER = BaseColumns._ID + " ASC";

        // must all be lowercase
        public static final String ID = BaseColumns._ID;
        public static final String DISPLAYNAME = "displayname";
        public static final String DURATION = "duration";
        public static final String DATA = "data";
        public static final String CURRENTTIME = "currenttime";
        public static final String TYPE = "type";  //文件类型

        /**
         * 插入时必须包含的列
         *
         * @return ArrayList
         */
        public static ArrayList<String> getRequiredColumns() {
            // A new list is built on each call, so callers can't alter the required set.
            ArrayList<String> tmpList = new ArrayList<>();
            tmpList.add(DISPLAYNAME);
            tmpList.add(DURATION);
            tmpList.add(DATA);
            tmpList.add(CURRENTTIME);
            tmpList.add(TYPE);
            return tmpList;
        }
    }

    @Override
    public boolean onCreate() {
        sHelper = new RecentDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String orderBy = null;

        SQLiteQueryBuilder sQueryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = null;

        switch (M_URI_MATCHER.match(url)) {
            case RECENT_PLAYS:
                sQueryBuilder.setTables(TABLE_NAME);
                break;
            case RECENT_PLAY_ID:
                sQueryBuilder.setTables(TABLE_NAME);
                // The row filter is added as a WHERE that the builder combines with the caller's
                // selection: ".../t_RecentPlay/7" gives _id=7.
                sQueryBuilder.appendWhere(RecentColumns.ID + "=");
                sQueryBuilder.appendWhere(url.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        if (TextUtils.isEmpty(sortOrder)) {
            // With autoincrement ids, ascending id lists rows in insertion order.
            orderBy = RecentColumns.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        db = sHelper.getWritableDatabase();

        Cursor c = sQueryBuilder.query(db, projection, selection,
                selectionArgs, null, null, orderBy);

        if (c == null) {
            Log.v(getClass().getName(), getClass().getName() + ".query:failed!");
        } else
            c.setNotificationUri(getContext().getContentResolver(), url);
        return c;
    }

    public String getType(Uri url) {
        String s = null;
        switch (M_URI_MATCHER.match(url)) {
            case RECENT_PLAYS:
                s = RecentColumns.CONTENT_TYPE;
                break;

            case RECENT_PLAY_ID:
                s = RecentColumns.CONTENT_ITEM_TYPE;
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        return s;
    }

    public Uri insert(Uri url, ContentValues initialValues) {
        ContentValues values = null;

        // Only the table URI accepts inserts; a row URI throws.
        if (M_URI_MATCHER.match(url) != RECENT_PLAYS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        if (initialValues == null) {
            values = new ContentValues();
        } else {
            values = initialValues;
        }

        Iterator<String> reqColumns = RecentColumns.getRequiredColumns().iterator();
        while (reqColumns.hasNext()) {
            String colName = reqColumns.next();
            // A key with a null value still passes, since only presence is checked. A null or
            // empty values argument fails here first, on displayname.
            if (values.containsKey(colName) == false) {
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }

        // SQLite needs a column it can set to NULL when the values are empty; currenttime is the
        // one used.
        String nulColHack = RecentColumns.CURRENTTIME;
        SQLiteDatabase db = sHelper.getWritableDatabase();

        long rowId = db.insert(TABLE_NAME, nulColHack, values);
        Log.d(getClass().getName(), rowId + "插入的ID");
        // SQLiteDatabase.insert returns -1 on failure, which becomes an SQLException.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        // The notice goes to the new row's URI: rowId 12 gives ".../t_RecentPlay/12".
        Uri newRowUri = ContentUris.withAppendedId(URI, rowId);
        getContext().getContentResolver().notifyChange(newRowUri, null);
        return newRowUri;
    }

    public int delete(Uri url, String where, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = sHelper.getWritableDatabase();

        switch (M_URI_MATCHER.match(url)) {
            case RECENT_PLAYS:
                count = db.delete(TABLE_NAME, where, whereArgs);
                break;
            case RECENT_PLAY_ID:
                String segment = url.getPathSegments().get(1);

                // The caller's condition is combined with the id, not replaced by it: where
                // "type=?" becomes "_id=7 AND (type=?)".
                if (TextUtils.isEmpty(where)) {
                    where = RecentColumns.ID + "=" + segment;
                } else {
                    where = RecentColumns.ID + "=" + segment + " AND (" + where + ")";
                }

                count = db.delete(TABLE_NAME, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        // Notifies even when nothing was deleted.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    public int update(Uri url, ContentValues values, String where,
                      String[] whereArgs) {
        int count = 0;
        long rowId = 0;
        int match = M_URI_MATCHER.match(url);
        SQLiteDatabase db = sHelper.getWritableDatabase();

        switch (match) {
            case RECENT_PLAYS:
                count = db.update(TABLE_NAME, values, where, whereArgs);
                break;
            case RECENT_PLAY_ID:
                String segment = url.getPathSegments().get(1);
                // The id is parsed as a long, and the caller's where and whereArgs are ignored for
                // a row URI.
                rowId = Long.parseLong(segment);
                count = db.update(TABLE_NAME, values, RecentColumns.ID
                        + "=" + rowId, null);
                break;
            default:
                throw new UnsupportedOperationException(
                        "Cannot update URL: " + url);
        }
        // rowId stays 0 for table-wide updates; it appears only in this log line.
        Log.v(getClass().getName(), "*** notifyChange() rowId: " + rowId + " url " + url);

        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    /**
     * Version 1 of d_RecentPlay.db; the schema is created on first open.
     */
    private class RecentDatabaseHelper extends SQLiteOpenHelper {

        public static final int VERSION = 1;
        public static final String DATABASENAME = "d_RecentPlay.db";

        public RecentDatabaseHelper(Context context) {
            super(context, DATABASENAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Builds one table with an autoincrement _id and five text columns; duration and
            // currenttime are stored as text too.
            StringBuffer sb = new StringBuffer(
                    "create table ")
                    .append(TABLE_NAME)
                    .append("(")
                    .append(RecentColumns.ID)
                    .append(" integer primary key autoincrement,")
                    .append(RecentColumns.DISPLAYNAME)
                    .append(" text,")
                    .append(RecentColumns.DURATION)
                    .append(" text,")
                    .append(RecentColumns.DATA)
                    .append(" text,")
                    .append(RecentColumns.CURRENTTIME)
                    .append(" text,")
                    .append(RecentColumns.TYPE)
                    .append(" text")
                    .append(");");
            db.execSQL(sb.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Raising VERSION drops the table and recreates it, so every stored row is lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
