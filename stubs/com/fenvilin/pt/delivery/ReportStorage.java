// Stand-in for a Bugtags SDK internal (report storage directory, not served), named as the app's copied Bugtags files
// name it.
package com.fenvilin.pt.delivery;

import android.content.Context;

import java.io.File;

/**
 * The directory under the app's files where issue records and screenshots are kept.
 */
public class ReportStorage {
    private static String dir;

    public static void init(Context context) {
        File file = new File(context.getFilesDir(), "bugtags");
        file.mkdirs();
        dir = file.getAbsolutePath();
    }

    public static String getDir() {
        return dir;
    }
}
