package com.fenvilin.pt.delivery;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 与 IO 小工具（上报数据编码、缓存读取）
 */
public class Base64Util {

    public static String encode(byte[] data) {
        // NO_WRAP gives a single line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with a stream that will not close
            }
        }
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readAll(InputStream is) throws IOException {
        try {
            // The whole stream is buffered in memory and decoded as UTF-8, whatever its source.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading throws. The read's IOException still reaches
            // the caller, and a failure to close is dropped.
            closeQuietly(is);
        }
    }
}
