/*
 * Wraps the Album library's picker screens behind one callback interface that returns plain file
 * paths. Each method configures a builder, attaches result and cancel actions that forward to
 * PickCallback, and starts the picker. The result arrives later, after the user leaves the picker
 * screen. The three entry points are a multi-select with earlier picks pre-checked, a
 * single-select, and a gallery review of a given path list.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;
import android.support.annotation.NonNull;

public class ImagePicker {

    /**
     * Implemented by callers: onPicked receives paths only, and onCancel receives nothing because
     * the library's cancel string is discarded.
     */
    public interface PickCallback {
        /**
         * @param paths 当前只保留了照片文件的路径
         */
        void onPicked(List<String> paths);

        void onCancel();
    }

    // 多选图片，imageFolders 为已选中文件的路径
    public static void pickImages(Activity activity,
                                  ArrayList<String> imageFolders,
                                  int imageSize,
                                  final PickCallback callback) {

        // Selection is capped at 999 files, and the grid shows 4 columns.
        final int limitCount = 999;
        int columnCount = 4;

        // 带路径
        ArrayList<AlbumFile> checkedList = new ArrayList<>();
        // Each earlier path becomes an AlbumFile with only its path set, and these are passed as
        // the checked list; null or empty input starts with nothing checked.
        if (null != imageFolders && imageFolders.size() > 0) {
            for (String imgLocPath : imageFolders) {
                AlbumFile file = new AlbumFile();
                file.setPath(imgLocPath);
                checkedList.add(file);
            }
        }

        // Camera capture is turned off, so only existing images can be chosen.
        Album.image(activity)
                .multipleChoice()
                .selectCount(limitCount)
                .columnCount(columnCount)
                .checkedList(checkedList)
                .camera(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        // Only each file's path is kept; the rest of each AlbumFile is dropped.
                        ArrayList<String> paths = new ArrayList<>();
                        for (AlbumFile albumFile : result) {
                            paths.add(albumFile.getPath());
                        }
                        callback.onPicked(paths);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                        // The cancel payload string is discarded.
                        callback.onCancel();
                    }
                })
                .start();
    }

    public static void pickSingleImage(Activity activity, final PickCallback callback) {
        final int limitCount = 999;
        Album.image(activity)
                .singleChoice()
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        ArrayList<String> paths = new ArrayList<>();
                        // Single choice returns one entry, and its path becomes a one-element
                        // list.
                        paths.add(result.get(0).getPath());
                        callback.onPicked(paths);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                        callback.onCancel();
                    }
                })
                .start();
    }

    public static void pickImageList(Activity activity,
                                     final @NonNull ArrayList<String> selectedPaths,
                                     int imageSize,
                                     final PickCallback callback) {
        final int limitCount = 999;
        // The caller's list object is passed on as it is.
        ArrayList<String> paths = selectedPaths;
        // A null list is replaced with an empty one despite the @NonNull annotation, because the
        // annotation is not enforced at runtime.
        if (paths == null) {
            paths = new ArrayList<>();
        }

        // Album.gallery shows the given paths for review instead of browsing the device, and
        // checkable(true) lets the user toggle each one.
        Album.gallery(activity)
                .checkedList(paths)
                .checkable(true)
                .onResult(new Action<ArrayList<String>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<String> paths) {
                        // The list returned by the library is forwarded unchanged.
                        callback.onPicked(paths);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                        callback.onCancel();
                    }
                })
                .start();
    }
}
