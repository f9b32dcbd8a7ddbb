package com.pt365.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ForumRouter;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ReplyPostDialog;
import com.fenvilin.pt.delivery.ResultSubscriber;
import com.fenvilin.pt.delivery.ToastUtils;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.PostDetailReplyBean;
import com.pt365.common.bean.PostReplyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Forum replies. Opened with no extra from ForumFragment (回复): the replies other riders wrote to
 * the rider's posts; a row opens its post. Opened by ForumRouter.openPostDetail with the String
 * extra "postId" (and boolean "showInput"): that post with its replies (the first row is the post
 * itself, floorNum -1); the reply button, or a tap on a row, opens ReplyPostDialog, and a sent
 * reply reloads the list. showInput opens the dialog at once.
 */
public class PostReplyListActivity extends BaseActivity {
    /**
     * Only page 1 is requested in either mode, so at most 50 rows are listed.
     */
    private static final int ROWS = 50;

    /**
     * An empty or missing postId selects the replies-to-me mode; every later branch keys on this
     * one value.
     */
    private String postId;
    /**
     * Filled only in the replies-to-me mode, in row order.
     */
    private final List<PostReplyBean> myReplies = new ArrayList<>();
    /**
     * Filled only in the post-detail mode, in row order, including the post's own row.
     */
    private final List<PostDetailReplyBean> postReplies = new ArrayList<>();
    private RowAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h7b_forum_list);
        setStatusBarWhite();
        postId = getIntent().getStringExtra("postId");
        initTitle_V2(getString(TextUtils.isEmpty(postId) ? R.string.h7b_forum_reply_me_title : R.string.h7b_forum_post_detail_title));
        emptyView = (TextView) findViewById(R.id.tv_forumList_empty);
        ListView listView = (ListView) findViewById(R.id.lv_forumList);
        adapter = new RowAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each mode reads only its own list, so the position indexes the list that
                // produced the rows.
                if (TextUtils.isEmpty(postId)) {
                    ForumRouter.INSTANCE.navigateToPost(PostReplyListActivity.this, myReplies.get(position).id);
                } else {
                    PostDetailReplyBean bean = postReplies.get(position);
                    // The post's own row (floorNum -1) answers the post; any other row that reply.
                    openReplyDialog("-1".equals(bean.floorNum) ? "" : bean.id, bean.userName, bean.replyContent, bean.postFlag);
                }
            }
        });
        // In the replies-to-me mode the reply button stays hidden and no reply dialog can open.
        if (TextUtils.isEmpty(postId)) {
            loadMyReplies();
        } else {
            View replyButton = findViewById(R.id.btn_forumList_reply);
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button always answers the post itself: no quote, and postFlag 0.
                    openReplyDialog("", getString(R.string.h7b_forum_floor_owner), null, 0);
                }
            });
            loadPostReplies();
            // The dialog opens while the first load is still running; the list fills in behind it.
            if (getIntent().getBooleanExtra("showInput", false)) {
                openReplyDialog("", getString(R.string.h7b_forum_floor_owner), null, 0);
            }
        }
    }

    /**
     * Replies other riders wrote to this rider's posts; each row is name, reply text and the
     * quoted source post.
     */
    private void loadMyReplies() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().getReplyMeList(1, ROWS))
                .subscribe(new ResultSubscriber<List<PostReplyBean>>(this) {
                    @Override
                    public void onData(List<PostReplyBean> data, String errorCode, String message) {
                        myReplies.clear();
                        List<String[]> rows = new ArrayList<>();
                        if (data != null) {
                            myReplies.addAll(data);
                            for (PostReplyBean bean : data) {
                                rows.add(new String[]{bean.userName,
                                        bean.replyContent,
                                        getString(R.string.post_source_content_holder, bean.sourceContent)});
                            }
                        }
                        showRows(rows);
                    }

                    @Override
                    public void onFailed(HttpFailedData data) {
                        showRows(new ArrayList<String[]>());
                    }
                });
    }

    private void loadPostReplies() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().getPostReplyList(postId, 1, ROWS))
                .subscribe(new ResultSubscriber<List<PostDetailReplyBean>>(this) {
                    @Override
                    public void onData(List<PostDetailReplyBean> data, String errorCode, String message) {
                        // Cleared so that the reload after a sent reply replaces the list rather
                        // than adding to it.
                        postReplies.clear();
                        List<String[]> rows = new ArrayList<>();
                        if (data != null) {
                            postReplies.addAll(data);
                            for (PostDetailReplyBean bean : data) {
                                // The string comparison also sends a null floorNum to the floor
                                // branch, so only an exact "-1" is labelled as the owner.
                                String name = "-1".equals(bean.floorNum)
                                        ? getString(R.string.h7b_forum_owner_name, bean.userName)
                                        : getString(R.string.h7b_forum_floor_name, bean.floorNum, bean.userName);
                                // The reply-to prefix is added only when the reply names its
                                // target user; otherwise the content stands alone.
                                String to = bean.replyUserInfo == null || TextUtils.isEmpty(bean.replyUserInfo.userName)
                                        ? "" : getString(R.string.h7b_forum_reply_to, bean.replyUserInfo.userName);
                                // The third text is bean.info; when it is empty, RowAdapter hides
                                // the source line for that row.
                                rows.add(new String[]{name, to + bean.replyContent, bean.info});
                            }
                        }
                        showRows(rows);
                    }

                    @Override
                    public void onFailed(HttpFailedData data) {
                        showRows(new ArrayList<String[]>());
                    }
                });
    }

    private void showRows(List<String[]> rows) {
        adapter.setRows(rows);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** replyId "" answers the post itself. */
    private void openReplyDialog(final String replyId, String toName, String quote, int postFlag) {
        // The dialog receives postId and postFlag; replyId stays here and is used only when the
        // reply is sent.
        final ReplyPostDialog dialog = new ReplyPostDialog(this, getString(R.string.h7b_forum_reply_to, toName), quote, postId, postFlag);
        // Sending happens on dismiss, so every way of closing the dialog passes through this
        // check.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The dialog holds text only when its send button closed it.
                if (!TextUtils.isEmpty(dialog.getReplyContent())) {
                    sendReply(replyId, dialog.getReplyContent());
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts a reply to postId; replyId "" answers the post, any other value answers that reply.
     */
    private void sendReply(String replyId, String content) {
        showLoading();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().replyPost(postId, replyId, content))
                .subscribe(new ResultSubscriber<Object>(this) {
                    @Override
                    public void onData(Object data, String errorCode, String message) {
                        dismissLoading();
                        ToastUtils.showToast(PostReplyListActivity.this, getString(R.string.h7b_forum_reply_sent));
                        // Reloads page 1 so the new reply appears among the other rows.
                        loadPostReplies();
                    }

                    @Override
                    public void onFailed(HttpFailedData data) {
                        dismissLoading();
                    }
                });
    }

    /** Rows of three texts (name, content, source) for the forum lists; an empty text hides its view. */
    public static class RowAdapter extends BaseAdapter {
        private final Context context;
        /**
         * Starts empty so getCount is 0 before the first load finishes.
         */
        private List<String[]> rows = new ArrayList<>();

        public RowAdapter(Context context) {
            this.context = context;
        }

        public void setRows(List<String[]> rows) {
            // The list passed in is held as is; each caller builds a new list for every call.
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not stay with a reply when the rows change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep their old text and visibility, so all three fields are set again
            // on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_h7b_forum_row, parent, false);
            }
            String[] row = rows.get(position);
            setText((TextView) convertView.findViewById(R.id.tv_forumRow_name), row[0]);
            setText((TextView) convertView.findViewById(R.id.tv_forumRow_content), row[1]);
            setText((TextView) convertView.findViewById(R.id.tv_forumRow_source), row[2]);
            return convertView;
        }

        private static void setText(TextView view, String text) {
            view.setText(text);
            // Hides the view for null or "" so that a row with no source or reply text leaves no
            // blank line.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
