/*
 * Stores valueCount files per string key in one directory and evicts the least recently used keys
 * once their total length exceeds maxSize. Writers go through edit, which hands out a
 * DiskLruCacheEditor for the entry's dirty files; completeEdit then promotes them to clean files.
 * Readers get a DiskLruCacheSnapshot of the clean files from get. Every change is appended to the
 * journal, open replays it into lruEntries, and a single-thread executor runs flushTask for
 * trimming and rebuilding in the background. Public methods are synchronized on the cache.
 */
package com.letv.router.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Size-bounded file cache. A journal records each edit (DIRTY), commit (CLEAN key lengths),
 * removal (REMOVE) and read (READ), so the entries and their LRU order survive a reopen.
 */
public final class DiskLruCache {
    private static final String JOURNAL = "journal";
    private static final String MAGIC = "DiskLruCache";
    private static final String VERSION = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    final File directory;
    private final File journalFile;
    private final int appVersion;
    /**
     * Files per entry; also the number of lengths on each CLEAN line.
     */
    final int valueCount;
    private final long maxSize;
    /**
     * Sum of the clean lengths of committed entries; compared with maxSize after each commit.
     */
    private long size;
    /**
     * Incremented on each successful commit and given to the snapshot of that entry; it starts at
     * 0 on every open, since it is not journaled.
     */
    private long nextSequenceNumber;
    Writer journalWriter;
    /**
     * Journal lines beyond one per live entry; drives journalRebuildRequired.
     */
    int redundantOpCount;
    /**
     * accessOrder true: each get moves a key to the end, so iteration runs from least to most
     * recently used, the order trimToSize evicts in.
     */
    private final LinkedHashMap<String, DiskLruCacheEntry> lruEntries =
            new LinkedHashMap<String, DiskLruCacheEntry>(0, 0.75f, true);
    /**
     * At most one thread, which ends after 60 s idle, so background flushes never run at the same
     * time.
     */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final FlushTask flushTask = new FlushTask(this);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.journalFile = new File(directory, JOURNAL);
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /** Reads the journal in directory, or starts an empty cache when it is missing or unreadable. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                // Appending keeps the replayed lines; new ones go after them.
                cache.journalWriter = new BufferedWriter(new FileWriter(cache.journalFile, true));
                return cache;
            } catch (IOException | RuntimeException e) {
                RouterLog.warn("DiskLruCache", "journal is corrupt, removing the cache", e);
                File[] files = directory.listFiles();
                // listFiles gives null when the directory cannot be listed, and then nothing is
                // deleted.
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
        directory.mkdirs();
        // A fresh instance, so nothing read from the bad journal remains.
        cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(journalFile));
        try {
            // The header must match exactly: a different appVersion or valueCount counts as
            // corrupt and makes open wipe the directory.
            if (!MAGIC.equals(reader.readLine()) || !VERSION.equals(reader.readLine())
                    || !String.valueOf(appVersion).equals(reader.readLine())
                    || !String.valueOf(valueCount).equals(reader.readLine())
                    || !"".equals(reader.readLine())) {
                throw new IOException("unexpected journal header");
            }
            int lineCount = 0;
            for (String line; (line = reader.readLine()) != null; lineCount++) {
                // A line without a key throws ArrayIndexOutOfBoundsException, which open also
                // treats as corruption.
                readJournalLine(line.split(" "));
            }
            // For example, 10 lines for 4 live keys give 6 redundant lines.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            reader.close();
        }
        // A temp file left by a rebuild that never finished is discarded.
        new File(directory, JOURNAL + ".tmp").delete();
        // An edit that never completed leaves no readable value.
        for (Iterator<DiskLruCacheEntry> it = lruEntries.values().iterator(); it.hasNext(); ) {
            DiskLruCacheEntry entry = it.next();
            for (int i = 0; i < valueCount; i++) {
                if (entry.currentEditor == null) {
                    size += entry.lengths[i];
                } else {
                    entry.getCleanFile(i).delete();
                    entry.getDirtyFile(i).delete();
                }
            }
            if (entry.currentEditor != null) {
                it.remove();
            }
        }
    }

    private void readJournalLine(String[] parts) throws IOException {
        // REMOVE forgets the key; a later line may create it again.
        if (parts.length == 2 && parts[0].equals(REMOVE)) {
            lruEntries.remove(parts[1]);
            return;
        }
        // Every other line goes through get or put, which moves the key to the end and so replays
        // the access order, READ lines included.
        DiskLruCacheEntry entry = lruEntries.get(parts[1]);
        if (entry == null) {
            entry = new DiskLruCacheEntry(this, parts[1]);
            lruEntries.put(parts[1], entry);
        }
        // CLEAN with one length per value commits the entry and clears any pending DIRTY.
        if (parts.length == 2 + valueCount && parts[0].equals(CLEAN)) {
            entry.readable = true;
            entry.currentEditor = null;
            for (int i = 0; i < valueCount; i++) {
                entry.lengths[i] = Long.parseLong(parts[2 + i]);
            }
        } else if (parts.length == 2 && parts[0].equals(DIRTY)) {
            // DIRTY marks an edit as open; unless a CLEAN or REMOVE follows, readJournal drops the
            // entry and its files.
            entry.currentEditor = new DiskLruCacheEditor(this, entry);
        } else if (parts.length != 2 || !parts[0].equals(READ)) {
            throw new IOException("unexpected journal line: " + String.join(" ", parts));
        }
    }

    /** Writes a journal holding only the current entries, replacing the old one. */
    synchronized void rebuildJournal() throws IOException {
        // The old writer is closed before its file is replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }
        File tmp = new File(directory, JOURNAL + ".tmp");
        Writer writer = new BufferedWriter(new FileWriter(tmp));
        try {
            writer.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (DiskLruCacheEntry entry : lruEntries.values()) {
                // Entries under edit stay DIRTY so that their commit line can still follow; READ
                // and REMOVE lines are not carried over.
                writer.write(entry.currentEditor != null ? DIRTY + ' ' + entry.key + '\n'
                        : CLEAN + ' ' + entry.key + entry.getLengthsString() + '\n');
            }
        } finally {
            writer.close();
        }
        // The journal is written to the temp file first and then renamed over the old one.
        if (!tmp.renameTo(journalFile)) {
            throw new IOException("cannot write " + journalFile);
        }
        journalWriter = new BufferedWriter(new FileWriter(journalFile, true));
    }

    /** Returns the entry's values as FileInputStreams, or null when it is absent or unreadable. */
    public synchronized DiskLruCacheSnapshot get(String key) throws IOException {
        DiskLruCacheEntry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream[] streams = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                // All values are opened before anything is journaled; if one file is missing, the
                // streams already open are closed and null is returned.
                streams[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : streams) {
                closeQuietly(in);
            }
            return null;
        }
        redundantOpCount++;
        // READ lines keep the access order for the next open; they are not flushed here.
        journalWriter.write(READ + ' ' + key + '\n');
        if (journalRebuildRequired()) {
            executor.submit(flushTask);
        }
        return new DiskLruCacheSnapshot(this, key, entry.sequenceNumber, streams);
    }

    /** Returns null while another edit of key is in progress. */
    public synchronized DiskLruCacheEditor edit(String key) throws IOException {
        DiskLruCacheEntry entry = lruEntries.get(key);
        // A new key gets an unreadable entry, which completeEdit removes again if the edit fails.
        if (entry == null) {
            entry = new DiskLruCacheEntry(this, key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        DiskLruCacheEditor editor = new DiskLruCacheEditor(this, entry);
        entry.currentEditor = editor;
        journalWriter.write(DIRTY + ' ' + key + '\n');
        // Flushed at once so the journal records the edit before any dirty file is written.
        journalWriter.flush();
        return editor;
    }

    synchronized void completeEdit(DiskLruCacheEditor editor, boolean success) throws IOException {
        DiskLruCacheEntry entry = editor.entry;
        // Only the editor the entry currently holds may finish it.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            // A value with no dirty file keeps its previous clean file and length.
            if (success && dirty.exists()) {
                File clean = entry.getCleanFile(i);
                dirty.renameTo(clean);
                // size moves by the difference: 100 bytes replaced by 150 adds 50.
                size += clean.length() - entry.lengths[i];
                entry.lengths[i] = clean.length();
            } else {
                dirty.delete();
            }
        }
        redundantOpCount++;
        entry.currentEditor = null;
        // A failed edit of an entry that was already readable keeps the old values and logs CLEAN
        // again; a failed first edit removes the key.
        if (entry.readable || success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengthsString() + '\n');
            if (success) {
                // Only successful commits take a new sequence number.
                entry.sequenceNumber = nextSequenceNumber++;
            }
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();
        if (size > maxSize || journalRebuildRequired()) {
            // Trimming and rebuilding run in flushTask on the executor thread, not in the caller.
            executor.submit(flushTask);
        }
    }

    /** Deletes the entry's files; returns false when it is absent or under edit. */
    public synchronized boolean remove(String key) throws IOException {
        DiskLruCacheEntry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            // Every existing file must be deleted before the REMOVE line is written; a failure
            // throws and leaves the entry in place.
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        journalWriter.write(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
        if (journalRebuildRequired()) {
            executor.submit(flushTask);
        }
        return true;
    }

    /** Rebuilt when the redundant lines reach 2000 and outnumber the entries. */
    boolean journalRebuildRequired() {
        // For example, 2500 redundant lines with 3000 entries do not trigger a rebuild, but with
        // 2000 entries they do.
        return redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size();
    }

    /** Removes least recently used entries until the size fits the maximum. */
    synchronized void trimToSize() throws IOException {
        // Walks a copy of the keys, since remove changes the map; the order runs from least
        // recently used.
        for (String key : new ArrayList<String>(lruEntries.keySet())) {
            if (size <= maxSize) {
                break;
            }
            // remove skips entries under edit, so size can still exceed maxSize after the loop.
            remove(key);
        }
    }

    public synchronized void flush() throws IOException {
        trimToSize();
        // Trimming first writes its REMOVE lines, which this flush then pushes to disk.
        journalWriter.flush();
    }

    /** Closes the cache: aborts open edits, trims and closes the journal. */
    public synchronized void close() throws IOException {
        // journalWriter is null after close, so a second close does nothing.
        if (journalWriter == null) {
            return;
        }
        // Iterates over a copy, so changes to lruEntries during abort do not disturb the walk.
        for (DiskLruCacheEntry entry : new ArrayList<DiskLruCacheEntry>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        trimToSize();
        journalWriter.close();
        journalWriter = null;
    }

    /**
     * Close errors are ignored; get uses this on its missing-file path.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
