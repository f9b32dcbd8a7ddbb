/*
 * Stores and reads one bank-card record per user in the bank_Message table, using the database
 * shared through BankDatabaseHelper. saveBank writes a row, and getBank reads back the row for
 * AppConfig.userId.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pt365.common.bean.BankBean;

public class BankDao {

    private SQLiteDatabase database;

    public BankDao(Context context) {
        database = BankDatabaseHelper.getInstance(context);
    }

    // Quoted SQL literal with the same text as plain string concatenation
    private static String sqlValue(Object value) {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside it. A null
        // field becomes the quoted text 'null', not SQL NULL, because String.valueOf runs first.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void saveBank(BankBean music) {
        if (music == null) return;
        // userId is the primary key, so if a row for that userId already exists, it stays
        // unchanged and this insert is dropped.
        String sql = "insert or ignore into bank_Message (userId, userName, userCardNumber, userBankName) select " + sqlValue(music.userId) +
                "," + sqlValue(music.userName) + "," + sqlValue(music.userCardNumber) + "," + sqlValue(music.userBankName);
        database.execSQL(sql);
    }

    public BankBean getBank() {
        String sql = "SELECT * FROM bank_Message WHERE userId = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(AppConfig.userId)});

        BankBean message = null;
        // The loop keeps only the last row read. It returns null when the current userId has no
        // row.
        while (cursor.moveToNext()) {
            message = BankBean.parseMessage(cursor);
        }
        cursor.close();
        return message;
    }

}
