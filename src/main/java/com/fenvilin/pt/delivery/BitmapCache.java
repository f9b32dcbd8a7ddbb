/*
 * An AbstractCache for Bitmaps: memory use is counted in bitmap bytes, disk entries are stored as
 * JPEG, and reading back decodes them with BitmapFactory.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCache extends AbstractCache < Bitmap> {

    @Override
    protected int sizeOf2(Bitmap value) {
        return sizeOfBitmap(value);
    }

    @Override

    protected InputStream toStream(Bitmap in) {
        return encodeJpeg(in);
    }

    @Override
    protected Bitmap fromStream(InputStream in) {
        return decodeBitmap(in);
    }

    public BitmapCache(Context context, String cachePath,int appVersion, int
            memoryLruCacheSize, long diskLruCacheSize) throws IOException {
        super(context,cachePath,appVersion, memoryLruCacheSize,diskLruCacheSize);
    }

    protected int sizeOfBitmap(Bitmap bitmap) {
        // A null bitmap counts as 0 bytes.
        return bitmap != null ? computeBitmapBytes(bitmap) : 0;
    }

    private int computeBitmapBytes(Bitmap bitmap) {
        // The byte count depends on the API level. Below 12 it is rowBytes times height; for
        // example, a 100-pixel ARGB_8888 row is 400 bytes, and 50 rows give 20000. Below 19 it
        // uses getByteCount, and from 19 on it uses the allocation size, which can be larger for a
        // reused buffer.
        if (Build.VERSION.SDK_INT < 12) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else if (Build.VERSION.SDK_INT < 19) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getAllocationByteCount();
        }
    }

    protected InputStream encodeJpeg(Bitmap clearBitmap) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        // JPEG at quality 90 is lossy and keeps no alpha, so a bitmap read back from disk can
        // differ from the one that was put.
        clearBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bs);
        byte[] bytes = bs.toByteArray();
        return new ByteArrayInputStream(bytes);
    }

    protected Bitmap decodeBitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }
}
