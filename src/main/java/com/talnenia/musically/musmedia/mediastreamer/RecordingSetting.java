/*
 * Holds encoding size, bitrate, frame rate, publish address and quality for a recording, set
 * through chainable setters. Fields are public, so they can also be set directly.
 */
package com.talnenia.musically.musmedia.mediastreamer;

/**
 * Recording settings
 */
public final class RecordingSetting {

    /**
     * Values accepted by setVideoQuality; the shown code stores them without checking.
     */
    public static final int VIDEO_QUALITY_NORMAL = 0;
    public static final int VIDEO_QUALITY_HIGH = 1;
    /**
     * Default for mBitrateInkbps; setBitrate replaces it with the value given.
     */
    private static final int DEFAULT_VIDEO_BITRATE = 2000000;
    private static final int DEFAULT_VIDEO_FRAME_PER_SECOND = 24;

    public int mEncodingWidth;
    public int mEncodingHeight;

    /**
     * 视频码率
     */
    public int mBitrateInkbps = DEFAULT_VIDEO_BITRATE;

    public int mVideoFps = DEFAULT_VIDEO_FRAME_PER_SECOND;

    public String mPublishUrl;
    public int mVideoQuality = VIDEO_QUALITY_NORMAL;

    /**
     * 设置编码宽高
     */
    public RecordingSetting setEncodingSize(int width, int height) {
        mEncodingWidth = width;
        mEncodingHeight = height;
        return this;
    }

    /**
     * 推流地址
     */
    public RecordingSetting setPublishUrl(String videoUrl) {
        this.mPublishUrl = videoUrl;
        return this;
    }

    /**
     * 帧数
     */
    public RecordingSetting setVideoFps(int fps) {
        this.mVideoFps = fps;
        return this;
    }

    /**
     * 码率
     */
    public RecordingSetting setBitrate(int kbps) {
        this.mBitrateInkbps = kbps;
        return this;
    }

    /**
     * 画质
     *
     * @param quality 画质等级
     */
    public RecordingSetting setVideoQuality(int quality) {
        this.mVideoQuality = quality;
        return this;
    }

}
