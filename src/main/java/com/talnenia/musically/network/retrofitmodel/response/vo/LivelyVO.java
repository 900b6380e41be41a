/*
 * Describes a live item through private fields behind plain getter and setter pairs: its ids,
 * name, tags, cover, timing dates, stream and playback fields, keys, author and category. No
 * method checks or derives anything, so each getter returns exactly what the last setter stored,
 * or the field's default if it was never set. Nested objects are kept by reference, and Java
 * serialization of an instance also writes the author and category objects.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;

import java.io.Serializable;
import java.util.Date;

public class LivelyVO implements Serializable {
    private long id;
    private String name;
    private long userId;
    /**
     * All tags sit in one String rather than a list, and this class never splits it.
     */
    private String tags;
    private String cover;
    private Date startAt;
    private Date updateAt;
    private String topic;
    /**
     * streamId is a primitive long, so an unset stream id reads as 0 rather than null.
     */
    private long streamId;
    /**
     * likedNum is a boxed Long and stays null until set. Writing long n = vo.getLikedNum() then
     * throws NullPointerException, so check for null first.
     */
    private Long likedNum;
    private String activeId;
    private Date expireAt;
    private String publicKey;
    private String secretKey;
    private String ticket;
    private String hlsPlay;
    private String thumbnailUri;
    private UserVo author;
    /**
     * minClientVersion is a String, so version comparisons need parsing elsewhere. Plain string
     * order puts "10" before "9".
     */
    private String minClientVersion;
    /**
     * starting is an int that defaults to 0 when unset, and this class gives its values no
     * meaning.
     */
    private int starting;
    private CategoryTagBean category;

    public int getStarting() {
        return starting;
    }

    public void setStarting(int starting) {
        this.starting = starting;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Returns the stored Date itself, so calling setTime on the result also moves startAt inside
     * this object.
     */
    public Date getStartAt() {
        return startAt;
    }

    public void setStartAt(Date startAt) {
        this.startAt = startAt;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getStreamId() {
        return streamId;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public Long getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(Long likedNum) {
        this.likedNum = likedNum;
    }

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public Date getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(Date expireAt) {
        this.expireAt = expireAt;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getHlsPlay() {
        return hlsPlay;
    }

    public void setHlsPlay(String hlsPlay) {
        this.hlsPlay = hlsPlay;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public UserVo getAuthor() {
        return author;
    }

    public void setAuthor(UserVo author) {
        this.author = author;
    }

    public CategoryTagBean getCategory() {
        return category;
    }

    public void setCategory(CategoryTagBean category) {
        this.category = category;
    }

    public String getMinClientVersion() {
        return minClientVersion;
    }

    public void setMinClientVersion(String minClientVersion) {
        this.minClientVersion = minClientVersion;
    }
}
