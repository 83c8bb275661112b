package com.letv.router.cache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trims the cache and rebuilds the journal when it is needed.
 */
class FlushTask implements Callable<Void> {
	final DiskLruCache writer;

	FlushTask(DiskLruCache writer) {
		this.writer = writer;
	}

	@Override
	public Void call() throws IOException {
		return flush();
	}

	public Void flush() throws IOException {
		// Trim, rebuild and counter reset happen under the cache's lock as one step.
		synchronized (writer) {
			if (writer.journalWriter == null) {
				return null;
			}
			writer.trimToSize();
			if (writer.journalRebuildRequired()) {
				writer.rebuildJournal();
				// A rebuilt journal holds no redundant entries.
				writer.redundantOpCount = 0;
			}
		}
		return null;
	}
}
