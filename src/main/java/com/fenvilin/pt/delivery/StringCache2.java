/*
 * An AbstractCache for strings: memory use is estimated at two bytes per character, disk entries
 * hold UTF-8 bytes, and reading back goes through Base64Util.readAll.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 一个UTF8字串缓存
 */
public class StringCache2 extends AbstractCache<String> {

    @Override
    protected int sizeOf2(String value) {
        return stringSize(value);
    }

    @Override
    protected InputStream toStream(String in) {
        return encodeUtf8(in);
    }

    @Override
    protected String fromStream(InputStream in) {
        return decodeString(in);
    }

    public StringCache2(Context context, String cachePath,int appVersion, int
            memoryLruCacheSize, long diskLruCacheSize) throws IOException {
        super(context,cachePath,appVersion, memoryLruCacheSize,diskLruCacheSize);
    }

    /**
     * 按每个字符两个字节估算大小
     */
    protected int stringSize(String value) {
        // For example, "abc" counts as 6, and null counts as 0.
        return value != null ? value.length() * 2 : 0;
    }

    /**
     * 以UTF-8编码转换成流
     */
    protected InputStream encodeUtf8(String raw) {
        try {
            // raw must be non-null. If UTF-8 were unsupported, this returns null, and
            // AbstractCache.put passes that null on to the disk cache.
            return new ByteArrayInputStream(raw.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String decodeString(InputStream is){
        String str = null;
        try {
            // On IOException the error is printed and null is returned, which AbstractCache.get
            // treats as a miss and does not store in memory.
            str = Base64Util.readAll(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }
}
