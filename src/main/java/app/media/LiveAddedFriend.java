/*
 * Maps one row of T_LIVE_ADDED_FRIEND: a user record with notification data, flags and a list
 * position. Each field except id carries SyncIgnored.
 */
package app.media;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

/**
 * Created by LiveFriendMigration on upgrade and by LiveInitialSchemaMigration on create.
 * createTableIfNotExists never alters an existing table, so a new column here needs an ALTER in a
 * new migration.
 */
@DatabaseTable(tableName = "T_LIVE_ADDED_FRIEND", daoClass = MusDaoImpl.class)
public class LiveAddedFriend {
    /**
     * generatedId lets the database assign the id on insert; the boxed Long is null until then.
     */
    @DatabaseField(generatedId = true)
    private Long id;
    /**
     * SyncIgnored has runtime retention, so code that reads fields by reflection can see it on
     * this and each later field.
     */
    @DatabaseField(columnName = "OWNER_KEY")
    @SyncIgnored
    private String ownerKey;
    // 用户ID
    @DatabaseField(columnName = "USER_ID")
    @SyncIgnored
    private long userId;

    // 用户昵称
    @DatabaseField(columnName = "NICK_NAME", width = 500)
    @SyncIgnored
    private String nickName;

    // 别名
    @DatabaseField(columnName = "HANDLE", width = 500)
    @SyncIgnored
    private String handle;

    // 头像
    @DatabaseField(columnName = "ICON", width = 500)
    @SyncIgnored
    private String icon;

    // 通知类型
    @DatabaseField(columnName = "NOTIFY_TYPE", width = 500)
    @SyncIgnored
    private String notifyType;

    // 通知ID
    @DatabaseField(columnName = "NOTIFY_ID")
    @SyncIgnored
    private long notifyId;

    /**
     * Primitive long and int fields store 0 when never set, since they cannot be null.
     */
    @DatabaseField(columnName = "FEATURED_SCOPE")
    @SyncIgnored
    private long featuredScope;

    @DatabaseField(columnName = "POSITION")
    @SyncIgnored
    private int position;

    /**
     * Primitive boolean columns store false when unset.
     */
    @DatabaseField(columnName = "CLOSED")
    @SyncIgnored
    private boolean closed;

    @DatabaseField(columnName = "SECRET")
    @SyncIgnored
    private boolean secret;

    @DatabaseField(columnName = "OPEN")
    @SyncIgnored
    private boolean open;

    /**
     * The field is named disMissed but maps to the DISMISSED column; the columnName value is what
     * reaches the database.
     */
    @DatabaseField(columnName = "DISMISSED")
    @SyncIgnored
    private boolean disMissed;

    @DatabaseField(columnName = "FOLLOW")
    @SyncIgnored
    private boolean follow;

    @DatabaseField(columnName = "FOLLOW_REQUEST")
    @SyncIgnored
    private boolean followRequest;

    @DatabaseField(columnName = "FOLLOW_REQUESTED")
    @SyncIgnored
    private boolean followRequested;

    @DatabaseField(columnName = "FOLLOWED")
    @SyncIgnored
    private boolean followed;

}
