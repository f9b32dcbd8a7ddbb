/*
 * Wraps the Album library behind three entry points: pick several images from the album, take one
 * photo with the camera, or review chosen images in a checkable gallery. Each entry point turns
 * the library's result into a list of file paths and reports it, or a cancel, through
 * ChooseImgCallBack, so callers only handle path strings. All three use request code 999.
 */
package com.pt365.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.GalleryWrapper;
import com.yanzhenjie.album.api.ImageCameraWrapper;
import com.yanzhenjie.album.api.ImageMultipleWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择工具类(内部封装相册框架。可自行更换其他相册框架)
 */

public class ChoosePicUtil {
    /**
     * Callers get chosen file paths through onImgChoosed and a dismissal through onCancel.
     */
    public interface ChooseImgCallBack {
        void onImgChoosed(List<String> imgPathList);
        void onCancel();
    }

    /**
     * 相册选择
     *
     * @param activity  来源Activity
     * @param picNum    至多显示选择图片数量
     * @param imgPathList 已选图片
     */
    public static void choosePicFromAlbum(final Activity activity, ArrayList<String> imgPathList, int picNum, final ChooseImgCallBack chooseImgCallBack) {
        // Wraps each previously chosen path in an AlbumFile with only its path set, so the picker
        // opens with those images already ticked. A null or empty list opens with nothing ticked,
        // and picNum is passed on as the selection limit.
        ArrayList<AlbumFile> checked = new ArrayList<>();
        if (imgPathList != null && imgPathList.size() > 0) {
            for (String path : imgPathList) {
                AlbumFile albumFile = new AlbumFile();
                albumFile.setPath(path);
                checked.add(albumFile);
            }
        }

        //图片选择
        Album.image(activity)
                .multipleChoice()
                .requestCode(999)
                .camera(true)
                .columnCount(4)
                .selectCount(picNum)
                .checkedList(checked)
                .afterFilterVisibility(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        // Converts the returned AlbumFile objects back to plain paths in result
                        // order, so a selection of three files yields a three-element path list.
                        ArrayList<String> imgPathList = new ArrayList<>();
                        for (AlbumFile albumFile : result) {
                            imgPathList.add(albumFile.getPath());
                        }
                        chooseImgCallBack.onImgChoosed(imgPathList);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                        chooseImgCallBack.onCancel();
                    }
                })
                .start();
    }

    /**
     * 相机选择
     *
     * @param activity 来源Activity
     */
    public static void choosePicFromCamera(final Activity activity, final ChooseImgCallBack chooseImgCallBack) {
                       Album.camera(activity)
                        .image()
                        .requestCode(999)
                        .onResult(new Action<String>() {
                            @Override
                            public void onAction(int requestCode, @NonNull String result) {
                                // The single captured path is wrapped in a one-element list, so
                                // callers handle it the same way as an album result.
                                ArrayList<String> imgPathList = new ArrayList<>();
                                imgPathList.add(result);
                                chooseImgCallBack.onImgChoosed(imgPathList);
                            }
                        })
                        .onCancel(new Action<String>() {
                            @Override
                            public void onAction(int requestCode, @NonNull String result) {
                                chooseImgCallBack.onCancel();
                            }
                        })
                        .start();
    }

    /**
     * 查看大图(图片可选择使用)
     *
     * @param activity 来源Activity
     * @param imgPathList   已选图片路径
     * @param position 首次浏览时选择的图片
     */
    public static void checkBigImage(Activity activity, @NonNull ArrayList<String> imgPathList, int position, final ChooseImgCallBack chooseImgCallBack) {
        // Replaces a null list with an empty one, so the gallery still opens, with nothing
        // checked.
        if (imgPathList == null) {
            imgPathList = new ArrayList<>();
        }

            // checkedList receives the current paths, and the result callback passes the gallery's
            // returned list through unchanged.
            Album.gallery(activity)
                .requestCode(999)
                .checkedList(imgPathList)
                .checkable(true)
                .onResult(new Action<ArrayList<String>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<String> result) {
                        chooseImgCallBack.onImgChoosed(result);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                        chooseImgCallBack.onCancel();
                    }
                })
                .start();
    }
}
