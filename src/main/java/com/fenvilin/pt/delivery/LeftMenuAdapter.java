/*
 * Fills the side drawer list from a JSON array of menu items, each read for its name, message and
 * url fields. getView maps the url code to a row type, and that type picks the icon and which
 * optional parts of the recycled row appear: a marker, a traffic-type label, or an invite block
 * that replaces the normal recruit block. Flags set through the setters decide the marker for
 * three of the types, so callers set them before the list redraws. The items themselves come only
 * from the constructor.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 侧滑菜单ListView的适配器
 */
public class LeftMenuAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The four flags start false and the setters take primitive booleans, so these Boolean fields
     * never hold null and isAllReady can unbox them directly.
     */
    private Boolean canSubmit = false;//是否有保证金
    private Boolean hasRecruit = false;//是否有招募
    private Boolean showPoint = false;//是否显示代办
    private Boolean showService = false;//我的客服
    /**
     * Each element is read as a JSON object with name, message and url keys.
     */
    private JSONArray menuItems;//菜单项
    private String extraTag;
    private String inviteUrl = null;//邀请链接

    public LeftMenuAdapter(Context context , JSONArray json){
        mContext = context;
        menuItems = json;
    }
    @Override
    public int getCount() {
        // A null array gives an empty list instead of an exception.
        return menuItems==null ? 0 : menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw element at that index; positions come from the list, so they stay below
        // getCount.
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DrawerMenuHolder holder;
        // Rows are recycled: a new row is inflated without a parent and its holder stored in the
        // tag, while a reused row keeps the holder from its first bind, so every visibility below
        // must be set again for each item.
        if (convertView == null) {
            //如果没有就加载布局并创建一个DrawerMenuHolder
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drawer_menu_adapter, null);
            holder = new DrawerMenuHolder(convertView);
            //tag可以储存数据
            convertView.setTag(holder);
        }else {
            //如果布局和对象都存在
            holder = (DrawerMenuHolder) convertView.getTag();
        }

        JSONObject mObject = menuItems.getJSONObject(position);
        // Clears the marker first because a recycled row may still show it from an earlier item;
        // only types 0, 4 and 8 turn it back on.
        holder.pointView.setVisibility(View.INVISIBLE);
        // The name goes through DensityUtils.formatName before display, while the message is shown
        // as stored.
        holder.titleView.setText(DensityUtils.formatName(mObject.getString("name")));
        holder.messageView.setText(mObject.getString("message"));
        // Starts at -1 so a url code that matches no case falls through to the default branch.
        int type = -1;
        // The url field must be present, since a switch on a null String throws a
        // NullPointerException. Example: url "4705" gives type 4, while "4709" matches nothing and
        // keeps type -1.
        switch (mObject.getString("url")){
            case "4701"://报表数据
                type = 0;
                break;
            case "4702"://回单通知
                type = 1;
                break;
            case "4703"://装卸记录
                type = 2;
                break;
            case "4704"://邀请有偿
                type = 3;
                break;
            case "4705"://如何入驻
                type = 4;
                break;
            case "4706"://联系客服
                type = 5;
                break;
            case "4707"://交通工具（改为 传入的订单配送方式）
                type = 6;
                break;
            case "4708"://区域社区
                type = 7;
                break;
            case "4714"://我的客服
                type = 8;
                break;
            case "4712"://我的钱包
                type = 9;
                break;
            case "4713"://我的等级
                type = 10;
                break;
            case "4715"://保险信息
                type = 11;
                break;
            case "4716"://资讯信息
                type = 12;
                break;
            case "4717"://设备信息
                type = 13;
                break;
        }
        // Each branch sets the icon and all three optional parts (traffic label, invite block and
        // recruit block), so no setting from a recycled row carries into this one.
        switch (type) {
            case 0://报表数据的处理
                holder.iconView.setImageResource(R.mipmap.da);
                // When showPoint is true the marker shows, otherwise it stays hidden as set above.
                if (showPoint != null){
                    if (showPoint) {
                        holder.pointView.setVisibility(View.VISIBLE);
                    }else {
                        holder.pointView.setVisibility(View.INVISIBLE);
                    }
                }
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.iconView.setImageResource(R.mipmap.icon_dh_02);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.iconView.setImageResource(R.mipmap.zj);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                // The invite item swaps the recruit block for the invite block and loads its
                // picture from the "InvitePriUrl" preference, passing R.mipmap.guanggaotu as the
                // last argument where the advertisement pager passes 0.
                holder.inviteLayout.setVisibility(View.VISIBLE);//显示邀请项
                holder.recruitLayout.setVisibility(View.GONE);
                String priUrl = ConstantPrefs.getPrefString(mContext, "InvitePriUrl");
                ApiRequests.loadImage(mContext,holder.priUrlView, priUrl, R.mipmap.guanggaotu);
                holder.iconView.setImageResource(R.mipmap.icon_caidan_youchangyaoqing);
                holder.trafficTypeView.setVisibility(View.GONE);
                break;
            case 4:
                holder.iconView.setImageResource(R.mipmap.ru);
                // Same marker rule as type 0, driven by hasRecruit.
                if (hasRecruit != null){
                    if (hasRecruit) {
                        holder.pointView.setVisibility(View.VISIBLE);
                    }else {
                        holder.pointView.setVisibility(View.INVISIBLE);
                    }
                }
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.iconView.setImageResource(R.mipmap.lxkf);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                holder.trafficTypeView.setVisibility(View.VISIBLE);
                // The label depends on the stored "transSelect" preference: exactly "1601" shows
                // [汽车], and any other value, null included, shows [其他].
                if ("1601".equals(ConstantPrefs.getPrefString(mContext, "transSelect"))){
                    holder.trafficTypeView.setText("[汽车]");
                } else {
                    holder.trafficTypeView.setText("[其他]");
                }
                holder.iconView.setImageResource(R.mipmap.jtgj);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.iconView.setImageResource(R.mipmap.qsxy);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                // showService alone drives the marker here, with no null check, which holds
                // because the field starts false and is only assigned primitives.
                if (showService) {
                    holder.pointView.setVisibility(View.VISIBLE);
                }else {
                    holder.pointView.setVisibility(View.INVISIBLE);
                }
                holder.iconView.setImageResource(R.mipmap.lxkf);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;

            case 9:
                holder.iconView.setImageResource(R.mipmap.mp);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 10:
                holder.iconView.setImageResource(R.mipmap.dj);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 11:
                holder.iconView.setImageResource(R.mipmap.icon_insurance);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 12:
                holder.iconView.setImageResource(R.mipmap.icon_information);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            case 13:
                holder.iconView.setImageResource(R.mipmap.icon_equipment);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
            // Covers type -1, that is any url code not listed above, with a generic icon and the
            // normal recruit block.
            default:
                holder.iconView.setImageResource(R.mipmap.lshd);
                holder.trafficTypeView.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.recruitLayout.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }

    /**
     * @param canSubmit 是否有机会提交保证金
     */
    public void setCanSubmit(boolean canSubmit){
        // canSubmit affects no row directly; it is read only by isAllReady.
        this.canSubmit = canSubmit;
    }

    /**
     * @param hasRecruit 是否有机会入驻
     */
    public void setHasRecruit(boolean hasRecruit){
        this.hasRecruit = hasRecruit;
    }

    /**
     * @param canShow 是否显示代办
     */
    public void setShowPoint(boolean canShow){
        // Like the other setters, this does not redraw the list; the caller must call
        // notifyDataSetChanged for rows already shown to update.
        this.showPoint = canShow;
    }

    public void setExtraTag(String tag) {
        this.extraTag = tag;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public void setShowService(boolean show){
        showService = show;
    }

    /**
     * @return 四个标记是否都为 true
     */
    public boolean isAllReady(){
        // True only after all four flags were set to true; any flag never set keeps its false
        // default, so this stays false.
        return canSubmit && hasRecruit && showPoint && showService;
    }

    public JSONArray getMenuItems(){
        // Returns the same array the adapter reads, so changes made through it show up at the next
        // redraw.
        return menuItems;
    }

    /**
     * 侧滑菜单项的ViewHolder
     */
    public class DrawerMenuHolder{
        private TextView titleView;
        private TextView messageView;
        private ImageView newBadge;
        private ImageView iconView;
        public TextView pointView;
        private TextView trafficTypeView;//交通工具
        private RelativeLayout recruitLayout;//招募
        private FrameLayout inviteLayout;//邀请
        private ImageView priUrlView;//邀请中的图片

        /**
         * Looks up every child view once, when the row is first inflated; the ids come from the
         * item_drawer_menu_adapter layout.
         */
        DrawerMenuHolder(View view){
            titleView = (TextView)view.findViewById(R.id.textView70);
            messageView = (TextView)view.findViewById(R.id.textView100);
            newBadge = (ImageView)view.findViewById(R.id.newicon);
            iconView = (ImageView)view.findViewById(R.id.imageViewicon);
            pointView = (TextView)view.findViewById(R.id.point_setting);
            trafficTypeView = (TextView)view.findViewById(R.id.trafficType);
            recruitLayout = (RelativeLayout)view.findViewById(R.id.common_drawer_recruit_layout);
            inviteLayout = (FrameLayout)view.findViewById(R.id.common_drawer_invite_layout);
            priUrlView = (ImageView)view.findViewById(R.id.tv_PriUrl);
        }
    }


}
