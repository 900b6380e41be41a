package com.talnenia.musically.network.retrofitmodel.response.vo;

import net.torberen.mus.dto.BannerPageDTO;

/**
 * One banner of the discover page, as the banner page list returns it.
 */
public class BannerPageVO extends BannerPageDTO {
}
