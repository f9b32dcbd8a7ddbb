/*
 * Binds a list of message beans to list rows. Each row shows the title, the creation date, the
 * content, an unread marker and a date header, and the header appears only where the row's dateStr
 * differs from the row above. The backing list starts null, and callers fill the list returned by
 * getList_adapter(). hasEarliestMessage looks only at the last loaded item to tell whether paging
 * has reached the oldest message.
 */
package com.pt365.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt365.common.bean.MessageListBean;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Stays null until getList_adapter() is first called; getCount() reports zero rows while it is
     * null.
     */
    private List<MessageListBean.MessageBean> list_adapter;

    public MessageListAdapter(Activity context) {
        layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return list_adapter==null?0:list_adapter.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // A new row is inflated and its holder cached in the tag only when there is no recycled
        // view; otherwise the cached holder is reused, so findViewById runs once per inflated row.
        if(view==null){
            view=layoutInflater.inflate(R.layout.item_message_list,viewGroup,false);
            mHolder=new ViewHolder(view);
            view.setTag(mHolder);
        }else {
            mHolder=(ViewHolder)view.getTag();
        }
        MessageListBean.MessageBean messageBean=list_adapter.get(i);
        mHolder.title.setText(messageBean.messageTitle);
        mHolder.time.setText(messageBean.createDate);
        mHolder.content.setText(messageBean.messageContent);
        // Only readFlag "1" hides the unread marker; any other value, including null, shows it.
        // INVISIBLE keeps the marker's space, so the row layout does not shift.
        if("1".equals(messageBean.readFlag)){
            mHolder.readImg.setVisibility(View.INVISIBLE);
        }else{
            mHolder.readImg.setVisibility(View.VISIBLE);
        }
        String dateStr=messageBean.dateStr;

        // The first row always shows its date header, and later rows show it only when their
        // dateStr differs from the previous item's. For dates A, A, B, headers appear on rows 0
        // and 2. Both branches set visibility explicitly because a recycled row keeps whatever
        // state it had before.
        if(i==0){
            mHolder.message_time.setVisibility(View.VISIBLE);
            mHolder.message_time.setText(messageBean.dateStr);
        }else {
            if(dateStr.equals(list_adapter.get(i-1).dateStr)){
                mHolder.message_time.setVisibility(View.GONE);
            }else {
                mHolder.message_time.setVisibility(View.VISIBLE);
                mHolder.message_time.setText(messageBean.dateStr);
            }
        }
        return view;
    }
/*
    *  分页最后最早消息判断
    * */
    public boolean hasEarliestMessage() {
        // An empty list yields false. Otherwise the answer comes from the last loaded item, where
        // isEarliestMessage "1" marks the oldest page.
        if(getCount()==0)
            return false;

        return "1".equals(list_adapter.get(getCount() -1).isEarliestMessage);
    }
    public List<MessageListBean.MessageBean> getList_adapter() {
	    // Created on first access; the returned list is the same one getView reads, so items added
	    // to it show after the next refresh.
	    if(list_adapter==null){
	        list_adapter= new ArrayList<>();
        }
        return list_adapter;
    }
    private class ViewHolder{
        private final TextView time;
        private final TextView title;
        private final TextView content;
        private final TextView message_time;
        private final ImageView readImg;
        ViewHolder(View v){
            title=(TextView)v.findViewById(R.id.msg_title);
            time=(TextView)v.findViewById(R.id.textView55);
            content=(TextView)v.findViewById(R.id.textView56);
            message_time = (TextView) v.findViewById(R.id.message_time);
            readImg=(ImageView)v.findViewById(R.id.readImg);
        }
    }
}
