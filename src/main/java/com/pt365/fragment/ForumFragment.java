/*
 * Shows a paged forum post list under three tabs, with buttons that open the posting screen and
 * the user's mine, reply and like screens. When the server reports the forum closed, it switches
 * the whole page into a maintenance state. Tab selection, pull-to-refresh and load-more each reset
 * or advance the page counter and then call loadPostData, which fetches ten posts and also
 * re-fetches the forum info and the bottom info. loadTopPostData uses the forum info to decide
 * whether the page is enabled, whether first-time setup must run, and what the like and reply
 * badges show. Like events that arrive on EventBus update a post's like state in the adapter's
 * list in place, and views are looked up by id through a cache that is emptied when the view
 * hierarchy is destroyed.
 */
package com.pt365.fragment;

import io.reactivex.Observable;

import io.reactivex.Observer;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.pt365.activity.FirstTimeToForumActivity;
import com.pt365.activity.ForumMineActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PostLikeListActivity;
import com.pt365.activity.PostReplyListActivity;
import com.pt365.activity.SendForumPostActivity;
import com.pt365.adapter.ForumPostAdapter;
import com.pt365.common.BaseFragment;
import com.pt365.common.bean.CommonTabEntity;
import com.pt365.common.bean.ForumInfoBean;
import com.pt365.common.bean.ForumItemBean;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.HttpResult;
import com.pt365.common.view.ShapeTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvilin.pt.delivery.R;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ResultSubscriber;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ClickBinder;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import android.support.v4.app.FragmentActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 论坛列表
 */
public final class ForumFragment extends BaseFragment implements View.OnClickListener, OnTabSelectListener, OnRefreshLoadMoreListener {
  /**
   * Maps a view id (boxed Integer) to the View found for it in the current hierarchy; it is
   * created on the first lookup and emptied in onDestroyView, so no view from a destroyed
   * hierarchy is handed out.
   */
  private HashMap viewCache;
  
  /**
   * Vertical, full-width, wrap-height layout that initView adds to the adapter as a header view;
   * it is built only when a Context is available.
   */
  private LinearLayout topPostView;
  
  /**
   * Selects which list endpoint loadPostData calls. It starts at 0, and onTabSelect stores the tab
   * position plus one, so 0 and 1 both mean the first tab's list, 2 the second tab and 3 the
   * third.
   */
  private int currentPageIndex;
  
  /**
   * One-based page number sent with each list request; onRefresh and onTabSelect reset it to 1,
   * and onLoadMore increments it before loading.
   */
  private int page = 1;
  
  /**
   * Set before opening a screen that can change the forum info (reply list, like list, first-time
   * setup) and consumed once in onResume to re-fetch that info.
   */
  private boolean needRefreshData;
  
  /**
   * Holds the posts shown in the RecyclerView; loadPostData, handleLikeNum and onTabSelect change
   * its data list directly and then call notifyDataSetChanged.
   */
  private ForumPostAdapter forumPostAdapter;
  
  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    try {
      // EventBus throws when the same subscriber registers twice, so a repeated onCreateView on
      // the same instance is absorbed here; the matching unregister is in onDestroy, not
      // onDestroyView.
      EventBus.getDefault().register(this);
    } catch (Exception exception) {}
    return inflater.inflate(R.layout.fragment_forum, container, false);
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    ((CommonTabLayout)getCachedView(R.id.tab_forum_menu)).setTabData(CollectionsKt.arrayListOf(new CustomTabEntity[] { (CustomTabEntity)new CommonTabEntity("最新发表"), (CustomTabEntity)new CommonTabEntity("24小时热榜"), (CustomTabEntity)new CommonTabEntity("精华") }));
    // No selection event has fired yet, so only the first tab is enlarged here; afterwards
    // onTabSelect sets every title to 14 and the chosen one to 16.
    TextView textTitle = ((CommonTabLayout)getCachedView(R.id.tab_forum_menu)).getTitleView(0);
    Intrinsics.checkExpressionValueIsNotNull(textTitle, "tab_forum_menu.getTitleView(0)");
    textTitle.setTextSize(16.0F);
    // initView must run before any load, because loadPostData's callback and handleLikeNum use the
    // adapter it creates.
    initView();
    bindListener();
  }
  
  private final void initView() {
    // Without a Context nothing is built, so the header and the adapter stay unset.
    if (getContext() != null) {
      this.topPostView = new LinearLayout(getContext());
      LinearLayout linearLayout = this.topPostView;
      if (linearLayout == null)
        Intrinsics.throwUninitializedPropertyAccessException("topPostView"); 
      // 1 is LinearLayout.VERTICAL; -1 and -2 below are MATCH_PARENT and WRAP_CONTENT.
      linearLayout.setOrientation(1);
      linearLayout = this.topPostView;
      if (linearLayout == null)
        Intrinsics.throwUninitializedPropertyAccessException("topPostView"); 
      linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
      RecyclerView recyclerView1 = (RecyclerView)getCachedView(R.id.list_forum_post);
      Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "list_forum_post");
      recyclerView1.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager(getContext()));
      // The adapter starts empty; this backing list is the one loadPostData clears and appends to.
      List<ForumItemBean> list = new ArrayList<>();
      this.forumPostAdapter = new ForumPostAdapter(list);
      RecyclerView recyclerView2 = (RecyclerView)getCachedView(R.id.list_forum_post);
      Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "list_forum_post");
      ForumPostAdapter forumPostAdapter1 = this.forumPostAdapter;
      if (forumPostAdapter1 == null)
        Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
      recyclerView2.setAdapter((RecyclerView.Adapter)forumPostAdapter1);
      forumPostAdapter1 = this.forumPostAdapter;
      if (forumPostAdapter1 == null)
        Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
      linearLayout = this.topPostView;
      if (linearLayout == null)
        Intrinsics.throwUninitializedPropertyAccessException("topPostView"); 
      forumPostAdapter1.addHeaderView((View)linearLayout);
    } 
  }
  
  /**
   * Callers set page first: 1 replaces the list and any higher number appends to it. Besides the
   * list request, it always calls loadBottomInfo and loadTopPostData, so each refresh or load-more
   * also re-checks whether the forum is open and updates the badges.
   */
  public final void loadPostData() {
    Observable<HttpResult<List<ForumItemBean>>> observable;
    String lastPostId = "";
    // Later pages are requested relative to the id of the last post already shown, as a cursor
    // alongside the page number; for example, page 2 with ten posts loaded sends the tenth post's
    // id. On page 1, with an empty list or with no adapter, the cursor stays the empty string.
    if (this.page != 1) {
      ForumPostAdapter forumPostAdapter1 = this.forumPostAdapter;
      if (forumPostAdapter1 != null) {
        forumPostAdapter1 = this.forumPostAdapter;
        if (forumPostAdapter1 == null)
          Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
        if (!forumPostAdapter1.getData().isEmpty()) {
          forumPostAdapter1 = this.forumPostAdapter;
          if (forumPostAdapter1 == null)
            Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
          List<ForumItemBean> list = forumPostAdapter1.getData();
          Intrinsics.checkExpressionValueIsNotNull(list, "forumPostAdapter.data");
          lastPostId = CollectionsKt.last(list).id;
        } 
      } 
    } 
    // Page size is fixed at 10. Case 0 (the value before any tab is selected), case 1 (first tab)
    // and any unexpected value all request the general post list with a trailing 0; 2 and 3 go to
    // the hot and essence endpoints.
    switch (this.currentPageIndex) {
      case 0:
        observable = ApiManager.INSTANCE.getForumServer().getForumPostList(this.page, 10, lastPostId, 0);
        break;
      case 1:
        observable = ApiManager.INSTANCE.getForumServer().getForumPostList(this.page, 10, lastPostId, 0);
        break;
      case 2:
        observable = ApiManager.INSTANCE.getForumServer().getHotPostList(this.page, 10, lastPostId);
        break;
      case 3:
        observable = ApiManager.INSTANCE.getForumServer().getEssencePostList(this.page, 10, lastPostId);
        break;
      default:
        observable = ApiManager.INSTANCE.getForumServer().getForumPostList(this.page, 10, lastPostId, 0);
        break;
    } 
    // The two loads started after this subscription are separate requests whose callbacks do not
    // depend on this one.
    ApiRequests.applySchedulers(observable).subscribe((Observer)new ResultSubscriber<List<ForumItemBean>>(getContext(), false) {
      @Override
      public void onData(@Nullable List<ForumItemBean> data, @Nullable String msg, @Nullable String code) {
        // On page 1 the old list is cleared only when the response arrives, so a pull-to-refresh
        // keeps the old posts on screen until then; the adapter is also given the tab index the
        // new data belongs to.
        if (ForumFragment.this.page == 1) {
          ForumFragment.this.forumPostAdapter.setCurrentPageIndex(ForumFragment.this.currentPageIndex);
          ForumFragment.this.forumPostAdapter.getData().clear();
        } 
        // A null page adds nothing, but on page 1 the data was already cleared above. The list
        // then stays empty and is redrawn as empty.
        if (data != null) {
          ForumFragment.this.forumPostAdapter.getData().addAll(data);
        } 
        ForumFragment.this.forumPostAdapter.notifyDataSetChanged();
        // The lookup returns null once the fragment's view is gone, so the refresh layout is
        // checked before use; the adapter update above runs either way.
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout)ForumFragment.this.getCachedView(R.id.refresh_forum_postList);
        if (refreshLayout == null)
          return;
        Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "refresh_forum_postList");
        // This callback cannot tell a refresh from a load-more, so both finish calls are issued;
        // in the None state neither animation is running and both are skipped.
        if (refreshLayout.getState() != RefreshState.None) {
          ((SmartRefreshLayout)ForumFragment.this.getCachedView(R.id.refresh_forum_postList)).finishRefresh();
          ((SmartRefreshLayout)ForumFragment.this.getCachedView(R.id.refresh_forum_postList)).finishLoadMore();
        } 
      }
      
      @Override
      public void onFailed(@Nullable HttpFailedData data) {
        // A failure leaves the list unchanged and only stops the refresh or load-more indicator,
        // with the same guard against a missing view.
        if (ForumFragment.this.getCachedView(R.id.refresh_forum_postList) == null)
          return;
        ((SmartRefreshLayout)ForumFragment.this.getCachedView(R.id.refresh_forum_postList)).finishRefresh();
        ((SmartRefreshLayout)ForumFragment.this.getCachedView(R.id.refresh_forum_postList)).finishLoadMore();
      }
    });
    loadBottomInfo();
    loadTopPostData();
  }
  
  private final void loadBottomInfo() {
    ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().getBottomInfo()).subscribe((Observer)new ResultSubscriber<Object>(getContext(), false) {
      // The bottom info is fetched with every list load; this page has no view that shows it,
      // and a failure stays silent (no toast).
      @Override
      public void onData(@Nullable Object data, @Nullable String code, @Nullable String message) {
      }

      @Override
      public void onFailed(@Nullable HttpFailedData data) {
      }
    });
  }
  
  /**
   * Switches between the normal page and the maintenance state. Disabling posts a RiderStateEvent
   * with 1 on EventBus, turns off the post button and the six mine, reply and like views, removes
   * the tab listener so tabs cannot start loads, and shows the maintenance group. Enabling
   * reverses each of these, except that no event is posted.
   */
  private final void setPageEnable(boolean enable) {
    if (!enable)
      EventBus.getDefault().post(new RiderFragment.RiderStateEvent(1)); 
    ShapeTextView btn_forum_post = (ShapeTextView)getCachedView(R.id.btn_forum_post);
    Intrinsics.checkExpressionValueIsNotNull(btn_forum_post, "btn_forum_post");
    btn_forum_post.setEnabled(enable);
    ImageView iv_forumTab_mine = (ImageView)getCachedView(R.id.iv_forumTab_mine);
    Intrinsics.checkExpressionValueIsNotNull(iv_forumTab_mine, "iv_forumTab_mine");
    iv_forumTab_mine.setEnabled(enable);
    TextView tv_forumTab_mine = (TextView)getCachedView(R.id.tv_forumTab_mine);
    Intrinsics.checkExpressionValueIsNotNull(tv_forumTab_mine, "tv_forumTab_mine");
    tv_forumTab_mine.setEnabled(enable);
    ImageView iv_forumTab_reply = (ImageView)getCachedView(R.id.iv_forumTab_reply);
    Intrinsics.checkExpressionValueIsNotNull(iv_forumTab_reply, "iv_forumTab_reply");
    iv_forumTab_reply.setEnabled(enable);
    TextView tv_forumTab_reply = (TextView)getCachedView(R.id.tv_forumTab_reply);
    Intrinsics.checkExpressionValueIsNotNull(tv_forumTab_reply, "tv_forumTab_reply");
    tv_forumTab_reply.setEnabled(enable);
    ImageView iv_forumTab_like = (ImageView)getCachedView(R.id.iv_forumTab_like);
    Intrinsics.checkExpressionValueIsNotNull(iv_forumTab_like, "iv_forumTab_like");
    iv_forumTab_like.setEnabled(enable);
    TextView tv_forumTab_like = (TextView)getCachedView(R.id.tv_forumTab_like);
    Intrinsics.checkExpressionValueIsNotNull(tv_forumTab_like, "tv_forumTab_like");
    tv_forumTab_like.setEnabled(enable);
    if (enable) {
      ((CommonTabLayout)getCachedView(R.id.tab_forum_menu)).setOnTabSelectListener(this);
      Group group_forum_maintenance = (Group)getCachedView(R.id.group_forum_maintenance);
      Intrinsics.checkExpressionValueIsNotNull(group_forum_maintenance, "group_forum_maintenance");
      // 8 is View.GONE; the 0 in the other branch is View.VISIBLE.
      group_forum_maintenance.setVisibility(8);
      getCachedView(R.id.bg_forum_maintenance).setOnClickListener(null);
    } else {
      ((CommonTabLayout)getCachedView(R.id.tab_forum_menu)).setOnTabSelectListener(null);
      Group group_forum_maintenance = (Group)getCachedView(R.id.group_forum_maintenance);
      Intrinsics.checkExpressionValueIsNotNull(group_forum_maintenance, "group_forum_maintenance");
      group_forum_maintenance.setVisibility(0);
      // With this fragment as its listener the background takes taps; onClick has no case for its
      // id, so a tap on it is consumed there and does nothing else.
      getCachedView(R.id.bg_forum_maintenance).setOnClickListener(this);
    } 
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // The flag is cleared before loading, so a second onResume does not fetch again; only the
    // forum info is reloaded, not the post list.
    if (this.needRefreshData) {
      this.needRefreshData = false;
      loadTopPostData();
    } 
  }
  
  /**
   * Fetches forum info and applies it. A closed forum (socialCircleClose 1, or a failure whose
   * errorCode is "0") hides both badges and disables the page. Otherwise the page is enabled,
   * setup or a preference-driven main event may be triggered, and the like and reply badges show
   * their counts when positive.
   */
  private final void loadTopPostData() {
    ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().getForumInfo()).subscribe((Observer)new ResultSubscriber<ForumInfoBean>(getContext(), false) {
      @Override
      public void onData(@Nullable ForumInfoBean bean, @Nullable String msg, @Nullable String code) {
        // A null bean changes nothing, leaving the page in whatever state the previous call set.
        if (bean != null) {
          if (bean.socialCircleClose == 1) {
            ShapeTextView likeNum = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_likeNum);
            Intrinsics.checkExpressionValueIsNotNull(likeNum, "tv_forumTab_likeNum");
            likeNum.setVisibility(8);
            ShapeTextView replyNum = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_replyNum);
            Intrinsics.checkExpressionValueIsNotNull(replyNum, "tv_forumTab_replyNum");
            replyNum.setVisibility(8);
            ForumFragment.this.setPageEnable(false);
            return;
          } 
          ForumFragment.this.setPageEnable(true);
          // needSetup 1 opens the setup screen with no transition animation and sets
          // needRefreshData, so the onResume after returning re-fetches the info and sees the new
          // needSetup value.
          if (bean.needSetup == 1) {
            ForumFragment.this.needRefreshData = true;
            ForumFragment.this.startActivity(new Intent(ForumFragment.this.getContext(), FirstTimeToForumActivity.class));
            FragmentActivity activity = ForumFragment.this.getActivity();
            if (activity != null)
              activity.overridePendingTransition(0, 0); 
          } else if (ConstantPrefs.getPrefBoolean(ForumFragment.this.getContext(), "f_g", true)) {
            EventBus.getDefault().post(new PartActivityP111Main.MainEvent(100));
          } 
          // A badge appears only for a count above zero, and each count is handled on its own; for
          // example, upNum 3 shows "3" while upNum 0 hides the like badge.
          if (bean.upNum > 0) {
            ShapeTextView likeNum = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_likeNum);
            Intrinsics.checkExpressionValueIsNotNull(likeNum, "tv_forumTab_likeNum");
            likeNum.setVisibility(0);
            ShapeTextView likeNumText = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_likeNum);
            Intrinsics.checkExpressionValueIsNotNull(likeNumText, "tv_forumTab_likeNum");
            likeNumText.setText((CharSequence)String.valueOf(bean.upNum));
          } else {
            ShapeTextView likeNum = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_likeNum);
            Intrinsics.checkExpressionValueIsNotNull(likeNum, "tv_forumTab_likeNum");
            likeNum.setVisibility(8);
          } 
          if (bean.replyNum > 0) {
            ShapeTextView replyNum = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_replyNum);
            Intrinsics.checkExpressionValueIsNotNull(replyNum, "tv_forumTab_replyNum");
            replyNum.setVisibility(0);
            ShapeTextView replyNumText = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_replyNum);
            Intrinsics.checkExpressionValueIsNotNull(replyNumText, "tv_forumTab_replyNum");
            replyNumText.setText((CharSequence)String.valueOf(bean.replyNum));
          } else {
            ShapeTextView replyNum = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_replyNum);
            Intrinsics.checkExpressionValueIsNotNull(replyNum, "tv_forumTab_replyNum");
            replyNum.setVisibility(8);
          } 
        } 
      }
      
      @Override
      public void onFailed(@Nullable HttpFailedData data) {
        // Only errorCode "0" is treated as a closed forum; any other failure leaves the badges and
        // the page state untouched. The check on the like badge keeps this from touching views
        // after the view is gone.
        if (data != null && Intrinsics.areEqual(data.errorCode, "0")) {
          if ((ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_likeNum) != null) {
            ShapeTextView likeNum = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_likeNum);
            Intrinsics.checkExpressionValueIsNotNull(likeNum, "tv_forumTab_likeNum");
            likeNum.setVisibility(8);
            ShapeTextView replyNum = (ShapeTextView)ForumFragment.this.getCachedView(R.id.tv_forumTab_replyNum);
            Intrinsics.checkExpressionValueIsNotNull(replyNum, "tv_forumTab_replyNum");
            replyNum.setVisibility(8);
            ForumFragment.this.setPageEnable(false);
          } 
        } 
      }
    });
  }
  
  /**
   * The seven views that setPageEnable toggles are handed to ClickBinder with this fragment, whose
   * onClick routes them by id; the tab listener set here is the one setPageEnable later removes
   * and restores.
   */
  private final void bindListener() {
    ((CommonTabLayout)getCachedView(R.id.tab_forum_menu)).setOnTabSelectListener(this);
    ((SmartRefreshLayout)getCachedView(R.id.refresh_forum_postList)).setOnRefreshLoadMoreListener(this);
    ClickBinder.bindClick(this, new View[] { (View)(ShapeTextView)getCachedView(R.id.btn_forum_post), (View)(ImageView)getCachedView(R.id.iv_forumTab_mine), (View)(TextView)getCachedView(R.id.tv_forumTab_mine), (View)(ImageView)getCachedView(R.id.iv_forumTab_reply), (View)(TextView)getCachedView(R.id.tv_forumTab_reply), (View)(ImageView)getCachedView(R.id.iv_forumTab_like), (View)(TextView)getCachedView(R.id.tv_forumTab_like) });
  }
  
  @Override
  public void onClick(@NonNull View v) {
    Intrinsics.checkParameterIsNotNull(v, "v");
    switch (v.getId()) {
      // The icon and the label of each entry share a case, so either one opens the same screen.
      case R.id.btn_forum_post:
        startActivity(new Intent(getContext(), SendForumPostActivity.class));
        break;
      case R.id.tv_forumTab_mine:
      case R.id.iv_forumTab_mine:
        startActivity(new Intent(getContext(), ForumMineActivity.class));
        break;
      case R.id.tv_forumTab_reply:
      case R.id.iv_forumTab_reply:
        // Opening the reply or like list sets needRefreshData so the badge counts are re-fetched
        // in onResume on return; the post and mine screens do not set it.
        this.needRefreshData = true;
        startActivity(new Intent(getContext(), PostReplyListActivity.class));
        break;
      case R.id.tv_forumTab_like:
      case R.id.iv_forumTab_like:
        this.needRefreshData = true;
        startActivity(new Intent(getContext(), PostLikeListActivity.class));
        break;
    } 
  }
  
  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
    // Resetting to 1 makes loadPostData send an empty cursor and replace the list.
    this.page = 1;
    loadPostData();
  }
  
  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
    // The page advances before the request; for example, after pages 1 and 2 have loaded,
    // load-more requests page 3 with the last shown post's id.
    this.page++;
    loadPostData();
  }
  
  /**
   * Delivered on the main thread, so the adapter can be changed and redrawn directly. TO_LIKE
   * sends a like request first and updates the list only on success, JUST_HANDLE_LIKE_STATUS
   * updates the list alone, and any other type is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void uploadImageEvent(@NonNull ForumPostListEvent forumEvent) {
    Intrinsics.checkParameterIsNotNull(forumEvent, "forumEvent");
    switch (forumEvent.getType()) {
      case ForumPostListEvent.TO_LIKE:
        likeForum(forumEvent.getPostId());
        break;
      case ForumPostListEvent.JUST_HANDLE_LIKE_STATUS:
        handleLikeNum(forumEvent.getPostId(), true);
        break;
    } 
  }
  
  private final void likeForum(String postId) {
    // The like is sent with both extra arguments set to 0; a failed request changes nothing
    // locally, so the shown like state moves only after the server accepts it.
    ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().likePost(postId, 0, 0)).subscribe((Observer)new ResultSubscriber<Object>(getContext()) {
      @Override
      public void onData(@Nullable Object data, @Nullable String msg, @Nullable String code) {
        ForumFragment.this.handleLikeNum(postId, true);
      }
      
      @Override
      public void onFailed(@Nullable HttpFailedData data) {}
    });
  }
  
  /**
   * Finds the first post with a matching id, sets isUp to 1 or 0 and moves upNum, a decimal
   * string, up or down by one; for example, upNum "7" with isUp true becomes "8". A non-numeric
   * upNum is left as it is while isUp still changes. The list is redrawn even when no post
   * matches, and the callers shown pass only true.
   */
  private final void handleLikeNum(String postId, boolean isUp) {
    if (this.forumPostAdapter != null) {
      ForumPostAdapter forumPostAdapter1 = this.forumPostAdapter;
      if (forumPostAdapter1 == null)
        Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
      // An empty adapter skips both the search and the redraw.
      if (forumPostAdapter1.getItemCount() > 0) {
        ForumPostAdapter forumPostAdapter2;
        int i = 0;
        forumPostAdapter1 = this.forumPostAdapter;
        if (forumPostAdapter1 == null)
          Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
        int size = forumPostAdapter1.getData().size();
        while (i < size) {
          forumPostAdapter1 = this.forumPostAdapter;
          if (forumPostAdapter1 == null)
            Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
          ForumItemBean forumItemBean = (ForumItemBean)forumPostAdapter1.getData().get(i);
          if (Intrinsics.areEqual(forumItemBean.id, postId)) {
            forumItemBean.isUp = isUp ? 1 : 0;
            try {
              forumItemBean.upNum = isUp ? 
                String.valueOf(Integer.parseInt(forumItemBean.upNum) + 1) : 
                String.valueOf(Integer.parseInt(forumItemBean.upNum) - 1);
            } catch (Exception exception) {}
            break;
          } 
          i++;
        } 
        forumPostAdapter2 = this.forumPostAdapter;
        if (forumPostAdapter2 == null)
          Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
        forumPostAdapter2.notifyDataSetChanged();
      } 
    } 
  }
  
  @Override
  public void onDestroy() {
    // Paired with the register in onCreateView; because unregistering happens only here, like
    // events still update the adapter while the view is destroyed and the fragment lives on.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
  
  /**
   * Sets every tab title to 14 and the chosen one to 16, stores position plus one in
   * currentPageIndex, clears the list at once so the old tab's posts are not shown, and loads page
   * 1 of the new tab. For example, choosing the second tab sets currentPageIndex to 2, which
   * loadPostData sends to the hot-post endpoint.
   */
  @Override
  public void onTabSelect(int position) {
    CommonTabLayout commonTabLayout = (CommonTabLayout)getCachedView(R.id.tab_forum_menu);
    Intrinsics.checkExpressionValueIsNotNull(commonTabLayout, "tab_forum_menu");
    int i = 0;
    int size = commonTabLayout.getTabCount();
    while (i < size) {
      TextView tb = ((CommonTabLayout)getCachedView(R.id.tab_forum_menu)).getTitleView(i);
      Intrinsics.checkExpressionValueIsNotNull(tb, "tab_forum_menu.getTitleView(i)");
      tb.setTextSize(14.0F);
      i++;
    } 
    TextView textTitle = ((CommonTabLayout)getCachedView(R.id.tab_forum_menu)).getTitleView(position);
    Intrinsics.checkExpressionValueIsNotNull(textTitle, "tab_forum_menu.getTitleView(position)");
    textTitle.setTextSize(16.0F);
    this.currentPageIndex = position + 1;
    if (this.forumPostAdapter != null) {
      ForumPostAdapter forumPostAdapter1 = this.forumPostAdapter;
      if (forumPostAdapter1 == null)
        Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
      forumPostAdapter1.getData().clear();
      forumPostAdapter1 = this.forumPostAdapter;
      if (forumPostAdapter1 == null)
        Intrinsics.throwUninitializedPropertyAccessException("forumPostAdapter"); 
      forumPostAdapter1.notifyDataSetChanged();
    } 
    this.page = 1;
    loadPostData();
  }
  
  @Override
  public void onTabReselect(int position) {}
  
  public void clearViewCache() {
    if (this.viewCache != null)
      this.viewCache.clear(); 
  }
  
  /**
   * Returns the view with the given id in the current hierarchy, or null when the fragment has no
   * view. A found view is cached; an id that is not present is stored as null, which the next call
   * treats as a miss and looks up again.
   */
  public View getCachedView(int i) {
    if (this.viewCache == null)
      this.viewCache = new HashMap<>(); 
    View view = (View)this.viewCache.get(Integer.valueOf(i));
    if (view == null) {
      View view1 = getView();
      if (view1 == null)
        return null; 
      view = view1.findViewById(i);
      this.viewCache.put(Integer.valueOf(i), view);
    } 
    return view;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Because the cache is emptied here, a recreated view is looked up fresh instead of being
    // served from the old hierarchy.
    clearViewCache();
  }
  
  /**
   * Event posted on EventBus and handled by uploadImageEvent: TO_LIKE asks for a like request,
   * while JUST_HANDLE_LIKE_STATUS only marks the post as liked in the list. postId must not be
   * null.
   */
  public static final class ForumPostListEvent {
    @NonNull
    private final String postId;
    
    private final int type;
    
    public static final int TO_LIKE = 0;
    
    public static final int JUST_HANDLE_LIKE_STATUS = 1;
    
    public static final Companion Companion = new Companion();
    
    public ForumPostListEvent(int type, @NonNull String postId) {
      Intrinsics.checkParameterIsNotNull(postId, "postId");
      this.postId = postId;
      this.type = type;
    }
    
    @NonNull
    public final String getPostId() {
      return this.postId;
    }
    
    public final int getType() {
      return this.type;
    }
    
    /**
     * Has no members, and its only instance is the Companion field above.
     */
    public static final class Companion {
      private Companion() {}
    }
  }
}
