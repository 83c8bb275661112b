/*
 * Edits one cache entry. newOutputStream opens streams on the entry's temporary files, and
 * commit() or abort() ends the edit through DiskLruCache.completeEdit.
 */
package com.letv.router.cache;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DiskLruCacheEditor {
    final DiskLruCache cache;
    final DiskLruCacheEntry entry;
    /**
     * Set by CacheOutputStream when an underlying write, flush or close fails.
     */
    boolean hasErrors;

    DiskLruCacheEditor(DiskLruCache cache, DiskLruCacheEntry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    public OutputStream newOutputStream(int index) throws FileNotFoundException {
        synchronized (cache) {
            // Checked under the cache lock; throws IllegalStateException when the entry's current
            // editor is no longer this one.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            return new CacheOutputStream(this, new FileOutputStream(entry.getDirtyFile(index)));
        }
    }

    public void commit() throws IOException {
        if (hasErrors) {
            // A failed write is completed as unsuccessful and the key is then removed, so a partly
            // written entry is not kept.
            cache.completeEdit(this, false);
            cache.remove(entry.key);
        } else {
            cache.completeEdit(this, true);
        }
    }

    // 中断编辑过程,回滚改变.
    public void abort() throws IOException {
        cache.completeEdit(this, false);
    }
}
