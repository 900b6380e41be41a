/*
 * Maps one row of T_LIVE_ADDED_FRIEND, holding user and notification ids, display strings, a
 * position, a scope value and boolean flags, with MusDaoImpl as its DAO class. The class declares
 * no constructors or accessors, and ORMLite reads and fills the private fields directly.
 */
package com.talnenia.lively.service.storage.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.storage.helper.FieldAnnotation;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

@DatabaseTable(tableName = "T_LIVE_ADDED_FRIEND", daoClass = MusDaoImpl.class)
public class LiveAddedFriend {
    /**
     * The boxed Long stays null until ORMLite inserts the row and writes back the
     * database-generated key; it is the only field without FieldAnnotation.
     */
    @DatabaseField(generatedId = true)
    private Long id;
    /**
     * Every stored column except id carries FieldAnnotation, and the string columns here are
     * declared with width 500.
     */
    @FieldAnnotation
    @DatabaseField(columnName = "NOTIFY_TYPE", width = 500)
    private String notifyType;
    @FieldAnnotation
    @DatabaseField(columnName = "USER_ID")
    private long userId;
    @FieldAnnotation
    @DatabaseField(columnName = "NOTIFY_ID")
    private long notifyId;
    @FieldAnnotation
    @DatabaseField(columnName = "OWNER_KEY")
    private String ownerKey;
    @FieldAnnotation
    @DatabaseField(columnName = "HANDLE", width = 500)
    private String handle;
    @FieldAnnotation
    @DatabaseField(columnName = "ICON", width = 500)
    private String icon;
    @FieldAnnotation
    @DatabaseField(columnName = "NICK_NAME", width = 500)
    private String nickName;
    @FieldAnnotation
    @DatabaseField(columnName = "POSITION")
    private int position;
    @FieldAnnotation
    @DatabaseField(columnName = "FOLLOW")
    private boolean follow;
    @FieldAnnotation
    @DatabaseField(columnName = "FOLLOWED")
    private boolean followed;
    @DatabaseField(columnName = "FOLLOW_REQUEST")
    @FieldAnnotation
    private boolean followRequest;
    @DatabaseField(columnName = "DISMISSED")
    @FieldAnnotation
    private boolean disMissed;
    @DatabaseField(columnName = "FOLLOW_REQUESTED")
    @FieldAnnotation
    private boolean followRequested;
    /**
     * Unlike the neighbouring boolean flags, this column holds a long value.
     */
    @DatabaseField(columnName = "FEATURED_SCOPE")
    @FieldAnnotation
    private long featuredScope;
    @DatabaseField(columnName = "CLOSED")
    @FieldAnnotation
    private boolean closed;
    @DatabaseField(columnName = "SECRET")
    @FieldAnnotation
    private boolean secret;
    @DatabaseField(columnName = "OPEN")
    @FieldAnnotation
    private boolean open;
}
