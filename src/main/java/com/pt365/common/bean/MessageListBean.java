package com.pt365.common.bean;

import android.database.Cursor;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 消息列表; 消息同时保存在本地表 table_Message 中
 */
public class MessageListBean extends BaseBean {

    public List<MessageBean> data;

    public static class MessageBean {
        public String id;
        public String messageTitle;
        public String messageContent;
        public String messageUrl;         //点击打开的地址, 空或 "4009" 时打开消息详情
        public String createDate;         //yyyy-MM-dd HH:mm:ss
        public String dateStr;            //createDate 的日期部分, 列表按它分组显示日期
        public String readFlag;           //"1" 已读
        public String isEarliestMessage;  //"1" 最早的一条消息, 之前没有历史消息

        /**
         * 从 table_Message 的当前行读出一条消息
         */
        public static MessageBean parseMessage(Cursor cursor) {
            // The cursor must already be on a row and must include every column read here, each
            // looked up by name.
            MessageBean message = new MessageBean();
            // The table column is messageId, while the bean field is id.
            message.id = cursor.getString(cursor.getColumnIndex("messageId"));
            message.messageTitle = cursor.getString(cursor.getColumnIndex("messageTitle"));
            message.messageContent = cursor.getString(cursor.getColumnIndex("messageContent"));
            message.messageUrl = cursor.getString(cursor.getColumnIndex("messageUrl"));
            message.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
            message.readFlag = cursor.getString(cursor.getColumnIndex("readFlag"));
            message.isEarliestMessage = cursor.getString(cursor.getColumnIndex("isEarliestMessage"));
            // For the yyyy-MM-dd HH:mm:ss form, the first ten characters are the yyyy-MM-dd part.
            // A null or shorter value is copied unchanged, so null stays null.
            if (message.createDate != null && message.createDate.length() >= 10) {
                message.dateStr = message.createDate.substring(0, 10);
            } else {
                message.dateStr = message.createDate;
            }
            return message;
        }
    }
}
