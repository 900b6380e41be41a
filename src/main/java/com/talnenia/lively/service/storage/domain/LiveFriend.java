package com.talnenia.lively.service.storage.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.storage.helper.FieldAnnotation;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

import java.io.Serializable;

/**
 * A friend of the owner account (OWNER_KEY), one row per owner and friend user id.
 */
@DatabaseTable(tableName = "T_LIVE_FRIEND", daoClass = MusDaoImpl.class)
public class LiveFriend implements Serializable {
    @DatabaseField(generatedId = true)
    private Long id;
    @FieldAnnotation
    @DatabaseField(columnName = "OWNER_KEY")
    private String ownerKey;
    @FieldAnnotation
    @DatabaseField(columnName = "USER_ID")
    private long userId;

    public Long getId() {
        return id;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
