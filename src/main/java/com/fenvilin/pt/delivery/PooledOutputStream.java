/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool and given back on
 * close or finalize, while growth swaps pooled arrays instead of allocating new ones.
 */
package com.fenvilin.pt.delivery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledOutputStream(final ByteArrayPool pool, int size) {
        this.pool = pool;
        // The initial buffer is at least 256 bytes; a requested size of 10 gets a 256-byte buffer.
        this.buf = this.pool.getBuffer(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuffer(this.buf);
        // buf is null after close, and ensureCapacity reads buf.length, so no writes may follow
        // close.
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuffer(this.buf);
    }

    private void ensureCapacity(int len) {
        if (this.count + len <= this.buf.length) {
            return;
        }
        // Grows to twice the needed size: with count 200 and len 100 on a 256-byte buffer, it asks
        // for 600, copies 200 bytes and returns the old array to the pool.
        byte[] newBuff = this.pool.getBuffer((this.count + len) * 2);
        System.arraycopy(this.buf, 0, newBuff, 0, this.count);
        this.pool.returnBuffer(this.buf);
        this.buf = newBuff;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
