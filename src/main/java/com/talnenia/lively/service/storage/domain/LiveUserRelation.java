package com.talnenia.lively.service.storage.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.dto.GraphDTO;
import com.talnenia.lively.service.storage.helper.FieldAnnotation;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

import java.io.Serializable;

/**
 * How one user (FROM) stands to another (TO): one row per ordered pair.
 */
@DatabaseTable(tableName = "T_LIVE_USER_RELATION", daoClass = MusDaoImpl.class)
public class LiveUserRelation implements Serializable {
    @DatabaseField(generatedId = true)
    private Long id;
    @FieldAnnotation
    @DatabaseField(columnName = "FROM")
    private long from;
    @FieldAnnotation
    @DatabaseField(columnName = "TO")
    private long to;
    @FieldAnnotation
    @DatabaseField(columnName = "FOLLOWING")
    private boolean following;
    @FieldAnnotation
    @DatabaseField(columnName = "FOLLOW_REQUESTED")
    private boolean followRequested;
    @FieldAnnotation
    @DatabaseField(columnName = "BLOCKED")
    private boolean blocked;
    @FieldAnnotation
    @DatabaseField(columnName = "BFF")
    private boolean bff;
    @FieldAnnotation
    @DatabaseField(columnName = "WATCHING")
    private boolean watching;

    public static LiveUserRelation fromDTO(GraphDTO graph) {
        LiveUserRelation relation = new LiveUserRelation();
        relation.from = graph.getFrom();
        relation.to = graph.getTo();
        relation.following = graph.isFollowing();
        relation.followRequested = graph.isFollowRequested();
        relation.blocked = graph.isBlocked();
        relation.bff = graph.isBff();
        relation.watching = graph.isWatching();
        return relation;
    }

    /**
     * Copies the relation flags of another row for the same pair; the id stays.
     */
    public void update(LiveUserRelation other) {
        following = other.following;
        followRequested = other.followRequested;
        blocked = other.blocked;
        bff = other.bff;
        watching = other.watching;
    }

    public void updateFrom(LiveUserRelation other) {
        update(other);
    }

    public Long getId() {
        return id;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollowRequested() {
        return followRequested;
    }

    public boolean isRequested() {
        return followRequested;
    }

    public void setFollowRequested(boolean followRequested) {
        this.followRequested = followRequested;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBff() {
        return bff;
    }

    public void setBff(boolean bff) {
        this.bff = bff;
    }

    public boolean isWatching() {
        return watching;
    }

    public void setWatching(boolean watching) {
        this.watching = watching;
    }
}
