package com.talnenia.directly.core.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

/**
 * One saved Giphy search keyword. The id is set by the caller (the keyword's hash).
 */
@DatabaseTable(tableName = "T_CHAT_GIPHY_KEYWORD", daoClass = MusDaoImpl.class)
public class GiphyKeywordBean {

    @DatabaseField(columnName = "ID", id = true)
    private long uuid;
    @DatabaseField(columnName = "KEYWORD")
    private String keyword;
    @DatabaseField(columnName = "LANGUAGE")
    private String language;

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return keyword;
    }
}
