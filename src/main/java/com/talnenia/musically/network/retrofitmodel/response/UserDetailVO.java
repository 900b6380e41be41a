/*
 * Response object that adds profile text, linked account identifiers and activity counters to the
 * fields it inherits from UserVo, each read and written through a plain getter and setter with no
 * logic between. Every counter is a Long wrapper, so it is null until set, and callers must check
 * it before unboxing. UserBasicBean holds most of the same counters as Integer, so moving values
 * from one to the other needs a widening or narrowing step.
 */
package com.talnenia.musically.network.retrofitmodel.response;

public class UserDetailVO extends UserVo {

    private String introduction;

    private String instagramID;

    private String googleAccount;

    /**
     * Appears only in this class, not in UserBasicBean.
     */
    private String directAccount;

    /**
     * The YouTube title and id are stored independently; setting one leaves the other as it was.
     */
    private String youtubeChannelTitle;
    private String youtubeChannelId;

    //播放数
    private Long readNum;

    //关注数
    private Long followNum;

    //粉丝数
    private Long fansNum;

    //发布作品歌评论
    private Long commentsNum;

    //活跃赞数
    private Long livelyHearts;

    //Tik数
    private Long musicalNum;

    //Tik被赞的总和
    private Long musicalLikedNum;

    //Tik被阅读总和
    private Long musicalReadNum;

    //赞数
    private Long likesNum;

    /**
     * Like every counter getter here, returns null when the value was never set.
     */
    public Long getCommentsNum() {
        return commentsNum;
    }

    public String getDirectAccount() {
        return directAccount;
    }

    public Long getFansNum() {
        return fansNum;
    }

    public Long getFollowNum() {
        return followNum;
    }

    public String getGoogleAccount() {
        return googleAccount;
    }

    public String getInstagramID() {
        return instagramID;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Long getLikesNum() {
        return likesNum;
    }

    /**
     * livelyHearts is also a Long in UserBasicBean, so this counter alone copies across without a
     * type change.
     */
    public Long getLivelyHearts() {
        return livelyHearts;
    }

    public Long getMusicalLikedNum() {
        return musicalLikedNum;
    }

    public Long getMusicalNum() {
        return musicalNum;
    }

    public Long getMusicalReadNum() {
        return musicalReadNum;
    }

    public Long getReadNum() {
        return readNum;
    }

    public String getYoutubeChannelId() {
        return youtubeChannelId;
    }

    public String getYoutubeChannelTitle() {
        return youtubeChannelTitle;
    }

    /**
     * Accepts any Long, including null or negative values; no range is enforced.
     */
    public void setCommentsNum(Long commentsNum) {
        this.commentsNum = commentsNum;
    }

    public void setDirectAccount(String directAccount) {
        this.directAccount = directAccount;
    }

    public void setFansNum(Long fansNum) {
        this.fansNum = fansNum;
    }

    public void setFollowNum(Long followNum) {
        this.followNum = followNum;
    }

    public void setGoogleAccount(String googleAccount) {
        this.googleAccount = googleAccount;
    }

    public void setInstagramID(String instagramID) {
        this.instagramID = instagramID;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLikesNum(Long likesNum) {
        this.likesNum = likesNum;
    }

    public void setLivelyHearts(Long livelyHearts) {
        this.livelyHearts = livelyHearts;
    }

    public void setMusicalLikedNum(Long musicalLikedNum) {
        this.musicalLikedNum = musicalLikedNum;
    }

    public void setMusicalNum(Long musicalNum) {
        this.musicalNum = musicalNum;
    }

    public void setMusicalReadNum(Long musicalReadNum) {
        this.musicalReadNum = musicalReadNum;
    }

    /**
     * Takes a Long, so an Integer from UserBasicBean.getReadNum needs longValue first.
     */
    public void setReadNum(Long readNum) {
        this.readNum = readNum;
    }

    public void setYoutubeChannelId(String youtubeChannelId) {
        this.youtubeChannelId = youtubeChannelId;
    }

    public void setYoutubeChannelTitle(String youtubeChannelTitle) {
        this.youtubeChannelTitle = youtubeChannelTitle;
    }

}
