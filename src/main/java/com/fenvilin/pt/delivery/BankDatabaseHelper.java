/*
 * Owns the bank.db SQLite file. It creates the bank_Message table keyed by userId and hands every
 * caller, such as BankDao, the database of one shared helper.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BankDatabaseHelper extends SQLiteOpenHelper {
    private static BankDatabaseHelper instance;

    /**
     * Holds the file name, version and column names. The column constants match the names written
     * literally in the SQL in onCreate.
     */
    public class BankDbContract {
        public static final int DATABASE_VERSION = 2;
        public static final String DATABASE_NAME = "bank.db";
        public static final String TABLE_NAME = "bank_Message";

        public static final String userId = "userId";
        public static final String userName = "userName";
        public static final String userCardNumber = "userCardNumber";
        public static final String userBankName = "userBankName";
    }

    private BankDatabaseHelper(Context context) {
        super(context, BankDbContract.DATABASE_NAME, null, BankDbContract.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists bank_Message (" +
                "userId text," +
                "userName text,"  +
                "userCardNumber text," +
                "userBankName text, " +
                "primary key(userId)" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the target version is checked, so any upgrade that ends at version 2 empties the
        // table but keeps its columns.
        if (newVersion == 2) {
            db.execSQL("DELETE FROM  bank_Message");
        }
    }

    public static SQLiteDatabase getInstance(Context context) {
        // The first Context passed creates the single helper. Later calls reuse that helper and
        // ignore their own context.
        if (instance == null) {
            instance = new BankDatabaseHelper(context);
        }

        return instance.getReadableDatabase();
    }
}
