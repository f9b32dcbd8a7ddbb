/*
 * Renders a profile list that mixes forum post rows and fan/follow rows, choosing the renderer in
 * convert by each item's runtime class. Post rows show the author, the content, up to three
 * pictures and vote counts. The vote buttons send a request through postOpe, and taps elsewhere
 * open the author or the post. Fan rows show a user and a follow toggle that sends a follow or
 * unfollow request. After a request succeeds, its handler edits the bound bean in place and
 * rebinds the whole list, so the beans are the only state the rows keep; failure handlers do
 * nothing.
 */
package com.pt365.forum.person;

import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pt365.common.bean.FansFollowItemBean;
import com.pt365.common.bean.ForumItemBean;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.HttpResult;
import com.pt365.common.view.ShapeTextView;
import com.pt365.common.view.expandtext.ExpandableTextView;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ClickBinder;
import android.support.v4.content.ContextCompat;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.ForumRouter;
import com.fenvilin.pt.delivery.ForumService;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ResultSubscriber;

import java.util.ArrayList;

/**
 * 个人主页
 */
public final class PersonPageAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public PersonPageAdapter() {
        // Starts with an empty list; rows appear only once data is supplied to the adapter.
        super(new ArrayList<>());
        // Item type 0 inflates the post layout and type 1 the fans layout; binding then depends on
        // the item's class, not on this type number.
        addItemType(0, R.layout.item_person_post);
        addItemType(1, R.layout.item_mine_fans);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull MultiItemEntity item) {
        // An item that is neither bean class gets its layout but no binding at all.
        if (item instanceof ForumItemBean) {
            renderPost(helper, (ForumItemBean) item);
        } else if (item instanceof FansFollowItemBean) {
            renderFans(helper, (FansFollowItemBean) item);
        }
    }

    private void renderPost(BaseViewHolder holder, ForumItemBean bean) {
        View itemView = holder.itemView;
        RoundedImageView avatarView = itemView.findViewById(R.id.iv_personPost_avatar);
        ApiRequests.loadCircleImage(mContext, avatarView, bean.userLogo, R.drawable.pic_headportrait_default1);
        ImageView userTypeView = itemView.findViewById(R.id.iv_personPost_userType);
        // Only identityFlag 1 shows the badge; any other value removes it from the layout.
        userTypeView.setVisibility(bean.identityFlag == 1 ? View.VISIBLE : View.GONE);
        TextView tvName = itemView.findViewById(R.id.tv_personPost_name);
        tvName.setText(bean.userName);
        TextView tvLocation = itemView.findViewById(R.id.tv_personPost_location);
        tvLocation.setText(bean.info);
        // For perfectFlag 1 the content is passed through the essence_holder format string; any
        // other value shows the raw content.
        if (bean.perfectFlag == 1) {
            ExpandableTextView tvContent = itemView.findViewById(R.id.tv_personPost_title);
            tvContent.setContent(itemView.getContext().getString(R.string.essence_holder, bean.postContent));
        } else {
            ExpandableTextView tvContent = itemView.findViewById(R.id.tv_personPost_title);
            tvContent.setContent(bean.postContent);
        }
        ExpandableTextView tvContent = itemView.findViewById(R.id.tv_personPost_title);
        tvContent.setEnabled(false);
        TextView tvUpNum = itemView.findViewById(R.id.btn_personPost_interesting);
        tvUpNum.setText(bean.upNum);
        TextView tvUpBtn = itemView.findViewById(R.id.btn_personPost_interesting);
        // The selected state mirrors isUp; postOpe reads the same flags when it adjusts the
        // counts.
        tvUpBtn.setSelected(bean.isUp == 1);
        TextView tvDownNum = itemView.findViewById(R.id.btn_personPost_boring);
        tvDownNum.setText(bean.downNum);
        TextView tvDownBtn = itemView.findViewById(R.id.btn_personPost_boring);
        tvDownBtn.setSelected(bean.isDown == 1);
        TextView tvCommentNum = itemView.findViewById(R.id.btn_personPost_reply);
        tvCommentNum.setText(bean.replyNum);

        // One loader per bind, tied to this row's view so image loading uses the row's context.
        ContentImageLoader loadContentImage = new ContentImageLoader(itemView);
        // If all three pictures are empty, the slots are removed with GONE. Otherwise each slot is
        // handled on its own: with picture1 and picture3 set and picture2 empty, the slots end up
        // visible, invisible, visible, so the third image stays in place.
        if (TextUtils.isEmpty(bean.picture1)
                && TextUtils.isEmpty(bean.picture2)
                && TextUtils.isEmpty(bean.picture3)) {
            ImageView img1 = itemView.findViewById(R.id.iv_personPost_img1);
            img1.setVisibility(View.GONE);
            ImageView img2 = itemView.findViewById(R.id.iv_personPost_img2);
            img2.setVisibility(View.GONE);
            ImageView img3 = itemView.findViewById(R.id.iv_personPost_img3);
            img3.setVisibility(View.GONE);
        } else {
            ImageView img1 = itemView.findViewById(R.id.iv_personPost_img1);
            loadContentImage.loadContentImage(img1, bean.picture1);
            ImageView img2 = itemView.findViewById(R.id.iv_personPost_img2);
            loadContentImage.loadContentImage(img2, bean.picture2);
            ImageView img3 = itemView.findViewById(R.id.iv_personPost_img3);
            loadContentImage.loadContentImage(img3, bean.picture3);
        }
        // One listener serves the up button, the down button, the avatar and the whole row, and
        // picks the action by view id. A tap on any other part of the row falls to default and
        // opens the post.
        ClickBinder.bind(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_personPost_boring:
                        postOpe(1, bean);
                        break;
                    case R.id.btn_personPost_interesting:
                        postOpe(0, bean);
                        break;
                    case R.id.iv_personPost_avatar:
                        Context context = itemView.getContext();
                        String userId = bean.userId;
                        ForumRouter.INSTANCE.openPerson(context, userId);
                        break;
                    default:
                        ForumRouter forumRouter = ForumRouter.INSTANCE;
                        Context mContext = PersonPageAdapter.this.mContext;
                        // This is Kotlin's default-argument helper. Mask 4 marks the third
                        // argument as omitted, so the router's default applies in place of the
                        // false passed here.
                        ForumRouter.openPost$default(forumRouter, mContext, bean.id, false, 4, null);
                        break;
                }
            }
        }, tvUpBtn, tvDownBtn, avatarView, itemView);
        View divider = itemView.findViewById(R.id.divider_personPost);
        // Every row but the last shows its divider. With 5 items, positions 0 to 3 show it and
        // position 4 keeps the space but hides the line.
        divider.setVisibility(holder.getAdapterPosition() != getItemCount() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 个人粉丝
     */
    private void renderFans(BaseViewHolder holder, FansFollowItemBean bean) {
        View itemView = holder.itemView;
        RoundedImageView avatarView = itemView.findViewById(R.id.iv_fansItem_avatar);
        ApiRequests.loadCircleImage(mContext, avatarView, bean.userLogo, R.drawable.pic_headportrait_default1);
        TextView tvName = itemView.findViewById(R.id.tv_fansItem_name);
        tvName.setText(bean.userName);
        TextView tvLocation = itemView.findViewById(R.id.tv_fansItem_location);
        tvLocation.setText(bean.userInfo);
        ImageView userTypeView = itemView.findViewById(R.id.iv_fansItem_userType);
        userTypeView.setVisibility(bean.identityFlag == 1 ? View.VISIBLE : View.GONE);
        // attetionStatus 1 means the user is already followed: the button is selected, with grey
        // text and tag. Any other value shows the orange follow style.
        if (bean.attetionStatus == 1) {
            ShapeTextView tvFollow = itemView.findViewById(R.id.tv_fansItem_follow);
            tvFollow.setSelected(true);
            ShapeTextView tvFollow2 = itemView.findViewById(R.id.tv_fansItem_follow);
            tvFollow2.setText(mContext.getString(R.string.post_has_follow));
            ((ShapeTextView) itemView.findViewById(R.id.tv_fansItem_follow)).setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
            ((ShapeTextView) itemView.findViewById(R.id.tv_fansItem_follow)).setTagColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
        } else {
            ShapeTextView tvFollow = itemView.findViewById(R.id.tv_fansItem_follow);
            tvFollow.setSelected(false);
            ShapeTextView tvFollow2 = itemView.findViewById(R.id.tv_fansItem_follow);
            tvFollow2.setText(mContext.getString(R.string.post_follow));
            ((ShapeTextView) itemView.findViewById(R.id.tv_fansItem_follow)).setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
            ((ShapeTextView) itemView.findViewById(R.id.tv_fansItem_follow)).setTagColor(ContextCompat.getColor(mContext, R.color.orangeBgColor));
        }
        // The avatar opens that user's profile, just as it does on post rows.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = itemView.getContext();
                String userId = bean.userId;
                ForumRouter.INSTANCE.openPerson(context, userId);
            }
        });
        ((ShapeTextView) itemView.findViewById(R.id.tv_fansItem_follow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ShapeTextView tvFollow3 = itemView.findViewById(R.id.tv_fansItem_follow);
                // The action comes from the button's selected state at tap time, which was set
                // from attetionStatus at bind. Selected sends 1 (unfollow); unselected sends 0
                // (follow).
                final int action = tvFollow3.isSelected() ? 1 : 0;
                ApiRequests.applySchedulers(ApiManager.INSTANCE.getForumServer().toggleFollow(bean.userId, action))
                        .subscribe(new ResultSubscriber<Object>(PersonPageAdapter.this.mContext) {
                            // On failure the bean is left as is, so the button keeps its current
                            // style.
                            @Override
                            public void onFailed(@Nullable HttpFailedData data) {
                            }

                            @Override
                            public void onData(@Nullable Object result, @Nullable String msg, @Nullable String code) {
                                // The status is set to the opposite of the action sent: unfollow
                                // gives 0 and follow gives 1. The full rebind then restyles the
                                // button from that status.
                                if (action == 1) {
                                    bean.attetionStatus = 0;
                                    PersonPageAdapter.this.notifyDataSetChanged();
                                } else {
                                    bean.attetionStatus = 1;
                                    PersonPageAdapter.this.notifyDataSetChanged();
                                }
                            }
                        });
            }
        });
    }

    /**
     * 动态顶/踩：type 为 0 顶，1 踩，100 时调用 cancelVote
     */
    private void postOpe(final int type, final ForumItemBean itemData) {
        // Type 100 calls cancelVote with only the post id. Every other type calls vote with the
        // id, a fixed 0 and the type itself, so 0 means up and 1 means down.
        Observable<HttpResult<Object>> request;
        if (type == 100) {
            ForumService forumServer = ApiManager.INSTANCE.getForumServer();
            String id = itemData.id;
            request = forumServer.cancelVote(id);
        } else {
            ForumService forumServer = ApiManager.INSTANCE.getForumServer();
            String id = itemData.id;
            request = forumServer.vote(id, 0, type);
        }
        // Counts and flags change only in onData, after the server accepts the request. A failed
        // request changes nothing on screen.
        ApiRequests.applySchedulers(request).subscribe(new ResultSubscriber<Object>(this.mContext) {
            @Override
            public void onFailed(@Nullable HttpFailedData data) {
            }

            @Override
            public void onData(@Nullable Object bean, @Nullable String msg, @Nullable String code) {
                // Up and down are mutually exclusive. The chosen side's count is adjusted with
                // true unless already chosen, and the other side's with false only if it was
                // chosen. Type 100 changes no fields but still triggers a rebind.
                switch (type) {
                    // Example: isUp 0 and isDown 1, then up is tapped. upNum is adjusted with true
                    // and downNum with false, then the flags become 1 and 0. Tapping up again
                    // sends the request but leaves both counts alone.
                    case 0:
                        if (itemData.isUp != 1) {
                            itemData.upNum = DensityUtils.adjustVoteCount(itemData.upNum, true);
                        }
                        if (itemData.isDown == 1) {
                            itemData.downNum = DensityUtils.adjustVoteCount(itemData.downNum, false);
                        }
                        itemData.isUp = 1;
                        itemData.isDown = 0;
                        break;
                    // Mirror of case 0. Up is undone if it was set, and down is counted only if it
                    // was not already set.
                    case 1:
                        if (itemData.isUp == 1) {
                            itemData.upNum = DensityUtils.adjustVoteCount(itemData.upNum, false);
                        }
                        if (itemData.isDown != 1) {
                            itemData.downNum = DensityUtils.adjustVoteCount(itemData.downNum, true);
                        }
                        itemData.isUp = 0;
                        itemData.isDown = 1;
                        break;
                }
                // Rebinds every row, so the vote buttons reread isUp, isDown and the counts from
                // the edited bean.
                PersonPageAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
