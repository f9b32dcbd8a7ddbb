package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.Intent;

import com.pt365.activity.ForumMineActivity;
import com.pt365.activity.PostReplyListActivity;

/**
 * 贴吧页面跳转（Kotlin object 形式：INSTANCE 与带默认参数的静态桥方法）
 */
public final class ForumRouter {
    /**
     * The only instance, since the constructor is private. Kotlin callers reach the methods
     * through INSTANCE.
     */
    public static final ForumRouter INSTANCE = new ForumRouter();

    private ForumRouter() {
    }

    /** A rider's forum page: posts, fans and follows of userId. */
    public void openUserInfo(Context context, String userId) {
        Intent intent = new Intent(context, ForumMineActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public void openPerson(Context context, String userId) {
        openUserInfo(context, userId);
    }

    /** A post with its replies; showInput opens the reply input at once. */
    public void openPostDetail(Context context, String postId, boolean showInput) {
        Intent intent = new Intent(context, PostReplyListActivity.class);
        intent.putExtra("postId", postId);
        // With showInput true, the reply input opens at once on arrival.
        intent.putExtra("showInput", showInput);
        context.startActivity(intent);
    }

    public void openPost(Context context, String postId, boolean showInput) {
        openPostDetail(context, postId, showInput);
    }

    public void navigateToPost(Context context, String postId) {
        openPostDetail(context, postId, false);
    }

    /** Kotlin default-argument bridge: bit 4 of mask leaves showInput at its default, false. */
    public static void openPostDetail$default(ForumRouter router, Context context, String postId, boolean showInput,
                                              int mask, Object marker) {
        if ((mask & 4) != 0) {
            showInput = false;
        }
        router.openPostDetail(context, postId, showInput);
    }

    /**
     * Same mask rule as openPostDetail$default: bit 4 marks showInput as omitted, and false is
     * used. marker is not read.
     */
    public static void openPost$default(ForumRouter router, Context context, String postId, boolean showInput,
                                        int mask, Object marker) {
        if ((mask & 4) != 0) {
            showInput = false;
        }
        router.openPost(context, postId, showInput);
    }
}
