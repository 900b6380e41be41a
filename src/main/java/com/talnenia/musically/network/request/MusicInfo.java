/*
 * Extends MusicInfoDto with a local media path and a cached result id; the id is a boxed Long, so
 * it can be null.
 */
package com.talnenia.musically.network.request;

import net.torberen.mus.dto.MusicInfoDto;

public class MusicInfo extends MusicInfoDto {
    // local media path
    private String mLocalMediaPath;

    private Long mMediaCachedResultId;

}
