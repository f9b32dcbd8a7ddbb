/*
 * Shows a user's own forum lists in a RecyclerView. Each entry's item type picks one of three
 * holders: a post card, a caller-supplied header view, or a fans/follow row, and each holder fills
 * its views in renderView from the shared list. Post buttons go through postOpe, which sends a
 * remove or rate request and, on success, edits the bean in place, refreshes the whole list and
 * posts a ForumMineActivity.ForumMineEvent on EventBus. The follow button does the same through
 * followUser. pageType, set by the caller, decides which buttons a row shows.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.Observable;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pt365.activity.ForumMineActivity;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pt365.common.bean.FansFollowItemBean;
import com.pt365.common.bean.ForumItemBean;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.HttpResult;
import com.pt365.common.view.ShapeTextView;
import com.pt365.common.view.expandtext.ExpandableTextView;

import java.util.List;
import org.greenrobot.eventbus.EventBus;
import android.support.v4.content.ContextCompat;

/**
 * The adapter keeps the list it is given by reference, so the item removal in postOpe also changes
 * the caller's list.
 */
public final class ForumMineListAdapter extends RecyclerView.Adapter<ForumMineListAdapter.MineBaseHolder> {
    private final Context mContext;
    /**
     * 列表数据
     */
    private final List<MultiItemEntity> listAdapter;
    /**
     * Item View 的头布局
     */
    @NonNull
    public View headerView;

    /**
     * 当前页类型：2-我的收藏；4-我的关注
     */
    private int pageType;

    public ForumMineListAdapter(@NonNull Context mContext, @NonNull List<MultiItemEntity> list_adapter) {
        this.mContext = mContext;
        this.listAdapter = list_adapter;
        // The default of 1 is neither 2 nor 4, so until setPageType is called, post rows show the
        // delete button and fans rows follow attetionStatus.
        pageType = 1;
    }

    /**
     * This must be called before any type-3 item is created, because onCreateViewHolder wraps
     * headerView as it is and does not inflate a layout.
     */
    public final void setHeaderView(@NonNull View view) {
        headerView = view;
    }

    @NonNull
    public final View getHeaderView() {
        return headerView;
    }

    public final int getPageType() {
        return pageType;
    }

    public final void setPageType(int type) {
        pageType = type;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final List<MultiItemEntity> getListAdapter() {
        return listAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the entity. Only 0 and 3 have their own holders, and
        // every other value falls through to the fans holder in onCreateViewHolder.
        return listAdapter.get(position).getItemType();
    }

    @NonNull
    @Override
    public MineBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MineBaseHolder holder;
        // For example, an item of type 0 gets a post card inflated from item_mine_post, type 3
        // gets the header, and a type such as 1 or 2 gets a fans row.
        switch (viewType) {
            case 0:
                holder = new ForumMineListAdapter.MinePostHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mine_post, parent, false));
                break;
            case 3:
                // No layout is inflated here: the holder reuses the single headerView instance set
                // through setHeaderView.
                holder = new ForumMineListAdapter.MineHeaderHolder(headerView);
                break;
            default:
                holder = new ForumMineListAdapter.MineFansHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mine_fans, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MineBaseHolder holder, int position) {
        // Binding is handed to the holder's renderView. The holder casts the entry to its own bean
        // type, or returns early if the entry is some other type.
        holder.renderView(listAdapter.get(position), position);
    }

    @Override
    public int getItemCount() {
        return listAdapter.size();
    }

    /**
     * 基础的 ViewHolder
     */
    public abstract class MineBaseHolder extends RecyclerView.ViewHolder {
        public MineBaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Each subclass must fill every view on every call, because RecyclerView reuses holders
         * between positions.
         */
        public abstract void renderView(@NonNull MultiItemEntity itemData, int position);
    }

    /**
     * 帖子列表的 ViewHolder
     */
    public final class MinePostHolder extends ForumMineListAdapter.MineBaseHolder {
        public MinePostHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * An empty or null url makes the slot INVISIBLE rather than GONE, so it keeps its space
         * and the other images stay in their columns. Otherwise the slot is shown and loaded with
         * a random placeholder while the image arrives.
         */
        private void loadContentImage(ImageView iv, @Nullable String url) {
            if (TextUtils.isEmpty(url)) {
                iv.setVisibility(View.INVISIBLE);
            } else {
                iv.setVisibility(View.VISIBLE);
                ApiRequests.loadImage(itemView.getContext(), iv, url, ApiRequests.getRandomPlaceholderId(itemView.getContext()));
            }
        }

        @Override
        public void renderView(@NonNull MultiItemEntity itemData, int position) {
            // An entry that is not a ForumItemBean leaves the reused view showing whatever it was
            // last bound to.
            if (!(itemData instanceof ForumItemBean)) return;

            Context context = ForumMineListAdapter.this.getMContext();
            final View view = this.itemView;
            final ForumItemBean bean = (ForumItemBean) itemData;
            ApiRequests.loadCircleImage(context, (RoundedImageView) view.findViewById(R.id.iv_minePost_avatar), bean.userLogo, R.drawable.pic_headportrait_default1);
            ImageView ivType = view.findViewById(R.id.iv_minePost_userType);

            // Only an identityFlag of 1 shows the badge. Any other value hides it with GONE, so
            // the name moves over.
            ivType.setVisibility(bean.identityFlag == 1 ? View.VISIBLE : View.GONE);
            TextView tvName = view.findViewById(R.id.tv_minePost_name);
            tvName.setText(bean.userName);
            TextView tvTitle = view.findViewById(R.id.tv_minePost_location);
            tvTitle.setText(bean.info);

            // 文章标题 精华标记
            if (bean.perfectFlag == 1) {
                ExpandableTextView tvContent = view.findViewById(R.id.tv_minePost_title);
                // When the post is marked as essence, the content is formatted into the
                // essence_holder string resource instead of being shown raw.
                tvContent.setContent(getMContext().getString(R.string.essence_holder, bean.postContent));
            } else {
                ExpandableTextView tvContent = view.findViewById(R.id.tv_minePost_title);
                tvContent.setContent(bean.postContent);
            }
            ExpandableTextView tvUserTag = view.findViewById(R.id.tv_minePost_title);
            // This looks up the same title view as the branch above, and it is disabled on every
            // bind.
            tvUserTag.setEnabled(false);

            TextView btnApprove = view.findViewById(R.id.btn_minePost_interesting);
            btnApprove.setText(bean.upNum);
            // The selected state mirrors isUp == 1, so the button shows the user's current vote.
            // postOpe changes isUp after a successful vote, and the next bind redraws it.
            btnApprove.setSelected(bean.isUp == 1);

            TextView btnOppose = view.findViewById(R.id.btn_minePost_boring);
            btnOppose.setText(bean.downNum);
            btnOppose.setSelected(bean.isDown == 1);

            TextView replyNum = view.findViewById(R.id.btn_minePost_reply);
            replyNum.setText(bean.replyNum);

            // When all three pictures are empty, the whole image row is collapsed with GONE.
            // Otherwise each slot is handled on its own: with only picture1 set, img1 loads while
            // img2 and img3 turn INVISIBLE.
            if (TextUtils.isEmpty(bean.picture1) && TextUtils.isEmpty(bean.picture2) && TextUtils.isEmpty(bean.picture3)) {
                ImageView iv3 = view.findViewById(R.id.iv_minePost_img3);
                iv3.setVisibility(View.GONE);
                ImageView iv2 = view.findViewById(R.id.iv_minePost_img2);
                iv2.setVisibility(View.GONE);
                ImageView iv1 = view.findViewById(R.id.iv_minePost_img1);
                iv1.setVisibility(View.GONE);
            } else {
                ImageView iv1 = view.findViewById(R.id.iv_minePost_img1);
                loadContentImage(iv1, bean.picture1);
                ImageView iv2 = view.findViewById(R.id.iv_minePost_img2);
                loadContentImage(iv2, bean.picture2);
                ImageView iv3 = view.findViewById(R.id.iv_minePost_img3);
                loadContentImage(iv3, bean.picture3);
            }

            // The invalidate is queued on the view's message loop, so it runs after this bind pass
            // has set every child.
            this.itemView.post(new Runnable() {
                @Override
                public final void run() {
                    itemView.invalidate();
                }
            });

            // On the collection page (type 2), the delete button is replaced by the collect
            // toggle. Every other page type shows delete and hides the toggle.
            if (ForumMineListAdapter.this.getPageType() == 2) {
                TextView btnDel = view.findViewById(R.id.btn_minePost_del);
                btnDel.setVisibility(View.GONE);
                TextView btnUnCollect = view.findViewById(R.id.btn_minePost_delCollect);
                btnUnCollect.setVisibility(View.VISIBLE);
                // Selected means the post is still collected, and the label then offers
                // post_un_collect. After an un-collect, isUnCollected is true, so the button is
                // deselected and offers post_collect again. The click handler reads this selected
                // state.
                btnUnCollect.setSelected(!bean.isUnCollected);
                btnUnCollect.setText(!bean.isUnCollected ? ForumMineListAdapter.this.getMContext().getString(R.string.post_un_collect) : ForumMineListAdapter.this.getMContext().getString(R.string.post_collect));
            } else {
                TextView btnDel = view.findViewById(R.id.btn_minePost_del);
                btnDel.setVisibility(View.VISIBLE);
                TextView btnUnCollect = view.findViewById(R.id.btn_minePost_delCollect);
                btnUnCollect.setVisibility(View.GONE);
            }

            // A single listener is attached to six views: delete, collect toggle, like, dislike,
            // avatar and the whole item. It routes by view id, and a click on the item view lands
            // in the default branch.
            ClickBinder.bind(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    int item = it.getId();
                    // An avatar click is checked before the switch and opens the author's profile
                    // by bean.userId.
                    if (item != R.id.iv_minePost_avatar) {
                        switch (item) {
                            case R.id.btn_minePost_boring:
                                ForumMineListAdapter.this.postOpe(1, (ForumItemBean) bean);
                                break;
                            // Delete does not call the server straight away. It opens a
                            // confirmation dialog, and postOpe(100) runs only from the confirm
                            // button, after the dialog is dismissed.
                            case R.id.btn_minePost_del: {
                                final AskDialog askDialog = new AskDialog(ForumMineListAdapter.this.getMContext());
                                askDialog.show();
                                askDialog.setTitle("温馨提示");
                                askDialog.setContent("删除此帖后，其中的所有回复也将被删除");
                                askDialog.getContentView().setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mainFontColor));
                                askDialog.setConfirmText("删除帖子");
                                askDialog.setButtonTextColors(Color.parseColor("#FF844A"), Color.parseColor("#999999"));
                                askDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View it) {
                                        askDialog.dismiss();
                                        ForumMineListAdapter.this.postOpe(100, (ForumItemBean) bean);
                                    }
                                });
                                break;
                            }
                            case R.id.btn_minePost_delCollect: {
                                TextView btnUnCollect = view.findViewById(R.id.btn_minePost_delCollect);
                                // The toggle's selected state set during bind decides the request.
                                // Selected (still collected) sends 3 to un-collect, and deselected
                                // sends 2 to collect the post again.
                                if (btnUnCollect.isSelected()) {
                                    ForumMineListAdapter.this.postOpe(3, (ForumItemBean) bean);
                                } else {
                                    ForumMineListAdapter.this.postOpe(2, (ForumItemBean) bean);
                                }
                                break;
                            }
                            case R.id.btn_minePost_interesting:
                                ForumMineListAdapter.this.postOpe(0, (ForumItemBean) bean);
                                break;
                            default: {
                                Context context = itemView.getContext();
                                // Any clicked id not matched above, which in practice is the item
                                // view itself, opens the post detail for bean.id.
                                ForumRouter.openPostDetail$default(ForumRouter.INSTANCE, context, bean.id, false, 4, null);
                                break;
                            }
                        }
                    } else {
                        Context context = itemView.getContext();
                        ForumRouter.INSTANCE.openUserInfo(context, bean.userId);
                    }

                }
            }, (TextView) view.findViewById(R.id.btn_minePost_del), (TextView) view.findViewById(R.id.btn_minePost_delCollect), (TextView) view.findViewById(R.id.btn_minePost_interesting), (TextView) view.findViewById(R.id.btn_minePost_boring), (RoundedImageView) view.findViewById(R.id.iv_minePost_avatar), this.itemView);
            View divider = view.findViewById(R.id.divider_minePost);
            // The last position hides its divider but keeps its space. getItemCount includes any
            // header entry, so with 5 entries only position 4 hides it.
            divider.setVisibility(position != ForumMineListAdapter.this.getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 头布局的 ViewHolder
     */
    public final class MineHeaderHolder extends ForumMineListAdapter.MineBaseHolder {
        public MineHeaderHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * This is deliberately empty, since the header view's content is managed by whoever
         * supplied it through setHeaderView.
         */
        @Override
        public void renderView(@NonNull MultiItemEntity itemData, int position) {

        }
    }

    /**
     * 我的粉丝、关注 使用的 ViewHolder
     */
    public final class MineFansHolder extends ForumMineListAdapter.MineBaseHolder {
        public MineFansHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void renderView(@NonNull final MultiItemEntity itemData, int position) {
            // An entry that is not a FansFollowItemBean is skipped, and the view keeps its
            // previous binding.
            if (!(itemData instanceof FansFollowItemBean)) return;
            // On the follow page (type 4), every row is drawn as already followed whatever its
            // attetionStatus. On other pages, attetionStatus == 1 decides.
            boolean isFollowPage = ForumMineListAdapter.this.getPageType() == 4;
            final View itemView = this.itemView;
            MultiItemEntity bean = itemData;

            Context context = ForumMineListAdapter.this.getMContext();
            RoundedImageView ivAvatar = itemView.findViewById(R.id.iv_fansItem_avatar);
            ApiRequests.loadCircleImage(context, ivAvatar, ((FansFollowItemBean) bean).userLogo, R.drawable.pic_headportrait_default1);
            ImageView ivType = itemView.findViewById(R.id.iv_fansItem_userType);
            ivType.setVisibility(((FansFollowItemBean) bean).identityFlag == 1 ? View.VISIBLE : View.GONE);
            TextView tvName = itemView.findViewById(R.id.tv_fansItem_name);
            tvName.setText(((FansFollowItemBean) bean).userName);
            TextView tvContent = itemView.findViewById(R.id.tv_fansItem_location);
            tvContent.setText(((FansFollowItemBean) bean).userInfo);
            // The button's selected flag stores the followed state shown on screen. The click
            // handler reads it back to decide which request to send.
            if (isFollowPage || ((FansFollowItemBean) bean).attetionStatus == 1) {
                ShapeTextView btnFollow = itemView.findViewById(R.id.tv_fansItem_follow);
                btnFollow.setSelected(true);
                btnFollow.setText(ForumMineListAdapter.this.getMContext().getString(R.string.post_has_follow));
                btnFollow.setTextColor(ContextCompat.getColor(ForumMineListAdapter.this.getMContext(), R.color.grayFontColor));
                btnFollow.setTagColor(ContextCompat.getColor(ForumMineListAdapter.this.getMContext(), R.color.grayFontColor));
            } else {
                ShapeTextView btnFollow = itemView.findViewById(R.id.tv_fansItem_follow);
                btnFollow.setSelected(false);
                btnFollow.setText(ForumMineListAdapter.this.getMContext().getString(R.string.post_follow));
                btnFollow.setTextColor(ContextCompat.getColor(ForumMineListAdapter.this.getMContext(), R.color.orangeFontColor));
                btnFollow.setTagColor(ContextCompat.getColor(ForumMineListAdapter.this.getMContext(), R.color.orangeBgColor));
            }

            ((RoundedImageView) itemView.findViewById(R.id.iv_fansItem_avatar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Context context = itemView.getContext();
                    ForumRouter.INSTANCE.openUserInfo(context, ((FansFollowItemBean) itemData).userId);
                }
            });
            ((ShapeTextView) itemView.findViewById(R.id.tv_fansItem_follow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ShapeTextView btnFollow = itemView.findViewById(R.id.tv_fansItem_follow);
                    // The state is read from the button at click time rather than from the bean,
                    // so it matches what the user saw. followUser gets 1 when the button showed
                    // followed and 0 otherwise.
                    boolean isFollow = btnFollow.isSelected();
                    final int followState = isFollow ? 1 : 0;
                    ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().followUser(((FansFollowItemBean) itemData).userId, followState)).subscribe(new ResultSubscriber<Object>(ForumMineListAdapter.this.getMContext()) {
                        @Override
                        public void onData(@Nullable Object t, @Nullable String message, @Nullable String responseString) {
                            // With followState 1, success sets attetionStatus to 0 and posts event
                            // type 4. Otherwise it sets attetionStatus to 1 and posts type 3. In
                            // both cases the whole list is refreshed so the button is rebound.
                            if (followState == 1) {
                                EventBus.getDefault().post(new ForumMineActivity.ForumMineEvent(4, (Object) null, 2, (Object) null));
                                ((FansFollowItemBean) itemData).attetionStatus = 0;
                                ForumMineListAdapter.this.notifyDataSetChanged();
                            } else {
                                EventBus.getDefault().post(new ForumMineActivity.ForumMineEvent(3, (Object) null, 2, (Object) null));
                                ((FansFollowItemBean) itemData).attetionStatus = 1;
                                ForumMineListAdapter.this.notifyDataSetChanged();
                            }
                        }

                        // On failure, neither the bean nor the button changes, so the row keeps
                        // showing its state from before the click.
                        @Override
                        public void onFailed(@Nullable HttpFailedData failedData) {
                        }
                    });
                }
            });
        }
    }


    //-----------------------------------------------------------------------------------------
    // 点击事件逻辑处理
    /* opeType：100-删除帖子；0-顶；1-踩；2-收藏；3-取消收藏 */
    private final void postOpe(final int opeType, final ForumItemBean itemData) {
        // The context is captured once for both the request subscriber and the callbacks below.
        final Context context = ForumMineListAdapter.this.getMContext();
        Observable<HttpResult<Object>> httpCall;
        // Only 100 uses removePost. Every other opeType, that is 0 to 3, goes to ratePost with the
        // code passed through unchanged as its third argument.
        if (opeType == 100) {
            ForumService forumService = ApiManager.INSTANCE.getForumServer();
            httpCall = forumService.removePost(itemData.id);
        } else {
            ForumService forumService = ApiManager.INSTANCE.getForumServer();
            String id = itemData.id;
            httpCall = forumService.ratePost(id, 0, opeType);

        }
        // applySchedulers wraps the call before subscribing. The success branch then edits
        // itemData in place, which works because the holders render straight from these beans.
        ApiRequests.applySchedulers(httpCall).subscribe(new ResultSubscriber<Object>(context) {
            @Override
            public void onData(@Nullable Object t, @Nullable String message, @Nullable String responseString) {
                // Any opeType not listed leaves the bean untouched, and only the final refresh
                // below runs.
                switch (opeType) {
                    case 0:
                        // Liking raises upNum only when not liked yet and lowers downNum only
                        // when the user had disliked before; adjustCount does the text-to-count change.
                        if (itemData.isUp != 1) itemData.upNum = DensityUtils.adjustCount(itemData.upNum, true);
                        if (itemData.isDown == 1) itemData.downNum = DensityUtils.adjustCount(itemData.downNum, false);
                        itemData.isUp = 1;
                        itemData.isDown = 0;

                        break;
                    case 1:
                        // Dislike mirrors like: upNum goes down only if the user had liked before,
                        // and downNum goes up only if not yet disliked. For example, isUp 1 and
                        // isDown 0 adjusts both counts, then the flags become 0 and 1.
                        if (itemData.isUp == 1) itemData.upNum = DensityUtils.adjustCount(itemData.upNum, false);
                        if (itemData.isDown != 1) itemData.downNum = DensityUtils.adjustCount(itemData.downNum, true);
                        itemData.isUp = 0;
                        itemData.isDown = 1;

                        break;
                    case 2:
                        // Clearing isUnCollected makes the next bind select the toggle and show
                        // post_un_collect. The EventBus post (type 2) lets the activity react to
                        // the re-collect.
                        itemData.isUnCollected = false;
                        ForumMineListAdapter.this.notifyDataSetChanged();
                        EventBus.getDefault().post(new ForumMineActivity.ForumMineEvent(2, (Object) null, 2, (Object) null));
                        break;
                    case 3:
                        // Setting isUnCollected keeps the post in the list but deselects its
                        // toggle, so the user can collect it again. Event type 1 is posted for the
                        // activity.
                        itemData.isUnCollected = true;
                        ForumMineListAdapter.this.notifyDataSetChanged();
                        EventBus.getDefault().post(new ForumMineActivity.ForumMineEvent(1, (Object) null, 2, (Object) null));
                        break;
                    case 100:
                        // The bean is removed by identity from the shared list. If it was the last
                        // entry, the next bind moves the hidden divider to the new last row.
                        getListAdapter().remove(itemData);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new ForumMineActivity.ForumMineEvent(0, (Object) null, 2, (Object) null));
                        break;
                }

                // This refresh runs for every opeType, and it is the only redraw cases 0 and 1
                // get. Cases 2, 3 and 100 therefore refresh twice.
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(@Nullable HttpFailedData failedData) {
            }
        });
    }
}
