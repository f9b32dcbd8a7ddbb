package com.fenvilin.pt.delivery;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pt365.common.bean.MessageListBean;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

    private SQLiteDatabase database;

    public MessageDao(Context context) {
        database = MessageDatabaseHelper.getInstance(context);
    }

    // Quoted SQL literal with the same text as plain string concatenation
    private static String sqlValue(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public List<MessageListBean.MessageBean> getMessagesByPage(int page) {
        // Page numbers start at 1: page 3 gives offset 20 and returns rows 21 to 30, newest first.
        String sql = "SELECT * FROM table_Message WHERE userId = ? order by createDate DESC limit 10 offset " + (page - 1) * 10;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(AppConfig.userId)});

        List<MessageListBean.MessageBean> messages = new ArrayList<MessageListBean.MessageBean>();

        while (cursor.moveToNext()) {
            MessageListBean.MessageBean message = MessageListBean.MessageBean.parseMessage(cursor);
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    // Loads ten messages starting at the given row offset
    public List<MessageListBean.MessageBean> getMessagesByOffset(int offset) {
        // Unlike getMessagesByPage, the caller passes the row offset itself.
        String sql = "SELECT * FROM table_Message WHERE userId = ? order by createDate DESC limit 10 offset " + offset;
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(AppConfig.userId)});

        List<MessageListBean.MessageBean> messages = new ArrayList<MessageListBean.MessageBean>();

        while (cursor.moveToNext()) {
            MessageListBean.MessageBean message = MessageListBean.MessageBean.parseMessage(cursor);
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    public void saveMessages(List<MessageListBean.MessageBean> messages) {
        // Returns early on an empty list, since no select rows would leave an insert without
        // values.
        if (messages.size() == 0) return;
        // One insert built from select rows joined by union all; existing primary keys are skipped
        // rather than causing a failure.
        String sql = "insert or ignore into table_Message (messageUrl, readFlag, messageTitle, messageId, createDate, messageContent, isEarliestMessage,userId)";
        for (int i = 0; i < messages.size(); i++) {
            MessageListBean.MessageBean message = messages.get(i);
            // The first row opens with select and every later row is joined with union all select.
            if (i == 0) {
                sql += " select " + sqlValue(message.messageUrl) + "," + sqlValue(message.readFlag) + "," + sqlValue(message.messageTitle)
                        + "," + sqlValue(message.id) + "," + sqlValue(message.createDate) + ","
                        + sqlValue(message.messageContent) + "," + sqlValue(message.isEarliestMessage) + ","
                        + sqlValue(AppConfig.userId);
            } else {
                sql += " union all select " + sqlValue(message.messageUrl) + "," + sqlValue(message.readFlag) + "," + sqlValue(message.messageTitle)
                        + "," + sqlValue(message.id) + "," + sqlValue(message.createDate) + ","
                        + sqlValue(message.messageContent) + "," + sqlValue(message.isEarliestMessage) + ","
                        + sqlValue(AppConfig.userId);
            }
        }
        database.execSQL(sql);
    }

    private String getEarliestCreateDate() {
        // limit 0,1 gives the single oldest row for the user, or no row at all.
        String sql = "SELECT * FROM table_Message WHERE userId = ? order by createDate asc limit 0,1;";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(AppConfig.userId)});

        MessageListBean.MessageBean message = null;
        while (cursor.moveToNext()) {
            message = MessageListBean.MessageBean.parseMessage(cursor);
        }
        cursor.close();
        if (message != null)
            return message.createDate;

        // An empty string means the user has no messages.
        return "";
    }

    public String getLatestCreateDate() {
        String sql = "SELECT * FROM table_Message WHERE userId = ?  order by createDate DESC limit 0,1;";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(AppConfig.userId)});

        MessageListBean.MessageBean message = null;
        while (cursor.moveToNext()) {
            message = MessageListBean.MessageBean.parseMessage(cursor);
        }
        cursor.close();
        if (message != null)
            return message.createDate;

        return "";
    }

    public void markEarliestMessage() {
        String createDate = getEarliestCreateDate();

        // With no messages nothing is marked.
        if (TextUtils.isEmpty(createDate)) return;

        // Every message sharing the oldest createDate is flagged, not only one.
        String sql = "update table_Message set isEarliestMessage = 1 where createDate = " + sqlValue(createDate) + " AND userId = " + sqlValue(AppConfig.userId);
        database.execSQL(sql);
    }

    public void markMessageRead(String messageId,String createDate) {
        // A message is matched by its id, the user and its createDate together.
        String sql = "update table_Message set readFlag=1 where messageId = " + sqlValue(messageId) + " AND userId = " + sqlValue(AppConfig.userId) + " AND createDate =" + sqlValue(createDate);
        database.execSQL(sql);
    }

    public int getMessageCount() {
        String sql = "SELECT count(*) from table_Message WHERE userId = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(AppConfig.userId)});
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        return 0;
    }

    public int getUnreadCount() {
        // readFlag is compared as text, so any value other than '1', including a differently typed
        // one, counts as unread.
        Cursor cursor = database.rawQuery("SELECT count(*) from table_Message where readFlag != '1' AND userId=?", new String[]{String.valueOf(AppConfig.userId)});
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        return 0;
    }

    public void markAllRead() {
        String sql = "UPDATE table_Message SET readFlag = '1' WHERE userId = ?";
        database.execSQL(sql, new Object[]{String.valueOf(AppConfig.userId)});
    }
}
