/*
 * Key-value configuration row stored in T_CONFIG_ITEM.
 */
package app.media;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

/**
 * 配置项
 */
@DatabaseTable(tableName = "T_CONFIG_ITEM", daoClass = MusDaoImpl.class)
public class ConfigItem {
    /**
     * ITEM_KEY is the primary key, so the table holds at most one row per key.
     */
    @DatabaseField(columnName = "ITEM_KEY", id = true)
    private String itemKey;

    /**
     * Column width is 500 characters.
     */
    @DatabaseField(columnName = "CONTENT", width = 500)
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ConfigItem{" +
                "itemKey='" + itemKey + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
