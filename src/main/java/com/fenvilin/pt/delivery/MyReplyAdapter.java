/*
 * Binds each reply the current user posted to one row of a reply list. createHolder inflates the
 * row, and handleItemView fills it on every bind: the avatar, an identity badge, the name, the
 * location, the floor number, the reply text and the quoted source. It then makes the whole row
 * open the replied post.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pt365.common.bean.PostReplyBean;
import com.pt365.common.view.expandtext.ExpandableTextView;

public final class MyReplyAdapter extends BaseAdapterWrapper<PostReplyBean, MyReplyAdapter.MyReplyHolder> {

    public MyReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public MyReplyHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // but leaves attaching the row to the list.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_my_post_reply, parent, false);
        return new MyReplyAdapter.MyReplyHolder(itemView);
    }

    @Override
    public void handleItemView(MyReplyAdapter.MyReplyHolder holder, PostReplyBean itemData, int position) {

        View itemView = holder.getItemView();
        ApiRequests.loadCircleImage(mContext,
                (RoundedImageView) itemView.findViewById(R.id.iv_myPostReply_avatar),
                itemData.userLogo, R.drawable.pic_headportrait_default1);
        ImageView ivUserType = (ImageView) itemView.findViewById(R.id.iv_myPostReply_userType);
        // Only identityFlag 1 shows the badge. Any other value, such as 0 or 2, uses GONE so the
        // badge takes no space.
        ivUserType.setVisibility(itemData.identityFlag == 1 ? View.VISIBLE : View.GONE);

        TextView tvName = (TextView) itemView.findViewById(R.id.tv_myPostReply_name);
        tvName.setText(itemData.userName);

        TextView tvLocation = (TextView) itemView.findViewById(R.id.tv_myPostReply_location);
        tvLocation.setText(itemData.info);

        TextView tvNum = (TextView) itemView.findViewById(R.id.tv_myPostReply_num);
        tvNum.setText(itemData.floorNum);

        ((ExpandableTextView) itemView.findViewById(R.id.tv_myPostReply_content)).setContent(
                mContext.getString(R.string.post_my_reply_to_holder, itemData.replyContent));
        // The same content view filled just above is looked up again so it can be disabled after
        // its text is set.
        ExpandableTextView tvContent = (ExpandableTextView) itemView.findViewById(R.id.tv_myPostReply_content);
        tvContent.setEnabled(false);

        TextView tvSourceContent = (TextView) itemView.findViewById(R.id.tv_myPostReply_sourceContent);
        tvSourceContent.setText(mContext.getString(R.string.post_source_content_holder, itemData.sourceContent));

        // The lambda captures this bind's itemData, and each bind replaces the listener, so a
        // recycled row opens its current post rather than an earlier one.
        itemView.setOnClickListener(v -> ForumRouter.INSTANCE.navigateToPost(mContext, itemData.id));
    }

    /**
     * Adds nothing to BaseHolder, because handleItemView finds each child view by id on every
     * bind.
     */
    public static final class MyReplyHolder extends BaseHolder {

        public MyReplyHolder(View itemView) {
            super(itemView);
        }
    }
}
