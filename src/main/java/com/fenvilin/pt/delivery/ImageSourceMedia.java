package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import com.umeng.socialize.media.UMImage;

/**
 * UMImage subtype with no added behaviour. The separate type lets ShareContentParams keep it in
 * its own imageSourceMedia field. Each constructor forwards its arguments unchanged to the
 * matching UMImage constructor.
 */
public class ImageSourceMedia extends UMImage {

    public ImageSourceMedia(Context context, File imageFile) {
        super(context, imageFile);
    }

    public ImageSourceMedia(Context context, String imagePath) {
        super(context, imagePath);
    }

    public ImageSourceMedia(Context context, int imageRes) {
        super(context, imageRes);
    }

    public ImageSourceMedia(Context context, byte[] imageData) {
        super(context, imageData);
    }

    public ImageSourceMedia(Context context, Bitmap image) {
        super(context, image);
    }

    public ImageSourceMedia(Context context, Bitmap image, ImageOptions options) {
        super(context, image, options);
    }

    public ImageSourceMedia(Context context, int imageRes, ImageOptions options) {
        super(context, imageRes, options);
    }

    public ImageSourceMedia(Context context, byte[] imageData, ImageOptions options) {
        super(context, imageData, options);
    }

}
