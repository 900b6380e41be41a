/*
 * Schema step for version DB_VERSION_20170210: adds the conversation group table and new columns
 * to the message, conversation and user tables, and does the same work for upgrade and create.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader.versions;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;
import com.talnenia.chatsdk.chat.dao.helper.upgrader.AbstractSchemeVersionUpgrader;
import com.talnenia.chatsdk.chat.dao.helper.upgrader.ChatUpgraderUtils;

public class ChatUpgrader20170210 extends AbstractSchemeVersionUpgrader{

    @Override
    public int supportVersion() {
        return ChatDatabaseConfigUtil.DB_VERSION_20170210;
    }

    @Override
    public void upgrade(SQLiteDatabase db, ConnectionSource connectionSource) {
        create(db, connectionSource);
    }

    @Override
    public void create(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // If this throws, the outer catch only prints it and the column additions below are
            // skipped.
            TableUtils.createTableIfNotExists(connectionSource, ChatConversationGroup.class);
            // Each ALTER runs through execSQL, which swallows errors, so a column that already
            // exists does not stop the rest.
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_MESSAGE add SESSION_TYPE SMALLINT");
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_CONVERSATION add SESSION_TITLE varchar");
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_CONVERSATION add SESSION_ICON varchar");
            ChatUpgraderUtils.execSQL(db, "alter table T_CHAT_BASE_CHAT_USER add MUTUAL_STATUS SMALLINT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
