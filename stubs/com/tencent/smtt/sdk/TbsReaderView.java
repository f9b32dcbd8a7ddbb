// Stand-in for X5 com.tencent.smtt.sdk.TbsReaderView (not served): a file viewer that shows what the framework can render (PDF, images, text).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Shows one local file. preOpen accepts the types this view can draw without the X5 core: PDF
 * (pages rendered by PdfRenderer), images and plain text. openFile reads "filePath" from the
 * bundle ("tempPath", X5's scratch folder, is not needed).
 */
public class TbsReaderView extends FrameLayout {
    /**
     * Kept but never called, unlike X5's reader, which reports actions through it.
     */
    private final ReaderCallback callback;
    private String fileType;
    private PdfRenderer pdfRenderer;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * @param fileType extension of the file, without the dot
     * @param isTemp   whether the file is a temporary copy
     * @return whether the file type can be shown
     */
    public boolean preOpen(String fileType, boolean isTemp) {
        // Only PDF, text and image extensions are accepted; X5's reader also opens office
        // documents such as doc and xls.
        String type = fileType == null ? "" : fileType.toLowerCase(Locale.ROOT);
        switch (type) {
            case "pdf":
            case "txt":
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                this.fileType = type;
                return true;
            default:
                this.fileType = null;
                return false;
        }
    }

    public void openFile(Bundle bundle) {
        removeAllViews();
        String path = bundle.getString("filePath");
        // Nothing is shown when preOpen refused the type or the bundle has no filePath; tempPath
        // is never read.
        if (fileType == null || path == null) {
            return;
        }
        File file = new File(path);
        try {
            if ("pdf".equals(fileType)) {
                showPdf(file);
            } else if ("txt".equals(fileType)) {
                showText(file);
            } else {
                showImage(file);
            }
        } catch (IOException | RuntimeException e) {
            removeAllViews();
            TextView message = new TextView(getContext());
            message.setText("文件打开失败");
            message.setPadding(32, 32, 32, 32);
            addView(message);
        }
    }

    private void showPdf(File file) throws IOException {
        pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
            PdfRenderer.Page page = pdfRenderer.openPage(i);
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setImageBitmap(bitmap);
            pages.addView(image);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(pages);
        addView(scroll);
    }

    private void showText(File file) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                text.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        TextView view = new TextView(getContext());
        view.setText(text.toString("UTF-8"));
        view.setPadding(32, 32, 32, 32);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(view);
        addView(scroll);
    }

    private void showImage(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + file);
        }
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        addView(image);
    }

    /**
     * Releases the open file.
     */
    public void onStop() {
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        removeAllViews();
    }

    /**
     * Told of reader actions (menus, page changes) by the X5 reader; this viewer has none.
     */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }
}
