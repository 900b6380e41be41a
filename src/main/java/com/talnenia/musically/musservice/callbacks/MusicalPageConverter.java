package com.talnenia.musically.musservice.callbacks;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;

import java.util.ArrayList;
import java.util.List;

import net.torberen.mus.dto.PageDTO;

import app.media.DiscoverApi;
import app.media.MusicalConverter;

/**
 * Turns a reply that lists musical beans into a page of local musical ids, as the video pagers
 * read them. The musicals are stored first, so they can be looked up by those ids.
 */
public class MusicalPageConverter {

    /**
     * Status and error fields are copied; a failed reply or one without a list gives an empty
     * page. pageNum is the number the page carries, so 0 marks a first page.
     */
    public static MusResponse<PageDTO<Long>> toPageResponse(MusResponse<List<MusicalBean>> response, int pageNum) {
        MusResponse<PageDTO<Long>> result = DiscoverApi.copyResponseMeta(response);
        List<Musical> musicals = new ArrayList<Musical>();
        if (response.isSuccess() && response.getResult() != null) {
            for (MusicalBean bean : response.getResult()) {
                musicals.add(Musical.fromMusicalBean(bean));
            }
        }
        List<Long> ids = new ArrayList<Long>();
        for (Musical musical : MusicalConverter.cacheMusicals(musicals)) {
            ids.add(musical.getId());
        }
        result.setResult(new PageDTO<Long>(ids, pageNum, ids.size(), pageNum + 1, ids.size()));
        return result;
    }
}
