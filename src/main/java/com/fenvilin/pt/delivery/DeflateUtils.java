/*
 * Maps event type names to numeric codes and compresses byte arrays in the zlib format of
 * java.util.zip.Deflater, gathering the output in memory.
 */
package com.fenvilin.pt.delivery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public final class DeflateUtils {

    /**
     * map eventType string to type code
     *
     * @param eventType (String)
     * @return int
     */
    public static int toTypeCode(String eventType) {
        // The comparison starts from the literal, so a null eventType matches nothing and maps to
        // 0, as does any name not recognised.
        if ("preins".equals(eventType)) {
            return 0x00000002;
        } else if ("maint".equals(eventType)) {
            return 0x00000001;
        } else {
            return 0x00000000;
        }
    }

    /**
     * close the stream silently
     *
     * @param closeable OutputStream to be closed
     */
    private static void closeQuietly(OutputStream closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger3.warn("StreamUtil", "closeStream(): Exception: close OutputStream error!");
            }
        }
    }

    /**
     * compress the byte array
     *
     * @param input (byte[])
     * @return byte[]
     */
    public static byte[] deflate(byte[] input) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        deflater.setInput(input);
        deflater.finish();
        int length;
        byte[] buf = new byte[0x00000400];

        // finish() was called first, so the deflater flushes all input; each pass fills at most
        // 1024 bytes, so 2500 compressed bytes take three passes of 1024, 1024 and 452.
        while (!deflater.finished()) {
            length = deflater.deflate(buf);
            outputStream.write(buf, 0, length);
        }
        buf = outputStream.toByteArray();
        deflater.end();
        closeQuietly(outputStream);
        return buf;
    }

}
