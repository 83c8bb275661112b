/*
 * Tests the disk cache directly in a temporary folder. put writes stream 0 of an entry through an
 * editor and commits it, and read opens a snapshot and closes it after reading. One test reopens
 * the cache to show the journal replays both writes and removals. The other goes past the byte
 * limit to show the least recently used entry is evicted.
 */
package com.letv.router.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The journal keeps entries across a reopen; past the maximum size the least recently used entry goes. */
public class DiskLruCacheTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static void put(DiskLruCache cache, String key, String value) throws IOException {
        DiskLruCacheEditor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream(0);
        out.write(value.getBytes("UTF-8"));
        out.close();
        // The stream is closed before commit so all bytes are written out first.
        editor.commit();
    }

    private static String read(DiskLruCache cache, String key) throws IOException {
        DiskLruCacheSnapshot snapshot = cache.get(key);
        if (snapshot == null) {
            return null;
        }
        try {
            // The snapshot is closed in finally, even when reading fails.
            return new String(((FileInputStream) snapshot.getStream(0)).readAllBytes(), "UTF-8");
        } finally {
            snapshot.close();
        }
    }

    @Test
    public void journalSurvivesReopen() throws IOException {
        DiskLruCache cache = DiskLruCache.open(dir.getRoot(), 1, 1, 100);
        put(cache, "a", "alpha");
        put(cache, "b", "beta");
        // The removal has to be recorded as well, because b must still be gone after the reopen.
        cache.remove("b");
        cache.close();
        cache = DiskLruCache.open(dir.getRoot(), 1, 1, 100);
        assertEquals("alpha", read(cache, "a"));
        assertNull(read(cache, "b"));
    }

    @Test
    public void evictsLeastRecentlyUsedPastMaxSize() throws IOException {
        // A 10-byte limit holds two 4-byte values but not three.
        DiskLruCache cache = DiskLruCache.open(dir.getRoot(), 1, 1, 10);
        put(cache, "a", "aaaa");
        put(cache, "b", "bbbb");
        // Reading a makes b the least recently used entry.
        read(cache, "a");
        put(cache, "c", "cccc");
        // flush makes the cache trim to its limit before the checks: 12 bytes exceed 10, so b goes
        // and 8 bytes remain.
        cache.flush();
        assertNull(read(cache, "b"));
        assertEquals("aaaa", read(cache, "a"));
        assertEquals("cccc", read(cache, "c"));
    }
}
