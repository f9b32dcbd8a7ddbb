// Stand-in for a Bugtags SDK internal (screenshot of a GL surface, not served), named as the app's copied Bugtags files
// name it.
package com.fenvilin.pt.delivery;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GlScreenshotWriter {

    /**
     * Reads the current frame's pixels and writes them to filePath as JPEG; errors are printed.
     */
    public static void write(GL10 gl, String filePath, int width, int height) {
        int[] pixels = new int[width * height];
        IntBuffer buffer = IntBuffer.wrap(pixels);
        buffer.position(0);
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

        // GL rows run bottom-up in RGBA; the bitmap wants top-down ARGB.
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int blue = (pixel >> 16) & 0xff;
                int red = (pixel << 16) & 0x00ff0000;
                argb[(height - y - 1) * width + x] = (pixel & 0xff00ff00) | red | blue;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(out);
            bitmap.recycle();
        }
    }
}
