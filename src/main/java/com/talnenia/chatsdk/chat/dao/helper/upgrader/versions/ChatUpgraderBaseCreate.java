/*
 * Base schema step at the lowest version, DB_VERSION_INIT: creates the message, conversation, user
 * and conversation group tables for both upgrade and create.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader.versions;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.dao.helper.upgrader.AbstractSchemeVersionUpgrader;

public class ChatUpgraderBaseCreate extends AbstractSchemeVersionUpgrader {

    @Override
    public void upgrade(SQLiteDatabase db, ConnectionSource connectionSource) {
        create(db, connectionSource);
    }

    @Override
    public void create(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves existing tables alone, so a rerun is harmless; if one
            // call throws, the tables after it are skipped and the error is only printed.
            TableUtils.createTableIfNotExists(connectionSource, ChatBaseMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, ChatBaseConversation.class);
            TableUtils.createTableIfNotExists(connectionSource, ChatBaseUser.class);
            TableUtils.createTableIfNotExists(connectionSource, ChatConversationGroup.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int supportVersion() {
        // This is the lowest of the versions, so this step sorts first and, as the first entry in
        // ChatUpgraderBuilder's list, is the one create uses.
        return ChatDatabaseConfigUtil.DB_VERSION_INIT;
    }
}
