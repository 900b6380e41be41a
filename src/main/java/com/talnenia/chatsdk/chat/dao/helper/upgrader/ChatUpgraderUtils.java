/*
 * Runs one SQL statement and only prints any failure, so a failing ALTER, such as one adding an
 * existing column, does not stop later statements.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader;

import android.database.sqlite.SQLiteDatabase;

public class ChatUpgraderUtils {

    public static void execSQL(SQLiteDatabase db, String sql){
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
