package com.talnenia.lively.service.storage.domain;

import com.talnenia.lively.common.preference.UserPreferences;
import com.talnenia.lively.service.dto.CastsResult;
import com.talnenia.lively.service.dto.ChannelDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A channel ready to play: its info and the first page of its casts, starting at currentIndex.
 */
public class Channel implements Serializable {
    private long id = -1;
    private ChannelDTO info;
    private List<Cast> casts = new ArrayList<Cast>();
    private long castCount;
    private int currentIndex;

    public static Channel createEmpty() {
        return new Channel();
    }

    public static Channel create(ChannelDTO info, CastsResult castsResult) {
        Channel channel = new Channel();
        if (info != null) {
            channel.id = info.getChannelId();
            channel.info = info;
        }
        if (castsResult != null) {
            if (castsResult.getCasts() != null) {
                channel.casts = castsResult.getCasts();
            }
            channel.castCount = castsResult.getCastCount();
        }
        return channel;
    }

    public static Channel from(ChannelDTO info, CastsResult castsResult) {
        return create(info, castsResult);
    }

    public static Channel fromDTO(ChannelDTO info, CastsResult castsResult) {
        return create(info, castsResult);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setChannelId(long channelId) {
        this.id = channelId;
    }

    public ChannelDTO getInfo() {
        return info;
    }

    public String getTitle() {
        return info != null ? info.getTitle() : null;
    }

    public List<Cast> getCasts() {
        return casts;
    }

    public List<Cast> getFirstPageCasts() {
        return casts;
    }

    public long getCastCount() {
        return castCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCastPositionTobePlayed() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isEmpty() {
        return casts == null || casts.isEmpty();
    }

    public boolean hasEnded() {
        return info != null && info.isEnded();
    }

    /**
     * True when the channel's author is the signed-in user.
     */
    public boolean isMine() {
        return info != null && info.getAuthor() != null && info.getAuthor().getId() != null
                && info.getAuthor().getId() == UserPreferences.getInstance().getCurrentUserId();
    }

    public boolean isMyChannel() {
        return isMine();
    }
}
