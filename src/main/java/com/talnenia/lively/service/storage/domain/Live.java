package com.talnenia.lively.service.storage.domain;

import com.talnenia.lively.service.dto.LiveDTO;

import java.io.Serializable;

/**
 * A live stream: its anchor (the author), an optional guest, counters and where its stream is
 * fetched from. The play URL is set once the stream has been resolved.
 */
public class Live implements Serializable {
    public static final int STATUS_LIVING = 1;

    private long id;
    private String title;
    private String liveType;
    private boolean relay;
    private int status;
    private LiveUser author;
    private LiveUser guest;
    private StreamSource streamSource;
    private String playUrl;
    private long viewerCount;
    private long onlineCount;
    private long likeCount;
    private long coinCount;

    /**
     * Where a live's stream is fetched from: the provider and its stream id and key.
     */
    public static class StreamSource implements Serializable {
        private final String provider;
        private final String streamId;
        private final String streamKey;

        public StreamSource(String provider, String streamId, String streamKey) {
            this.provider = provider;
            this.streamId = streamId;
            this.streamKey = streamKey;
        }

        public String getProvider() {
            return provider;
        }

        public String getStreamId() {
            return streamId;
        }

        public String getStreamKey() {
            return streamKey;
        }
    }

    public static Live fromDTO(LiveDTO dto) {
        if (dto == null) {
            return null;
        }
        Live live = new Live();
        live.id = dto.getId();
        live.title = dto.getTitle();
        live.liveType = dto.getLiveType();
        live.relay = dto.isRelay();
        live.status = dto.getStatus();
        live.author = LiveUser.fromDto(dto.getUser());
        live.guest = LiveUser.fromDto(dto.getGuest());
        if (dto.getStreamId() != null) {
            live.streamSource = new StreamSource(dto.getStreamProvider(), dto.getStreamId(), dto.getStreamKey());
        }
        live.viewerCount = dto.getViewerCount();
        live.onlineCount = dto.getOnlineCount();
        live.likeCount = dto.getLikeCount();
        live.coinCount = dto.getCoinCount();
        return live;
    }

    public static Live fromDto(LiveDTO dto) {
        return fromDTO(dto);
    }

    public long getId() {
        return id;
    }

    public long getLiveId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveType() {
        return liveType;
    }

    public boolean isRelay() {
        return relay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLiving() {
        return status == STATUS_LIVING;
    }

    public boolean isOnAir() {
        return isLiving();
    }

    /**
     * The status as the room's player reads it: 1 on air, 2 paused by the anchor, 3 ended.
     */
    public int getState() {
        return status;
    }

    public void setState(int state) {
        this.status = state;
    }

    public boolean isAvailable() {
        return isLiving();
    }

    public LiveUser getAuthor() {
        return author;
    }

    public LiveUser getAnchor() {
        return author;
    }

    public void setAuthor(LiveUser author) {
        this.author = author;
    }

    /**
     * -1 when the live has no author.
     */
    public long getAuthorId() {
        return author != null && author.getUserId() != null ? author.getUserId() : -1;
    }

    public long getAnchorId() {
        return getAuthorId();
    }

    public long getHostId() {
        return getAuthorId();
    }

    public long getOwnerId() {
        return getAuthorId();
    }

    public LiveUser getGuest() {
        return guest;
    }

    public void setGuest(LiveUser guest) {
        this.guest = guest;
    }

    public boolean hasGuest() {
        return guest != null;
    }

    public StreamSource getStreamSource() {
        return streamSource;
    }

    public StreamSource getStream() {
        return streamSource;
    }

    public StreamSource getStreamInfo() {
        return streamSource;
    }

    public void setStreamSource(StreamSource streamSource) {
        this.streamSource = streamSource;
    }

    public String getStreamId() {
        return streamSource != null ? streamSource.getStreamId() : null;
    }

    /**
     * A stream can be fetched once the provider and the stream id are known.
     */
    public boolean isStreamValid() {
        return streamSource != null && streamSource.getProvider() != null && streamSource.getStreamId() != null;
    }

    public boolean isPlayStreamValid() {
        return isStreamValid();
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(long viewerCount) {
        this.viewerCount = viewerCount;
    }

    /**
     * Viewers in the room right now; viewerCount counts everyone who joined.
     */
    public long getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(long onlineCount) {
        this.onlineCount = onlineCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }

    @Override
    public String toString() {
        return "Live{id=" + id + ", title=" + title + ", status=" + status + ", authorId=" + getAuthorId()
                + ", playUrl=" + playUrl + "}";
    }
}
