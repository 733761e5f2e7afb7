/*
 * Tests the recent-play content provider through the app's ContentResolver. Rows from row are
 * inserted at the provider's URI, and each insert returns a row URI that later calls use to query,
 * update or delete just that row. names turns a query's cursor into its display names in cursor
 * order, so each assertion compares one short string.
 */
package com.beldania.repeater.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.provider.RecentPlayProvider.RecentColumns;

import org.junit.Test;

public class RecentPlayProviderTest extends AppTestBase {

    /**
     * Fills all five columns with fixed values and the given name, the name also making the data
     * path; the second test removes TYPE from one such row to show that an insert with a missing
     * column throws.
     */
    private static ContentValues row(String name) {
        ContentValues values = new ContentValues();
        values.put(RecentColumns.DISPLAYNAME, name);
        values.put(RecentColumns.DURATION, "60000");
        values.put(RecentColumns.DATA, "/sdcard/" + name);
        values.put(RecentColumns.CURRENTTIME, "1500");
        values.put(RecentColumns.TYPE, "1");
        return values;
    }

    /**
     * Joins each row's display name with single spaces, e.g. "a.mp3 b.mp3", and closes the cursor
     * itself, so a query result can be passed straight in.
     */
    private static String names(Cursor cursor) {
        String names = "";
        while (cursor.moveToNext()) {
            names += cursor.getString(cursor.getColumnIndex(RecentColumns.DISPLAYNAME)) + " ";
        }
        cursor.close();
        return names.trim();
    }

    @Test
    public void answersItsContentUri() {
        ContentResolver resolver = app.getContentResolver();
        Uri first = resolver.insert(RecentPlayProvider.URI, row("a.mp3"));
        resolver.insert(RecentPlayProvider.URI, row("b.mp3"));
        assertEquals("a.mp3 b.mp3", names(resolver.query(RecentPlayProvider.URI, null, null, null, null)));
        // The row URI that insert returned selects that row alone, even with no selection given.
        assertEquals("a.mp3", names(resolver.query(first, null, null, null, null)));
        assertEquals(RecentColumns.CONTENT_ITEM_TYPE, resolver.getType(first));
    }

    @Test
    public void rowsAreChangedByIdAndAnInsertNeedsEveryColumn() {
        ContentResolver resolver = app.getContentResolver();
        Uri first = resolver.insert(RecentPlayProvider.URI, row("a.mp3"));
        Uri second = resolver.insert(RecentPlayProvider.URI, row("b.mp3"));
        ContentValues played = new ContentValues();
        played.put(RecentColumns.CURRENTTIME, "3000");
        // a single row's own where is not used
        assertEquals(1, resolver.update(second, played, "1 = 0", null));
        assertEquals("b.mp3", names(resolver.query(RecentPlayProvider.URI, null,
                RecentColumns.CURRENTTIME + " = ?", new String[]{"3000"}, null)));
        // a single row's delete adds the caller's where
        assertEquals(0, resolver.delete(first, RecentColumns.DISPLAYNAME + " = ?", new String[]{"b.mp3"}));
        // With no extra selection the row URI deletes only a.mp3, which the next query confirms by
        // listing b.mp3 alone.
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals("b.mp3", names(resolver.query(RecentPlayProvider.URI, null, null, null, null)));

        ContentValues partial = row("c.mp3");
        partial.remove(RecentColumns.TYPE);
        try {
            resolver.insert(RecentPlayProvider.URI, partial);
            fail("inserted without a type");
        } catch (IllegalArgumentException e) {
            // The exception's message names the column that was left out.
            assertEquals("Missing column: type", e.getMessage());
        }
    }
}
