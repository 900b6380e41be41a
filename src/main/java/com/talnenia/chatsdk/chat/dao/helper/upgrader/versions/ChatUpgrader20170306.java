/*
 * Schema step for version DB_VERSION_20170306: adds new message and conversation columns, and does
 * the same work for upgrade and create.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader.versions;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.talnenia.chatsdk.chat.dao.helper.upgrader.AbstractSchemeVersionUpgrader;
import com.talnenia.chatsdk.chat.dao.helper.upgrader.ChatUpgraderUtils;

public class ChatUpgrader20170306 extends AbstractSchemeVersionUpgrader{

    @Override
    public int supportVersion() {
        return ChatDatabaseConfigUtil.DB_VERSION_20170306;
    }

    @Override
    public void upgrade(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Upgrade and create share one set of steps, so running this on a database that already
        // has these columns only prints errors.
        create(db, connectionSource);
    }

    @Override
    public void create(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // Each column goes through its own execSQL call, which prints and swallows errors, so
            // one failing ALTER does not skip the rest.
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_MESSAGE add SOURCE_JSON varchar");
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_CONVERSATION add SESSION_DRAFT varchar");
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_CONVERSATION add WORK_STATUS varchar");
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_CONVERSATION add MEMBER_IDS varchar");
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_CONVERSATION add MEMBER_NUM SMALLINT");
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_CONVERSATION add NOTIFICATION_SETTING SMALLINT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
