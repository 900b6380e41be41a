package com.talnenia.lively.service.storage.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.storage.helper.FieldAnnotation;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A recorded clip of a channel. Rows kept here are the current user's own casts, with the local
 * video and cover files; a cast from the server has local id 0 until it is stored.
 */
@DatabaseTable(tableName = "T_CAST", daoClass = MusDaoImpl.class)
public class Cast implements Serializable {
    @DatabaseField(columnName = "ID", generatedId = true)
    private Long localId;
    @FieldAnnotation
    @DatabaseField(columnName = "CAST_ID")
    private long castId;
    @FieldAnnotation
    @DatabaseField(columnName = "TRX", width = 500)
    private String trx;
    @FieldAnnotation
    @DatabaseField(columnName = "AUTHOR_ID")
    private long authorId;
    @FieldAnnotation
    @DatabaseField(columnName = "CHANNEL_ID")
    private long channelId;
    @FieldAnnotation
    @DatabaseField(columnName = "GROUP_ID")
    private long groupId;
    @FieldAnnotation
    @DatabaseField(columnName = "TO_MY_CHANNEL")
    private boolean toMyChannel;
    @FieldAnnotation
    @DatabaseField(columnName = "TYPE")
    private int type;
    @FieldAnnotation
    @DatabaseField(columnName = "LOOP_NUM")
    private long loopNum;
    @FieldAnnotation
    @DatabaseField(columnName = "VIDEO_PATH", width = 1000)
    private String videoPath;
    @FieldAnnotation
    @DatabaseField(columnName = "COVER_PATH", width = 1000)
    private String coverPath;
    @FieldAnnotation
    @DatabaseField(columnName = "VIDEO_URI", width = 1000)
    private String videoUri;
    @FieldAnnotation
    @DatabaseField(columnName = "PREVIEW_URI", width = 1000)
    private String previewUri;

    /**
     * Not stored: the comments loaded for playing and the cast's author.
     */
    private List<CastCommentDTO> comments = new ArrayList<CastCommentDTO>();
    private boolean commentsLoaded;
    private LiveUser owner;

    /**
     * The server id; 0 for a cast not uploaded yet.
     */
    public long getId() {
        return castId;
    }

    public long getCastId() {
        return castId;
    }

    public void setCastId(long castId) {
        this.castId = castId;
    }

    /**
     * The stored row's id, 0 when the cast is not stored here.
     */
    public long getLocalId() {
        return localId != null ? localId : 0;
    }

    /**
     * A local cast has a recorded video on this device.
     */
    public boolean isLocal() {
        return videoPath != null && videoPath.length() > 0;
    }

    public String getTrx() {
        return trx;
    }

    public void setTrx(String trx) {
        this.trx = trx;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public boolean isToMyChannel() {
        return toMyChannel;
    }

    public void setToMyChannel(boolean toMyChannel) {
        this.toMyChannel = toMyChannel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLoopNum() {
        return loopNum;
    }

    public void setLoopNum(long loopNum) {
        this.loopNum = loopNum;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getLocalVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getPreviewUri() {
        return previewUri;
    }

    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }

    public String getCoverUri() {
        return previewUri;
    }

    public List<CastCommentDTO> getComments() {
        return comments;
    }

    @SuppressWarnings("unchecked")
    public void setComments(List<?> comments) {
        this.comments = (List<CastCommentDTO>) comments;
    }

    public boolean isCommentsLoaded() {
        return commentsLoaded;
    }

    public void setCommentsLoaded(boolean commentsLoaded) {
        this.commentsLoaded = commentsLoaded;
    }

    public void setLoadedComments(boolean loadedComments) {
        this.commentsLoaded = loadedComments;
    }

    public LiveUser getOwner() {
        return owner;
    }

    public void setOwner(LiveUser owner) {
        this.owner = owner;
    }

    public LiveUser getAuthor() {
        return owner;
    }

    public void setAuthor(LiveUser author) {
        this.owner = author;
    }
}
