package com.letv.router.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * One key's record. Value i lives in file key.i, and is written to key.i.tmp while under edit.
 */
final class DiskLruCacheEntry {
    /** Lengths of this entry's files. */
    final long[] lengths;

    /** This entry is currently being edited or null if it is not under edit.*/
    DiskLruCacheEditor currentEditor;

    long sequenceNumber;

    final String key;

    final DiskLruCache cache;

    boolean readable;

    DiskLruCacheEntry(DiskLruCache cache, String key) {
        this.cache = cache;
        this.key = key;
        // Sized once from the cache's value count. Every length array has exactly that many slots.
        this.lengths = new long[cache.valueCount];
    }

    /** Returns the concatenation of the lengths of all files in this entry. */
    public String getLengthsString() {
        // Each length is preceded by a space, so {10, 2048} gives " 10 2048", ready to append
        // after the key.
        StringBuilder result = new StringBuilder();
        for (long size : lengths) {
            result.append(' ').append(size);
        }
        return result.toString();
    }

    /** Set lengths using decimal numbers like "10123". */
    private void setLengths(String[] strings) throws IOException {
        // A wrong count or a non-number rejects the whole line. Slots parsed before a bad number
        // are already overwritten.
        if (strings.length != cache.valueCount)
            throw invalidLineException(strings);
        try {
            for (int i = 0; i < strings.length; i++) {
                lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (NumberFormatException e) {
            throw invalidLineException(strings);
        }
    }

    /**
     * Throws instead of returning. The return type only lets callers write "throw".
     */
    private IOException invalidLineException(String[] strings) throws IOException {
        throw new IOException("unexpected journal line: " + Arrays.toString(strings));
    }

    public File getCleanFile(int i) {
        return new File(cache.directory, key + "." + i);
    }

    public File getDirtyFile(int i) {
        return new File(cache.directory, key + "." + i + ".tmp");
    }
}
