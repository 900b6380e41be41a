package com.talnenia.lively.service.storage.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.dto.UserProfileDTO;
import com.talnenia.lively.service.storage.helper.FieldAnnotation;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A user as the live part stores it, keyed by the server's user id.
 */
@DatabaseTable(tableName = "T_LIVE_USER", daoClass = MusDaoImpl.class)
public class LiveUser implements Serializable {
    @FieldAnnotation
    @DatabaseField(columnName = "USER_ID", id = true)
    private Long userId;
    @FieldAnnotation
    @DatabaseField(columnName = "HANDLE", width = 500)
    private String handle;
    @FieldAnnotation
    @DatabaseField(columnName = "NICK_NAME", width = 500)
    private String nickName;
    @FieldAnnotation
    @DatabaseField(columnName = "ICON", width = 500)
    private String icon;
    @FieldAnnotation
    @DatabaseField(columnName = "VERIFIED_PHONE")
    private boolean verifiedPhone;
    @FieldAnnotation
    @DatabaseField(columnName = "FANS_NUM")
    private long fansNum;
    @FieldAnnotation
    @DatabaseField(columnName = "FOLLOW_NUM")
    private long followNum;
    @FieldAnnotation
    @DatabaseField(columnName = "MUSICAL_NUM")
    private long musicalNum;
    @FieldAnnotation
    @DatabaseField(columnName = "HEART_NUM")
    private long heartNum;
    @FieldAnnotation
    @DatabaseField(columnName = "EMOJI_HEARTS")
    private long emojiHearts;
    @FieldAnnotation
    @DatabaseField(columnName = "SCM", width = 500)
    private String scm;
    @FieldAnnotation
    @DatabaseField(columnName = "COINS", dataType = DataType.BIG_DECIMAL)
    private BigDecimal coins;
    @FieldAnnotation
    @DatabaseField(columnName = "TICKETS", dataType = DataType.BIG_DECIMAL)
    private BigDecimal tickets;
    @FieldAnnotation
    @DatabaseField(columnName = "TICKETS_TOTAL", dataType = DataType.BIG_DECIMAL)
    private BigDecimal ticketsTotal;
    @FieldAnnotation
    @DatabaseField(columnName = "STARTING_LIVE_ID")
    private Long startingLiveId;
    @FieldAnnotation
    @DatabaseField(columnName = "ALLOW_GIFT")
    private boolean allowGift;
    /**
     * Not stored: kept with the user as the server sent it.
     */
    private Integer featuredScope;
    private boolean privateAccount;
    private LiveUserRelation relation;

    /**
     * Copies a server profile; the relation comes from its graph when it has one.
     */
    public static LiveUser fromDto(UserProfileDTO dto) {
        if (dto == null) {
            return null;
        }
        LiveUser user = new LiveUser();
        user.userId = dto.getId();
        user.handle = dto.getHandle();
        user.nickName = dto.getNickName();
        user.icon = dto.getIcon();
        user.verifiedPhone = dto.isVerifiedPhone();
        user.fansNum = dto.getFansNum();
        user.followNum = dto.getFollowNum();
        user.musicalNum = dto.getMusicalNum();
        user.heartNum = dto.getHeartNum();
        user.emojiHearts = dto.getEmojiHearts();
        user.scm = dto.getScm();
        user.coins = dto.getCoins();
        user.tickets = dto.getTickets();
        user.ticketsTotal = dto.getTicketsTotal();
        user.startingLiveId = dto.getStartingLiveId();
        user.allowGift = dto.isAllowGift();
        user.featuredScope = dto.getFeaturedScope();
        user.privateAccount = dto.getSecret();
        if (dto.getGraph() != null) {
            user.relation = LiveUserRelation.fromDTO(dto.getGraph());
        }
        return user;
    }

    public static LiveUser fromProfile(UserProfileDTO dto) {
        return fromDto(dto);
    }

    /**
     * A user is valid once it has a server id.
     */
    public boolean isValid() {
        return userId != null && userId > 0;
    }

    public Long getId() {
        return userId;
    }

    public String getIconUrl() {
        return icon;
    }

    public Integer getFeaturedScope() {
        return featuredScope;
    }

    public void setFeaturedScope(Integer featuredScope) {
        this.featuredScope = featuredScope;
    }

    public boolean isFeatured() {
        return featuredScope != null && featuredScope > 0;
    }

    public boolean isPrivateAccount() {
        return privateAccount;
    }

    public void setPrivateAccount(boolean privateAccount) {
        this.privateAccount = privateAccount;
    }

    public LiveUserRelation getRelation() {
        return relation;
    }

    public void setRelation(LiveUserRelation relation) {
        this.relation = relation;
    }

    public BigDecimal getBalance() {
        return coins;
    }

    public void setBalance(BigDecimal balance) {
        this.coins = balance;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.verifiedPhone = phoneVerified;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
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

    public boolean isAllowGift() {
        return allowGift;
    }

    public void setAllowGift(boolean allowGift) {
        this.allowGift = allowGift;
    }
}
