package com.fenvilin.pt.delivery;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 快速读取文件里的行
 *
 */
public final class LineReader implements Closeable
{
	
    private final InputStream stream;//输入流
    private final Charset charset;//编码
    private int pos; // 当前读到的位置
    private byte[] buf;//输入缓存
    private int limit;//输入缓存中有效数据的结束位置

    /**
     * Constructs a new {@code LineReader} with a default capacity of 8KB.
     * 
     * @param in
     *            the {@code InputStream} from which to read characters.
     * @param charset
     *            the encoding used to decode byte sequences into characters.
     */
    public LineReader(InputStream in,Charset charset)
    {
        this(in, 8192, charset);
    }

    /**
     * Constructs a new {@code LineReader} with the specified capacity.
     * 
     * @param in
     *            the {@code InputStream} from which to read characters.
     * @param capacity
     *            the capacity of the new reader buffer.
     * @param charset
     *            the encoding used to decode byte sequences into characters.
     */
    private LineReader(InputStream in, int capacity, Charset charset)
    {
        if (in == null || charset == null)
        {
            throw new NullPointerException();
        }
        // Only Charsets.DEFAULT is accepted, so that decoding in toString below cannot hit an
        // unsupported encoding.
        if (!(charset.equals(Charsets.DEFAULT)))
        {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = in;
        this.charset = charset;
        this.buf = new byte[capacity];
    }

    /**
     * Closes this reader. This implementation closes the source stream
     * and releases the buffer. Nothing is done if this reader has already been
     * closed.
     * 
     * @throws IOException
     *             if an error occurs while closing this reader.
     */
    @Override
    public void close() throws IOException
    {
        // Locking on the stream serialises close with readLine. The null buffer marks the reader
        // closed, so a second close does nothing.
        synchronized (stream)
        {
            if (buf != null)
            {
                buf = null;
                stream.close();
            }
        }
    }

    /**
     * Reads a line from this reader and returns it as a string. The
     * line terminator ({@code "\n"} or {@code "\r\n"}) is not part of the result.
     * 
     * @return the contents of the line.
     * @throws IOException
     *             if this reader is closed, the end of the stream is reached
     *             or some other I/O error occurs.
     */
    public String readLine() throws IOException
    {
        synchronized (stream)
        {
            if (buf == null)
            {
                throw new IOException("LineReader is closed");
            }
            // Read more data if we are at the end of the buffered data.
            if (pos >= limit)
            {
                fillBuffer();
            }
            // Try to find LF in the buffered data.
            for (int i = pos; i != limit; i++)
            {
                if (buf[i] == '\n')
                {
                    int lineEnd = i;
                    // A CR just before the LF is dropped, but only if it lies inside this line. A
                    // CR at pos belongs to the line, not to an earlier one.
                    if (i != pos && buf[i - 1] == '\r')
                    {
                        lineEnd--;
                    }
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // The line continues past the buffered data; collect it across refills.
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    (limit - pos) + 80) {
                @Override
                public String toString() {
                    // Strips a trailing CR. A CR that ended the previous chunk ends up last in the
                    // buffer, because the chunk after the LF is not copied.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1
                            : count;
                    try {
                        return new String(buf, 0, length, LineReader.this.charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the
                        // charset this will
                        // never happen.
                    }
                }
            };

            while (true)
            {
                out.write(buf, pos, limit - pos);
                // Mark unfilled.
                limit = -1;
                fillBuffer();
                // Try to find LF in the buffered data and return the line if
                // successful.
                for (int i = pos; i != limit; i++)
                {
                    if (buf[i] == '\n')
                    {
                        // If the LF is the first byte of the new chunk, nothing is appended.
                        if (i != pos)
                        {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Reads new input data into the buffer.
     * 
     * @throws IOException
     *             if the end of the stream is reached or an I/O error occurs.
     */
    private void fillBuffer() throws IOException
    {
        // The whole buffer is reused, so bytes before pos must already be consumed or copied into
        // out.
        int result = stream.read(buf, 0, buf.length);
        if (result == -1)
        {
            throw new EOFException();
        }
        pos = 0;
        limit = result;
    }
}
