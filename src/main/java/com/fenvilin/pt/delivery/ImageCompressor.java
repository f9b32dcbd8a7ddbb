package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Scales a picture file down to a bitmap no larger than maxWidth x maxHeight (default 612 x 816),
 * keeping its aspect ratio and turning it upright by its EXIF orientation. Used to shrink a
 * picked photo before it is sent to a web page as base64.
 */
public class ImageCompressor {

    /**
     * volatile makes the double-checked lock below safe, so no thread sees a half-built instance.
     */
    private static volatile ImageCompressor defaultInstance;

    private final float maxWidth;
    private final float maxHeight;

    private ImageCompressor(float maxWidth, float maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * The Builder ignores the context, so the shared instance always has the defaults 612 x 816.
     */
    public static ImageCompressor getDefault(Context context) {
        if (defaultInstance == null) {
            synchronized (ImageCompressor.class) {
                if (defaultInstance == null) {
                    defaultInstance = new Builder(context).build();
                }
            }
        }
        return defaultInstance;
    }

    public static ImageCompressor with(Context context) {
        return getDefault(context);
    }

    public Bitmap compressToBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Decode at the largest power-of-two reduction that still covers the target size, then
        // scale exactly.
        options.inSampleSize = 1;
        // Both sides must stay at or above the limits. Example: 3000 x 4000 gives a sample size of
        // 4, a 750 x 1000 decode, then a ratio of 0.816 for 612 x 816.
        while (width / (options.inSampleSize * 2) >= maxWidth && height / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Decoding returns null for a file that is not a readable picture, and so does this
        // method.
        if (bitmap == null) {
            return null;
        }
        // The ratio is capped at 1, so a picture smaller than the limits is never enlarged.
        float ratio = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // Rotation comes after scaling, so the limits apply to the stored orientation. A 90°
        // picture ends up 816 wide and 612 tall.
        matrix.postRotate(readRotation(file));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself. Recycling it then would destroy the result.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Mirrored orientations, and files whose EXIF cannot be read, get no rotation.
     */
    private static int readRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static class Builder {
        private float maxWidth = 612.0f;
        private float maxHeight = 816.0f;

        public Builder(Context context) {
        }

        public Builder maxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setMaxWidth(float maxWidth) {
            return maxWidth(maxWidth);
        }

        public Builder setMaxHeight(float maxHeight) {
            return maxHeight(maxHeight);
        }

        public ImageCompressor build() {
            return new ImageCompressor(maxWidth, maxHeight);
        }
    }
}
