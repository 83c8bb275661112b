/*
 * Holds one open input stream per value of a cache entry, read at a given sequence number. close()
 * closes every stream quietly, and callers must call it to release the files.
 */
package com.letv.router.cache;

import java.io.Closeable;
import java.io.InputStream;

public final class DiskLruCacheSnapshot implements Closeable {
    private final String key;
    private final long sequenceNumber;
    private final InputStream[] streams;
    final DiskLruCache cache;

    DiskLruCacheSnapshot(DiskLruCache cache, String key, long sequenceNumber, InputStream[] streams) {
        this.cache = cache;
        this.key = key;
        this.sequenceNumber = sequenceNumber;
        this.streams = streams;
    }

    public InputStream getStream(int i) {
        // Index runs from 0 to streams.length - 1.
        return streams[i];
    }

    @Override
    public void close() {
        for (InputStream in : streams) {
            DiskLruCache.closeQuietly(in);
        }
    }

}
