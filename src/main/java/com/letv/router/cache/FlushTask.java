/*
 * Runs cache upkeep while holding the cache's own lock: it trims the cache, then rebuilds the
 * journal and zeroes the redundant-operation count when the cache asks for it.
 */
package com.letv.router.cache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trims the cache and rebuilds the journal when it is needed.
 */
class FlushTask implements Callable<Void> {
	final DiskLruCache cache;

	FlushTask(DiskLruCache cache) {
		this.cache = cache;
	}

	@Override
	public Void call() throws IOException {
		return flush();
	}

	public Void flush() throws IOException {
		synchronized (cache) {
			// With no journal writer, it returns without trimming or rebuilding.
			if (cache.journalWriter == null) {
				return null;
			}
			cache.trimToSize();
			if (cache.journalRebuildRequired()) {
				cache.rebuildJournal();
				cache.redundantOpCount = 0;
			}
		}
		return null;
	}
}
