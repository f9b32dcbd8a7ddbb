/*
 * Opens the full-screen photo browser at a chosen index. The URL list and index travel in the
 * Intent, and the matching Info list travels through a static field.
 */
package com.pt365.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.pt365.activity.PhotoBrowseActivity;
import com.pt365.common.view.photoview.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图工具类
 */

public class BrowseImageUtil {
    /**
     * Overwritten on every browseBigImage call, so it holds whatever list the last caller passed.
     */
    public static  List<Info> photoInfos;

    public static void browseBigImage(@NonNull Activity activity, @NonNull ArrayList<String> imgUrl, List<Info> p, int selectIndex) {
        photoInfos = p;
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        intent.putExtra("imgUrlList", imgUrl);
        intent.putExtra("index", selectIndex);
        activity.startActivity(intent);
        // Passing zero for both animation resources opens the browser without a transition.
        activity.overridePendingTransition(0,0);
    }
}
