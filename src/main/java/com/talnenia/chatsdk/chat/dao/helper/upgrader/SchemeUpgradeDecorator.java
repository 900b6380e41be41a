/*
 * Forwards upgrade and create to a wrapped upgrader, so a subclass can override either and add its
 * own steps around the wrapped call; with a null parent both do nothing.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class SchemeUpgradeDecorator implements SchemeUpgrader {

    protected SchemeUpgrader parentUpgrader;

    public SchemeUpgradeDecorator(SchemeUpgrader parentUpgrader){
        this.parentUpgrader = parentUpgrader;
    }

    @Override
    public void upgrade(SQLiteDatabase db, ConnectionSource connectionSource) {
        if(parentUpgrader != null){
            parentUpgrader.upgrade(db, connectionSource);
        }
    }

    @Override
    public void create(SQLiteDatabase db, ConnectionSource connectionSource) {
        if(parentUpgrader != null){
            parentUpgrader.create(db, connectionSource);
        }
    }
}
