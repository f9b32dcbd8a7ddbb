package com.pt365.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ForumMineListAdapter;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ResultSubscriber;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.forum.person.PersonPageAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * 圈子 · 我的: the rider's card with four tabs, 1 my posts, 2 collected posts, 3 fans, 4 follows,
 * opened with no extra from ForumFragment. ForumRouter.openUserInfo opens the same screen with the
 * String extra "userId" for another rider's page: posts, fans and follows, with a follow button
 * and no collects.
 * ForumMineListAdapter (own page) posts a ForumMineEvent after each change it makes, and the tab
 * counts follow it here.
 */
public class ForumMineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page size. A page with fewer rows than this ends loading more.
     */
    private static final int ROWS = 20;

    private String userId;
    private boolean isMine;
    /**
     * 1-based tab number (1 posts, 2 collects, 3 fans, 4 follows), also sent to the server as the
     * list type.
     */
    private int pageType = 1;
    private int page = 1;
    private boolean hasMore;
    private boolean loading;

    private int postNum;
    private int collectNum;
    private int fansNum;
    private int attentionNum;
    /**
     * 1 means this page's rider is followed. The name matches the server key "attetionStatus".
     */
    private int attetionStatus;

    private final List<MultiItemEntity> items = new ArrayList<>();
    private ForumMineListAdapter mineAdapter;
    private PersonPageAdapter personAdapter;
    private RecyclerView listView;
    private TextView emptyView;
    private TextView followButton;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h7b_forum_mine);
        setStatusBarWhite();
        userId = getIntent().getStringExtra("userId");
        // Decided before the null fix-up, so a missing or empty userId both mean the own page, and
        // "" is then sent as userId.
        isMine = TextUtils.isEmpty(userId);
        if (userId == null) {
            userId = "";
        }
        initTitle_V2(getString(isMine ? R.string.h7b_forum_mine_title : R.string.h7b_forum_person_title));

        listView = (RecyclerView) findViewById(R.id.list_forumMine);
        emptyView = (TextView) findViewById(R.id.tv_forumMine_empty);
        followButton = (TextView) findViewById(R.id.btn_forumMine_follow);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_forumMine_tabPost),
                (TextView) findViewById(R.id.tv_forumMine_tabCollect),
                (TextView) findViewById(R.id.tv_forumMine_tabFans),
                (TextView) findViewById(R.id.tv_forumMine_tabFollow)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Collects are private: another rider's page has no collect tab.
        tabs[1].setVisibility(isMine ? View.VISIBLE : View.GONE);
        followButton.setOnClickListener(this);

        listView.setLayoutManager(new LinearLayoutManager(this));
        if (isMine) {
            mineAdapter = new ForumMineListAdapter(this, items);
            listView.setAdapter(mineAdapter);
        } else {
            personAdapter = new PersonPageAdapter();
            listView.setAdapter(personAdapter);
        }
        // The next page loads once the list cannot scroll further down.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only on downward scrolls. loading blocks a second request, and page is raised
                // before the request and lowered again if it fails.
                if (dy > 0 && hasMore && !loading && !recyclerView.canScrollVertically(1)) {
                    page++;
                    loadList();
                }
            }
        });
        // Registered here and unregistered in onDestroy, so events arrive for the whole life of
        // the screen.
        EventBus.getDefault().register(this);
        showTabs();
        loadUserInfo();
        // User info and the list load independently; the tab counts read 0 until getUserInfo
        // answers.
        loadList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forumMine_tabPost:
                selectTab(1);
                break;
            case R.id.tv_forumMine_tabCollect:
                selectTab(2);
                break;
            case R.id.tv_forumMine_tabFans:
                selectTab(3);
                break;
            case R.id.tv_forumMine_tabFollow:
                selectTab(4);
                break;
            case R.id.btn_forumMine_follow:
                toggleFollow();
                break;
        }
    }

    private void selectTab(int type) {
        // Tapping the current tab does not reload it.
        if (type == pageType) {
            return;
        }
        pageType = type;
        // The list is cleared only when page 1 of the new tab arrives; until then the old tab's
        // rows stay visible.
        page = 1;
        showTabs();
        loadList();
    }

    private void showTabs() {
        tabs[0].setText(getString(R.string.h7b_forum_tab_post, postNum));
        tabs[1].setText(getString(R.string.h7b_forum_tab_collect, collectNum));
        tabs[2].setText(getString(R.string.h7b_forum_tab_fans, fansNum));
        tabs[3].setText(getString(R.string.h7b_forum_tab_follow, attentionNum));
        for (int i = 0; i < tabs.length; i++) {
            // i + 1 because pageType is 1-based and tabs is 0-based.
            tabs[i].setTextColor(i + 1 == pageType ? 0xFFFF844A : 0xFF333333);
        }
        // The follow button exists only on another rider's page.
        if (!isMine) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setText(getString(attetionStatus == 1 ? R.string.post_has_follow : R.string.post_follow));
            followButton.setSelected(attetionStatus == 1);
        }
    }

    private void loadUserInfo() {
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().getUserInfo(userId))
                .subscribe(new ResultSubscriber<JSONObject>(this, false) {
                    @Override
                    public void onData(JSONObject data, String errorCode, String message) {
                        // Without data the header stays empty and every count stays 0.
                        if (data == null) {
                            return;
                        }
                        ((TextView) findViewById(R.id.tv_forumMine_name)).setText(data.getString("userName"));
                        ((TextView) findViewById(R.id.tv_forumMine_info)).setText(data.getString("info"));
                        ApiRequests.loadCircleImage(ForumMineActivity.this, (ImageView) findViewById(R.id.iv_forumMine_avatar),
                                data.getString("userLogo"), R.drawable.pic_headportrait_default1);
                        postNum = data.getIntValue("postNum");
                        collectNum = data.getIntValue("collectNum");
                        fansNum = data.getIntValue("fansNum");
                        attentionNum = data.getIntValue("attentionNum");
                        attetionStatus = data.getIntValue("attetionStatus");
                        showTabs();
                    }

                    @Override
                    public void onFailed(HttpFailedData data) {
                    }
                });
    }

    /** Loads page `page` of the current tab; page 1 replaces the list. */
    private void loadList() {
        loading = true;
        // Captured so that a reply can be matched against the tab shown when it arrives.
        final int type = pageType;
        // Types 1 and 2 are post lists and types 3 and 4 are user lists.
        Observable<?> request = type <= 2
                ? ApiManager.INSTANCE.getForumServer().getUserPostList(userId, type, page, ROWS)
                : ApiManager.INSTANCE.getForumServer().getUserFansList(userId, type, page, ROWS);
        ApiRequests.applySchedulers(request).subscribe(new ResultSubscriber<List<? extends MultiItemEntity>>(this) {
            @Override
            public void onData(List<? extends MultiItemEntity> data, String errorCode, String message) {
                // Cleared even for a reply that is dropped, so paging is never left blocked.
                loading = false;
                // An answer for a tab left meanwhile is dropped.
                if (type != pageType) {
                    return;
                }
                if (page == 1) {
                    items.clear();
                }
                if (data != null) {
                    items.addAll(data);
                }
                // More pages are assumed only after a full page: 20 rows means more, 7 means the
                // end. A null list ends paging.
                hasMore = data != null && data.size() >= ROWS;
                showList();
            }

            @Override
            public void onFailed(HttpFailedData data) {
                loading = false;
                // Undoes the page++ from the scroll listener so the next scroll retries the same
                // page. Page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                showList();
            }
        });
    }

    private void showList() {
        // The own-page adapter was built on items and only needs the current tab.
        // PersonPageAdapter keeps its own list, so that list is refilled from items.
        if (isMine) {
            mineAdapter.setPageType(pageType);
            mineAdapter.notifyDataSetChanged();
        } else {
            personAdapter.getData().clear();
            personAdapter.getData().addAll(items);
            personAdapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Follows or unfollows the rider of this page (opeType 0 follow, 1 unfollow). */
    private void toggleFollow() {
        // The operation follows the current state: already followed (1) sends 1 to unfollow,
        // otherwise 0 to follow.
        final int opeType = attetionStatus == 1 ? 1 : 0;
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().followUser(userId, opeType))
                .subscribe(new ResultSubscriber<Object>(this) {
                    @Override
                    public void onData(Object data, String errorCode, String message) {
                        // The state flips only after the server accepts. fansNum moves by one and
                        // never drops below 0.
                        attetionStatus = opeType == 1 ? 0 : 1;
                        fansNum = Math.max(0, fansNum + (opeType == 1 ? -1 : 1));
                        showTabs();
                    }

                    @Override
                    public void onFailed(HttpFailedData data) {
                    }
                });
    }

    /** Keeps the tab counts in step with what the list adapter changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumMineEvent(ForumMineEvent event) {
        // Counts change locally without reloading getUserInfo. Math.max keeps them at 0 or above,
        // even for an event that arrives before the counts are loaded.
        switch (event.getType()) {
            case ForumMineEvent.POST_REMOVED:
                postNum = Math.max(0, postNum - 1);
                break;
            case ForumMineEvent.POST_UNCOLLECTED:
                collectNum = Math.max(0, collectNum - 1);
                break;
            case ForumMineEvent.POST_COLLECTED:
                collectNum++;
                break;
            case ForumMineEvent.USER_FOLLOWED:
                attentionNum++;
                break;
            case ForumMineEvent.USER_UNFOLLOWED:
                attentionNum = Math.max(0, attentionNum - 1);
                break;
        }
        showTabs();
        // The adapter may have removed the last row, so the empty view is checked again.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posted on the EventBus by ForumMineListAdapter after a change the server accepted:
     * type 0 post deleted, 1 post uncollected, 2 post collected, 3 rider followed, 4 rider
     * unfollowed; data is optional.
     */
    public static final class ForumMineEvent {
        public static final int POST_REMOVED = 0;
        public static final int POST_UNCOLLECTED = 1;
        public static final int POST_COLLECTED = 2;
        public static final int USER_FOLLOWED = 3;
        public static final int USER_UNFOLLOWED = 4;

        private final int type;
        /**
         * Optional and may be null; it is only passed along to subscribers.
         */
        private final Object data;

        public ForumMineEvent(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        /** Kotlin default-argument constructor: bit 2 of mask leaves data at its default, null. */
        public ForumMineEvent(int type, Object data, int mask, Object marker) {
            // mask 2 gives a null data whatever was passed; marker is ignored.
            this(type, (mask & 2) != 0 ? null : data);
        }

        public int getType() {
            return type;
        }

        public Object getData() {
            return data;
        }
    }
}
