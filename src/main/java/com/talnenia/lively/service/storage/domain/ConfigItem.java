/*
 * Maps a key and its text content to the T_CONFIG_ITEM table, with MusDaoImpl as the DAO class.
 */
package com.talnenia.lively.service.storage.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

@DatabaseTable(tableName = "T_CONFIG_ITEM", daoClass = MusDaoImpl.class)
public class ConfigItem {
    /**
     * ITEM_KEY is the primary key, so each key holds at most one content value, up to width 500.
     */
    @DatabaseField(columnName = "ITEM_KEY", id = true)
    private String itemKey;
    @DatabaseField(columnName = "CONTENT", width = 500)
    private String content;

    @Override
    public String toString() {
        return "ConfigItem{" +
                "itemKey='" + itemKey + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
