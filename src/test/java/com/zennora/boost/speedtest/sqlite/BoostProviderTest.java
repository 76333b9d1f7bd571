/*
 * Exercises BoostTaskStore and the provider behind the application's ContentResolver, which
 * Robolectric routes to the provider declared for that authority. The first test checks that
 * touching a package twice keeps one row, and that the stored time decides freshness with a
 * 15-minute boundary. The second checks list and item URIs, row counts, and the values returned
 * for URIs the provider does not match. setUp empties the table before each test.
 */
package com.zennora.boost.speedtest.sqlite;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zennora.boost.speedtest.sqlite.BoostContract.TaskColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The task store over the BoostProvider content provider (JOBS.md job 8). */
@RunWith(RobolectricTestRunner.class)
public class BoostProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // the database outlives a test in this JVM
        resolver.delete(TaskColumns.CONTENT_URI, null, null);
    }

    @Test
    public void boostedAppStaysOutForFifteenMinutes() {
        // A package with no row is fresh; after touch it is not, and other packages stay fresh.
        BoostTaskStore store = BoostTaskStore.getInstance();
        assertTrue(store.isFresh("com.alpha"));
        store.touch("com.alpha");
        store.touch("com.alpha");
        assertFalse(store.isFresh("com.alpha"));
        assertTrue(store.isFresh("com.beta"));

        // Two touches of the same package leave exactly one row.
        Cursor row = resolver.query(TaskColumns.CONTENT_URI, null, null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        Uri item = ContentUris.withAppendedId(TaskColumns.CONTENT_URI, row.getLong(row.getColumnIndex(TaskColumns._ID)));
        long boosted = row.getLong(row.getColumnIndex(TaskColumns.TIME));
        row.close();
        // Moves the stored time 14 minutes back: that is still within 15 minutes, so the package
        // is not fresh.
        assertEquals(1, resolver.update(item, time(boosted - 14 * 60 * 1000), null, null));
        assertFalse(store.isFresh("com.alpha"));
        // At 15 * 60 * 1000 = 900000 ms back, the package counts as fresh again.
        resolver.update(item, time(boosted - 15 * 60 * 1000), null, null);
        assertTrue(store.isFresh("com.alpha"));
    }

    @Test
    public void providerAnswersListAndItemUris() {
        // One ContentValues is reused: the second insert differs only in PK_NAME.
        ContentValues values = time(5);
        values.put(TaskColumns.PK_NAME, "com.alpha");
        Uri item = resolver.insert(TaskColumns.CONTENT_URI, values);
        long id = ContentUris.parseId(item);
        // Removing the id from the returned item URI gives back the list URI.
        assertEquals(TaskColumns.CONTENT_URI, ContentUris.removeId(item));
        values.put(TaskColumns.PK_NAME, "com.beta");
        resolver.insert(TaskColumns.CONTENT_URI, values);

        Cursor one = resolver.query(item, new String[]{TaskColumns.PK_NAME}, null, null, null);
        assertTrue(one.moveToFirst());
        assertEquals("com.alpha", one.getString(0));
        assertEquals(1, one.getCount());
        one.close();
        // On an item URI the selection narrows the row further: id of com.alpha plus PK_NAME
        // com.beta matches nothing, so 0 rows.
        assertEquals(0, resolver.update(item, time(7), TaskColumns.PK_NAME + "=?", new String[]{"com.beta"}));
        // The list URI with no selection updates both rows.
        assertEquals(2, resolver.update(TaskColumns.CONTENT_URI, time(9), null, null));
        // Relies on the second insert getting the next id, so this deletes the com.beta row.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(TaskColumns.CONTENT_URI, id + 1), null, null));
        // Only the com.alpha row remains, and its TIME is now 9.
        Cursor all = resolver.query(TaskColumns.CONTENT_URI, null, TaskColumns.TIME + "=?", new String[]{"9"}, null);
        assertEquals(1, all.getCount());
        all.close();
        assertEquals("vnd.android.cursor.item/vnd.com.wifi.boost.speedtest.item", resolver.getType(item));

        // A path the provider does not match: query and insert return null, update and delete
        // return -1, and getType returns an empty string.
        Uri unknown = Uri.parse("content://" + BoostContract.AUTHORITY + "/other");
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(unknown, values));
        // Insert is answered only on the list URI, never on an item URI.
        assertNull(resolver.insert(item, values));
        assertEquals(-1, resolver.update(unknown, values, null, null));
        assertEquals(-1, resolver.delete(unknown, null, null));
        assertEquals("", resolver.getType(unknown));
    }

    private static ContentValues time(long millis) {
        ContentValues values = new ContentValues();
        values.put(TaskColumns.TIME, millis);
        return values;
    }
}
