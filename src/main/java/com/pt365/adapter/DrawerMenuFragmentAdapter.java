/*
 * Renders a side-drawer menu from a JSON array whose elements each supply name, message and url
 * strings. getView matches each row's url against a fixed set of codes to choose the icon and to
 * decide which sub-layouts are visible. Four red-dot flags and a traffic-type string live in
 * fields that callers set through the setters, and getView reads them when a row is bound.
 * needShowMainRedPoint ORs the same flags so a caller can show a dot outside the list. Rows follow
 * the ViewHolder pattern, with an ItemHolder cached in each row view's tag.
 */
package com.pt365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

/**
 * 侧滑菜单适配器
 */
public class DrawerMenuFragmentAdapter extends BaseAdapter {
    private String showOrderView;
    /**
     * Menu entries, kept by reference; getListBeen returns this same array rather than a copy.
     */
    private JSONArray listBeen;
    /**
     * When non-null, this decides the label of the 4707 row instead of the "transSelect"
     * preference.
     */
    private String trafficType;
    private Context mContext;
    /**
     * The flags below start false. Each one is read only by its own row in getView, and
     * needShowMainRedPoint combines all four.
     */
    private Boolean showVersionViewDian=false;//更新小红点
    private Boolean showMissionViewDian=false;//任务小红点
    private Boolean showOrderViewDian=false;//抢单小红点
    private Boolean hasNewMessage = false;//新消息小红点

    /**
     * listBeen may be null, in which case getCount reports zero rows.
     */
    public DrawerMenuFragmentAdapter(Context context, JSONArray listBeen) {
        this.mContext = context;
        this.listBeen = listBeen;
    }

    @Override
    public int getCount() {
        return listBeen == null ? 0 : listBeen.size();
    }

    @Override
    public Object getItem(int i) {
        // Expects a non-null array and 0 <= i < getCount().
        return listBeen.getJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow array order rather than identifying an
        // entry.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemHolder mHolder;
        // Inflates the row and looks up its child views only once per row view; recycled rows
        // reuse the holder stored in the tag. Because the parent is null, layout params declared
        // on the item root are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drawer_menu_adapter, null);
            mHolder = new ItemHolder(convertView);
            convertView.setTag(mHolder);
        } else mHolder = (ItemHolder) convertView.getTag();
        JSONObject mValues = listBeen.getJSONObject(position);
        // A recycled row may still show the previous row's dot. Resetting it here means only the
        // flag-driven cases below can make it visible.
        mHolder.point_setting.setVisibility(View.INVISIBLE);
        mHolder.name.setText(Util.handleString(mValues.getString("name")));
        mHolder.message.setText(mValues.getString("message"));
        // url must be present, because switching on a null String throws NullPointerException.
        // Every branch sets the icon, the traffic label's visibility and both the invite and
        // recruit layouts, so nothing from a recycled row carries over.
        switch (mValues.getString("url")) {
            case "4701":
                mHolder.imageViewicon.setImageResource(R.mipmap.da);
                // The dot on the 4701 row follows showOrderViewDian, which is set through
                // setOrderViewVisible.
                if (showOrderViewDian != null) {
                    if (showOrderViewDian) {
                        mHolder.point_setting.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.point_setting.setVisibility(View.INVISIBLE);
                    }
                }

                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4702":
                mHolder.imageViewicon.setImageResource(R.mipmap.icon_dh_02);
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4703":
                mHolder.imageViewicon.setImageResource(R.mipmap.zj);
                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4704":
                //显示邀请布局
                mHolder.common_drawer_invite_layout.setVisibility(View.VISIBLE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.GONE);
                //邀请
                String InvitePriUrl = ConstantPrefs.getPrefString(mContext, "InvitePriUrl");
                HttpUtil.loadPic(mContext, mHolder.tv_PriUrl, InvitePriUrl, R.mipmap.guanggaotu);
                mHolder.imageViewicon.setImageResource(R.mipmap.icon_caidan_youchangyaoqing);
                mHolder.trafficType.setVisibility(View.GONE);
                break;
            case "4705":
                mHolder.imageViewicon.setImageResource(R.mipmap.ru);
                // The dot on the 4705 row follows showMissionViewDian, which is set through
                // setMissionViewVisible.
                if (showMissionViewDian != null) {
                    if (showMissionViewDian) {
                        mHolder.point_setting.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.point_setting.setVisibility(View.INVISIBLE);
                    }
                }

                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4706":
                mHolder.imageViewicon.setImageResource(R.mipmap.lxkf);
                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4707":
                //显示交通工具按钮
                mHolder.trafficType.setVisibility(View.VISIBLE);
                // A value from setPartDialogTraffic takes priority; only while it is null is the
                // "transSelect" preference read. Either way, "1601" gives "[汽车]" and anything else
                // gives "[其他]". For example, trafficType null with the preference holding "1601"
                // shows "[汽车]", while trafficType "1602" shows "[其他]" regardless of the
                // preference.
                if (trafficType != null) {
                    if ("1601".equals(trafficType)) {
                        mHolder.trafficType.setText("[汽车]");
                    } else {
                        mHolder.trafficType.setText("[其他]");
                    }
                } else {
                    String Transportation = ConstantPrefs.getPrefString(mContext, "transSelect");
                    if ("1601".equals(Transportation)) {
                        mHolder.trafficType.setText("[汽车]");
                    } else {
                        mHolder.trafficType.setText("[其他]");
                    }
                }
                mHolder.imageViewicon.setImageResource(R.mipmap.jtgj);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4708":
                mHolder.imageViewicon.setImageResource(R.mipmap.qsxy);
                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4709":
                mHolder.imageViewicon.setImageResource(R.mipmap.sz);
                // The dot on the 4709 row follows showVersionViewDian, which is set through
                // setVersionViewVisible.
                if (showVersionViewDian != null) {
            		if (showVersionViewDian) {
                        mHolder.point_setting.setVisibility(View.VISIBLE);
                    } else {
            		    mHolder.point_setting.setVisibility(View.INVISIBLE);
                    }
            	}

                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4710":
                // The dot on the 4710 row follows hasNewMessage, which is set through
                // setHasNewMessage.
                if(hasNewMessage){
                    mHolder.point_setting.setVisibility(View.VISIBLE);
                }else{
                    mHolder.point_setting.setVisibility(View.INVISIBLE);
                }
                mHolder.imageViewicon.setImageResource(R.mipmap.lxkf);
                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4712":
                mHolder.imageViewicon.setImageResource(R.mipmap.mp);
                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            case "4713":
                mHolder.imageViewicon.setImageResource(R.mipmap.dj);
                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
            // Any url outside the listed codes gets the lshd icon and the same layout state as
            // most entries.
            default:
                mHolder.imageViewicon.setImageResource(R.mipmap.lshd);
                //隐藏交通工具按钮
                mHolder.trafficType.setVisibility(View.GONE);
                //邀请
                mHolder.common_drawer_invite_layout.setVisibility(View.GONE);
                mHolder.common_drawer_recruit_layout.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * None of these setters refreshes the list, so a change shows only after the next getView
     * pass, for example after the caller calls notifyDataSetChanged.
     */
    public void setVersionViewVisible(boolean bool) {
    	this.showVersionViewDian = bool;
    }

    public void setMissionViewVisible(boolean isVisible) {
        this.showMissionViewDian = isVisible;
    }

    public void setOrderViewVisible(boolean isVisible) {
        this.showOrderViewDian = isVisible;
    }

    /**
     * The stored value is not read anywhere in getView.
     */
    public void setOrderVisible(String borderVisible) {
        this.showOrderView = borderVisible;
    }

    /**
     * Passing null restores the fallback to the "transSelect" preference for the 4707 label.
     */
    public void setPartDialogTraffic(String type) {
        this.trafficType = type;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    /**
     * 标签，小红点，影响左侧按钮按钮，是否需要显示小红点
     * @return
     */
    public boolean needShowMainRedPoint() {
        // Any single raised flag is enough. For example, with only hasNewMessage true this returns
        // true, and once all four are false it returns false.
        return showVersionViewDian || showMissionViewDian || showOrderViewDian || hasNewMessage;
    }

    /**
     * Changes made through this reference alter what the rows show at the next refresh.
     */
    public JSONArray getListBeen() {
        return this.listBeen;
    }

    /**
     * Holds one row's child views so getView can skip findViewById on recycled rows. point_setting
     * is the red-dot view that getView shows or hides.
     */
    public class ItemHolder {
        private TextView name;
        private TextView message;
        private TextView trafficType;
        private ImageView newicon;
        private ImageView imageViewicon;
        public TextView point_setting;
        private RelativeLayout common_drawer_recruit_layout;
        private FrameLayout common_drawer_invite_layout;
        private ImageView tv_PriUrl;

        ItemHolder(View itemView) {
            this.name = (TextView) itemView.findViewById(R.id.textView70);
            this.message = (TextView) itemView.findViewById(R.id.textView100);
            this.newicon = (ImageView) itemView.findViewById(R.id.newicon);
            this.imageViewicon = (ImageView) itemView.findViewById(R.id.imageViewicon);
            this.point_setting = (TextView) itemView.findViewById(R.id.point_setting);
            this.trafficType = (TextView) itemView.findViewById(R.id.trafficType);
            this.common_drawer_recruit_layout = (RelativeLayout) itemView.findViewById(R.id.common_drawer_recruit_layout);
            this.common_drawer_invite_layout = (FrameLayout)itemView.findViewById(R.id.common_drawer_invite_layout);
            this.tv_PriUrl = (ImageView)itemView.findViewById(R.id.tv_PriUrl);
        }
    }
}
