package com.pt365.adapter;

import io.reactivex.Observable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pt365.common.bean.ForumItemBean;
import com.pt365.common.bean.HttpFailedData;
import com.pt365.common.bean.HttpResult;
import com.pt365.common.view.expandtext.ExpandableTextView;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ClickBinder;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.ForumRouter;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ResultSubscriber;

import java.util.List;

/**
 * 圈子帖子列表 (ForumFragment). Rows use the post row of the personal page: avatar, name, info,
 * content, up to three pictures, up/down/reply counts. Up and down votes go to the forum server
 * and change the row only once the server accepts them. A tap on the avatar opens the person, a
 * tap on the row opens the post.
 */
public class ForumPostAdapter extends BaseQuickAdapter<ForumItemBean, BaseViewHolder> {

    /**
     * The list being shown: 0/1 all posts, 2 hot, 3 essence. On the essence list every post is an
     * essence post, so no row gets the essence mark there.
     */
    private int currentPageIndex;

    /**
     * Every row inflates item_person_post, and the list passed in becomes the adapter's data.
     */
    public ForumPostAdapter(List<ForumItemBean> data) {
        super(R.layout.item_person_post, data);
    }

    /**
     * This does not refresh the list, so rows already bound keep their essence mark until they are
     * bound again.
     */
    public void setCurrentPageIndex(int index) {
        currentPageIndex = index;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, final ForumItemBean bean) {
        final View itemView = holder.itemView;
        RoundedImageView avatarView = itemView.findViewById(R.id.iv_personPost_avatar);
        ApiRequests.loadCircleImage(mContext, avatarView, bean.userLogo, R.drawable.pic_headportrait_default1);
        itemView.findViewById(R.id.iv_personPost_userType).setVisibility(bean.identityFlag == 1 ? View.VISIBLE : View.GONE);
        ((TextView) itemView.findViewById(R.id.tv_personPost_name)).setText(bean.userName);
        ((TextView) itemView.findViewById(R.id.tv_personPost_location)).setText(bean.info);
        ExpandableTextView tvContent = itemView.findViewById(R.id.tv_personPost_title);
        // The essence wrapper is added only for essence posts and never on list 3.
        if (bean.perfectFlag == 1 && currentPageIndex != 3) {
            tvContent.setContent(mContext.getString(R.string.essence_holder, bean.postContent));
        } else {
            tvContent.setContent(bean.postContent);
        }
        // Disabled so a tap on the text falls through to the row's click handler.
        tvContent.setEnabled(false);
        TextView tvUpBtn = itemView.findViewById(R.id.btn_personPost_interesting);
        // The counts are Strings. An int passed to setText would be taken as a string resource id.
        tvUpBtn.setText(bean.upNum);
        // The selected state shows the rider's own vote and is reset on every bind, so recycled
        // rows don't carry an old mark.
        tvUpBtn.setSelected(bean.isUp == 1);
        TextView tvDownBtn = itemView.findViewById(R.id.btn_personPost_boring);
        tvDownBtn.setText(bean.downNum);
        tvDownBtn.setSelected(bean.isDown == 1);
        ((TextView) itemView.findViewById(R.id.btn_personPost_reply)).setText(bean.replyNum);

        ImageView img1 = itemView.findViewById(R.id.iv_personPost_img1);
        ImageView img2 = itemView.findViewById(R.id.iv_personPost_img2);
        ImageView img3 = itemView.findViewById(R.id.iv_personPost_img3);
        // No picture at all: the slots take no space. Otherwise an empty slot keeps its place.
        if (TextUtils.isEmpty(bean.picture1) && TextUtils.isEmpty(bean.picture2) && TextUtils.isEmpty(bean.picture3)) {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        } else {
            // Each slot is set on its own. An empty URL hides only that slot, so the later
            // pictures keep their columns.
            loadContentImage(img1, bean.picture1);
            loadContentImage(img2, bean.picture2);
            loadContentImage(img3, bean.picture3);
        }

        // A new listener is bound on every convert because the views are recycled and the listener
        // must capture this row's bean. The itemView falls to the default branch.
        ClickBinder.bind(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_personPost_boring:
                        // 1 means down and 0 means up, the same codes postOpe sends.
                        postOpe(1, bean);
                        break;
                    case R.id.btn_personPost_interesting:
                        postOpe(0, bean);
                        break;
                    case R.id.iv_personPost_avatar:
                        ForumRouter.INSTANCE.openPerson(itemView.getContext(), bean.userId);
                        break;
                    default:
                        // The 4 marks the boolean argument to take its declared default, so the
                        // false passed here has no effect.
                        ForumRouter.openPost$default(ForumRouter.INSTANCE, mContext, bean.id, false, 4, null);
                        break;
                }
            }
        }, tvUpBtn, tvDownBtn, avatarView, itemView);
    }

    /**
     * An empty URL gives INVISIBLE, not GONE, so the slot keeps its width.
     */
    private void loadContentImage(ImageView img, String url) {
        if (TextUtils.isEmpty(url)) {
            img.setVisibility(View.INVISIBLE);
            return;
        }
        // VISIBLE must be set again because a recycled row with no pictures left this slot GONE.
        img.setVisibility(View.VISIBLE);
        ApiRequests.loadImage(mContext, img, url, ApiRequests.getRandomPlaceholderId(mContext));
    }

    /**
     * 顶/踩：type 0 顶，1 踩. Up and down exclude each other, so the other side's count goes down.
     */
    private void postOpe(final int type, final ForumItemBean itemData) {
        Observable<HttpResult<Object>> request = ApiManager.INSTANCE.getForumServer().vote(itemData.id, 0, type);
        ApiRequests.applySchedulers(request).subscribe(new ResultSubscriber<Object>(mContext) {
            // On failure nothing changes locally; the row keeps its old counts and marks.
            @Override
            public void onFailed(@Nullable HttpFailedData data) {
            }

            @Override
            public void onData(@Nullable Object result, @Nullable String msg, @Nullable String code) {
                // The other side's count goes down only when the rider's vote was on that side.
                if (type == 0 || itemData.isUp == 1) itemData.upNum = DensityUtils.adjustVoteCount(itemData.upNum, type == 0);
                if (type == 1 || itemData.isDown == 1) itemData.downNum = DensityUtils.adjustVoteCount(itemData.downNum, type == 1);
                // Both flags are set together, so after a vote at most one of isUp and isDown is
                // 1.
                itemData.isUp = type == 0 ? 1 : 0;
                itemData.isDown = type == 1 ? 1 : 0;
                // The bean was changed in place, and this rebinds every row, not only the voted
                // one.
                notifyDataSetChanged();
            }
        });
    }
}
