// Stand-in for a Bugtags SDK internal (screenshot of an activity's window, not served), named as the app's copied Bugtags
// files name it.
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityScreenshotHelper {

    /**
     * Draws the activity's decor view into a bitmap and writes it to file as JPEG.
     */
    public static void capture(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
