// Stand-in for a Bugtags SDK internal (an image attached to a report, not served), named as the app's copied Bugtags files
// name it.
package com.fenvilin.pt.delivery;

/**
 * The path of an image file on disk.
 */
public class ImageFile {
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Same as getFilePath (FileUploadTask).
     */
    public String getPath() {
        return filePath;
    }
}
