/*
 * Wraps an output stream for a DiskLruCacheEditor so that write, flush and close never throw
 * IOException. Any such failure sets the editor's hasErrors flag instead, and commit() reads that
 * flag later. Callers see no error until commit.
 */
package com.letv.router.cache;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class CacheOutputStream extends FilterOutputStream {
    final DiskLruCacheEditor editor;

    CacheOutputStream(DiskLruCacheEditor editor, OutputStream out) {
        super(out);
        this.editor = editor;
    }

    @Override public void write(int oneByte) {
        try {
            out.write(oneByte);
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    /**
     * Overriding the array form passes whole buffers to the wrapped stream instead of
     * FilterOutputStream's byte-by-byte default.
     */
    @Override public void write(byte[] buffer, int offset, int length) {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    @Override public void close() {
        try {
            out.close();
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    @Override public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }
}
