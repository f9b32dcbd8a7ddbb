/*
 * Turns a string into a black-on-white QR code bitmap with ZXing and can draw a logo scaled into
 * its center. createQrCode encodes the content, copies the module matrix into an ARGB pixel array,
 * then passes the result to overlayCenterBitmap when a logo is given. Empty content or any
 * exception yields null.
 */
package com.fenvilin.pt.delivery;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * 生成二维码，可在中心嵌入LOGO
     */
    public static Bitmap createQrCode(String content, int size, int size1, Bitmap logo) {
        // size is the width and size1 the height in pixels; null or "" content returns null before
        // encoding.
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置UTF-8
            // Level H keeps the most redundancy (about 30%), which leaves room for a logo covering
            // the middle.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //设置二维码容错率
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size1, hints);
            // Pixels are row-major with index y * size + x; with size 200, module (x=3, y=2) lands
            // at 403.
            int[] pixels = new int[size * size1];
            for (int y = 0; y < size1; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size1, Bitmap.Config.ARGB_8888); //创建Bitmap对象
            // The stride argument is size, matching the row length used to fill pixels.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size1);
            //判断是否有二维码中心LOGO嵌套
            if (logo != null) {
                // If drawing the logo fails, overlayCenterBitmap returns null, and so does this
                // method.
                bitmap = overlayCenterBitmap(bitmap, logo);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayCenterBitmap(Bitmap background, Bitmap foreground) {
        // An empty background gives null, while a missing or empty logo returns the background
        // unchanged.
        if (background == null) {
            return null;
        }
        if (foreground == null) {
            return background;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        if (bgWidth == 0 || bgHeight == 0) {
            return null;
        }
        if (fgWidth == 0 || fgHeight == 0) {
            return background;
        }

        //创建一个bitmap
        Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        try {
            //在新位图上创建画布
            Canvas canvas = new Canvas(newBitmap);
            //中心图片缩放的比例
            float scaleSize = bgWidth * 1.0f / 5 / fgWidth;
            //在 0，0坐标开始画入背景
            canvas.drawBitmap(background, 0, 0, null);
            //缩放后图片在画布的画入的位置
            canvas.scale(scaleSize, scaleSize, bgWidth / 2, bgHeight / 2);
            //画入缩放后的图片item
            canvas.drawBitmap(foreground, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
            canvas.save();
            canvas.restore();
            return newBitmap;
        } catch (Exception e) {
            e.getStackTrace();
            // Any drawing failure gives null.
            return null;
        }
    }
}
