/*
 * Watches the external images collection and reports the path of a newly added image that looks
 * like a screenshot. Call attachResolver first to build the observer, then onStart to register it.
 * Each change re-queries the newest row and calls the listener when both its path and its time
 * fit.
 */
package com.fenvilin.pt.delivery;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ScreenshotObserver {
  private static final String imageUriPattern = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
  private static final String[] projection = {
          MediaStore.Images.Media.DISPLAY_NAME,
          MediaStore.Images.Media.DATA,
          MediaStore.Images.Media.DATE_ADDED };

  private ScreenshotListener listener;
  private ContentResolver resolver;
  private ContentObserver observer;

  public void setListener(ScreenshotListener listener) {
    this.listener = listener;
  }

  public void attachResolver(ContentResolver resolver) {
    this.resolver = resolver;
    this.observer = new ContentObserver(null) {
      @Override
      public void onChange(boolean selfChange, Uri uri) {
        Log2.debug(selfChange, uri);
        // matches() treats the collection URI string as a regex that must fit the whole URI, so
        // only a URI equal to it passes.
        if(uri.toString().matches(imageUriPattern)) {
          Cursor cursor = null;
          // Any failure here, including a null path reaching isScreenshot, is swallowed, and
          // finally still closes the cursor.
          try {
            cursor = ScreenshotObserver.this.resolver.query(
                    uri, projection, null, null, "date_added DESC");
            if (cursor != null && cursor.moveToFirst()) {
              String path = cursor.getString(
                      cursor.getColumnIndex(MediaStore.Images.Media.DATA));
              long dateAdded = cursor.getLong(
                      cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
              // DATE_ADDED is in seconds, so milliseconds are divided down before comparing.
              long currentTime = System.currentTimeMillis() / 1000;
              Log2.debug("path: " + path + ", dateAdded: " +
                      dateAdded + ", currentTime: " + currentTime);
              if(isScreenshot(path) && isRecent(currentTime, dateAdded)) {
                Log2.info("match!", uri);
                if(listener != null) {
                  listener.onScreenshot(path);
                }
              }
            }
          } catch (Exception e) {
            // ignored
          } finally {
            if (cursor != null) {
              cursor.close();
            }
          }
        }
        super.onChange(selfChange, uri);
      }
    };
  }

  public void onStart() {
    Log2.debug("start listen!", resolver, observer);
    if (resolver != null && observer != null) {
      // Unregistering first keeps repeated onStart calls from registering the same observer twice;
      // without attachResolver this does nothing.
      resolver.unregisterContentObserver(observer);
      resolver.registerContentObserver(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }
  }

  private static boolean isScreenshot(String path) {
    return path.toLowerCase().contains("screenshot")
            // 中文名截屏
            || path.contains("截屏") || path.contains("截图");
  }

  /**
   * Within 10 seconds either way: with current 1000, an image added at 992 passes (8), one added
   * at 985 fails (15).
   */
  private static boolean isRecent(long currentTime, long dateAdded) {
    final long ELAPSE = 10;
    return Math.abs(currentTime - dateAdded) <= ELAPSE;
  }

  public interface ScreenshotListener {
    //get screenshot path
    void onScreenshot(String path);
  }
}
