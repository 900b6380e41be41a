package com.talnenia.lively.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A user's profile as the live API sends it; graph holds the current user's relation to them.
 */
public class UserProfileDTO implements Serializable {
    private Long id;
    private String handle;
    private String nickName;
    private String icon;
    private Integer featuredScope;
    private String scm;
    private boolean secret;
    private boolean verifiedPhone;
    private long fansNum;
    private long followNum;
    private long musicalNum;
    private long heartNum;
    private long emojiHearts;
    private BigDecimal coins;
    private BigDecimal tickets;
    private BigDecimal ticketsTotal;
    private Long startingLiveId;
    private long channelId;
    private boolean allowGift;
    private GraphDTO graph;

    /**
     * Gives a profile that came without a graph an empty one, pointing at this user.
     */
    public void createDefaultGraphDTO() {
        if (graph == null) {
            graph = new GraphDTO();
            if (id != null) {
                graph.setTo(id);
            }
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getFeaturedScope() {
        return featuredScope;
    }

    public void setFeaturedScope(Integer featuredScope) {
        this.featuredScope = featuredScope;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    /**
     * True for a private account.
     */
    public boolean getSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public boolean isVerifiedPhone() {
        return verifiedPhone;
    }

    public void setVerifiedPhone(boolean verifiedPhone) {
        this.verifiedPhone = verifiedPhone;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public long getMusicalNum() {
        return musicalNum;
    }

    public void setMusicalNum(long musicalNum) {
        this.musicalNum = musicalNum;
    }

    public long getHeartNum() {
        return heartNum;
    }

    public void setHeartNum(long heartNum) {
        this.heartNum = heartNum;
    }

    public long getEmojiHearts() {
        return emojiHearts;
    }

    public void setEmojiHearts(long emojiHearts) {
        this.emojiHearts = emojiHearts;
    }

    public BigDecimal getCoins() {
        return coins;
    }

    public void setCoins(BigDecimal coins) {
        this.coins = coins;
    }

    public BigDecimal getTickets() {
        return tickets;
    }

    public void setTickets(BigDecimal tickets) {
        this.tickets = tickets;
    }

    public BigDecimal getTicketsTotal() {
        return ticketsTotal;
    }

    public void setTicketsTotal(BigDecimal ticketsTotal) {
        this.ticketsTotal = ticketsTotal;
    }

    public Long getStartingLiveId() {
        return startingLiveId;
    }

    public void setStartingLiveId(Long startingLiveId) {
        this.startingLiveId = startingLiveId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public boolean isAllowGift() {
        return allowGift;
    }

    public void setAllowGift(boolean allowGift) {
        this.allowGift = allowGift;
    }

    public GraphDTO getGraph() {
        return graph;
    }

    public void setGraph(GraphDTO graph) {
        this.graph = graph;
    }
}
