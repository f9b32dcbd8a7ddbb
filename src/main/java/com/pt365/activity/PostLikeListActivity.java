package com.pt365.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ForumRouter;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ResultSubscriber;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.PostReplyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Forum likes (赞), opened with no extra from ForumFragment: the riders who liked the rider's
 * posts, newest first; a row opens the post it concerns.
 */
public class PostLikeListActivity extends BaseActivity {
    /**
     * Only page 1 is requested, so at most 50 likes are listed and no further page is ever loaded.
     */
    private static final int ROWS = 50;

    /**
     * Kept in the same order as the adapter's rows, because a tapped row's position is used to
     * index this list.
     */
    private final List<PostReplyBean> likes = new ArrayList<>();
    private PostReplyListActivity.RowAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h7b_forum_list);
        setStatusBarWhite();
        initTitle_V2(getString(R.string.h7b_forum_like_me_title));
        emptyView = (TextView) findViewById(R.id.tv_forumList_empty);
        ListView listView = (ListView) findViewById(R.id.lv_forumList);
        adapter = new PostReplyListActivity.RowAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches an index in likes because onData rebuilds both lists from
                // the same data in the same order.
                ForumRouter.INSTANCE.navigateToPost(PostLikeListActivity.this, likes.get(position).id);
            }
        });
        loadLikes();
    }

    private void loadLikes() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().getUpMeList(1, ROWS))
                .subscribe(new ResultSubscriber<List<PostReplyBean>>(this) {
                    @Override
                    public void onData(List<PostReplyBean> data, String errorCode, String message) {
                        // Cleared first so a reload replaces the list rather than appending to it.
                        // Null data leaves both lists empty, which shows the empty view.
                        likes.clear();
                        List<String[]> rows = new ArrayList<>();
                        if (data != null) {
                            likes.addAll(data);
                            for (PostReplyBean bean : data) {
                                rows.add(new String[]{bean.userName,
                                        getString(R.string.h7b_forum_liked_your_post),
                                        getString(R.string.post_source_content_holder, bean.sourceContent)});
                            }
                        }
                        showRows(rows);
                    }

                    @Override
                    public void onFailed(HttpFailedData data) {
                        // A failed load shows no rows and the empty view, so no stale row can be
                        // tapped.
                        showRows(new ArrayList<String[]>());
                    }
                });
    }

    private void showRows(List<String[]> rows) {
        adapter.setRows(rows);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
