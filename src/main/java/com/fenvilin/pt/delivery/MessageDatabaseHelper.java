package com.fenvilin.pt.delivery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息数据库：表 table_Message，每个骑士 (userId) 一份消息列表，MessageDao 读写
 */
public class MessageDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "message.db";
    /**
     * Raising this calls onUpgrade, which leaves the existing table as it is.
     */
    private static final int DATABASE_VERSION = 1;
    private static MessageDatabaseHelper instance;

    private MessageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "insert or ignore" in MessageDao relies on the key: a message already stored for the
        // rider is not stored again.
        db.execSQL("create table if not exists table_Message (" +
                "messageId text," +
                "messageTitle text," +
                "messageContent text," +
                "messageUrl text," +
                "createDate text," +
                "readFlag text," +
                "isEarliestMessage text," +
                "userId text," +
                "primary key(messageId, userId)" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The first context passed creates the shared helper; later calls reuse it.
     */
    public static synchronized SQLiteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDatabaseHelper(context.getApplicationContext());
        }
        return instance.getWritableDatabase();
    }
}
