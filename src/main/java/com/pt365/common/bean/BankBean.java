package com.pt365.common.bean;

import android.database.Cursor;

/**
 * One saved bank account of a user: a row of the bank_Message table (see BankDao).
 */
public class BankBean {
    public String userId;
    public String userName;
    public String userCardNumber;
    public String userBankName;

    public static BankBean parseMessage(Cursor cursor) {
        // getColumnIndex gives -1 for a missing column, and getString(-1) throws. The cursor must
        // have all four columns and be positioned on a row.
        BankBean bank = new BankBean();
        bank.userId = cursor.getString(cursor.getColumnIndex("userId"));
        bank.userName = cursor.getString(cursor.getColumnIndex("userName"));
        bank.userCardNumber = cursor.getString(cursor.getColumnIndex("userCardNumber"));
        bank.userBankName = cursor.getString(cursor.getColumnIndex("userBankName"));
        return bank;
    }
}
