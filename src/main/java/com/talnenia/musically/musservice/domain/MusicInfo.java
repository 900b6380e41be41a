/*
 * Extends the shared music info DTO with two nullable values kept by this service: the local path
 * of the audio file and the id of its cached media result.
 */
package com.talnenia.musically.musservice.domain;

import net.torberen.mus.dto.MusicInfoDto;

public class MusicInfo extends MusicInfoDto
{
    /**
     * 本地音频文件路径
     */
    private String mLocalMediaPath;

    /**
     * 缓存媒体结果的Id
     */
    private Long mMediaCachedResultId;

    public String getLocalMediaPath()
    {
        return mLocalMediaPath;
    }

    /**
     * Null until a cached result id is set.
     */
    public Long getMediaCachedResultId()
    {
        return mMediaCachedResultId;
    }

    public void setLocalMediaPath(String localMediaPath)
    {
        this.mLocalMediaPath = localMediaPath;
    }

    public void setMediaCachedResultId(Long mediaCachedResultId)
    {
        this.mMediaCachedResultId = mediaCachedResultId;
    }
}
