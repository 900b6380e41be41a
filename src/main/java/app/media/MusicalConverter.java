/*
 * Turns lists of server MusicalVO objects into Musical objects and writes them to local storage
 * before returning a list, an id list or page data. Each converter follows the same path. It
 * builds each Musical with Musical.fromMusicalVO and skips nulls. It gathers one Track per track
 * id. It saves the musicals through getFilterDao and, only when any tracks were gathered, saves
 * the tracks through getEffectDao. The methods differ in what else they save or filter and in what
 * they return. All are static, and none keeps state between calls.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.SimilarPageData;
import com.talnenia.musically.musservice.domain.ExploreMeta;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicalConverter {

    /**
     * Keeps input order. Example: three VOs whose tracks have ids 7, 7 and 9 yield three musicals
     * but only two saved tracks. A null list throws from the for-each loop.
     */
    public static ArrayList<Musical> toMusicalsAndCache(List<MusicalVO> musicalVos) {
        ArrayList<Musical> musicals = new ArrayList<Musical>();
        Musical musical;
        Map<Long, Track> tracksMap = new HashMap<>();
        for (MusicalVO musicalVo : musicalVos) {
            musical = Musical.fromMusicalVO(musicalVo);
            if (musical != null) {
                musicals.add(musical);
                // containsKey keeps the first Track built for each id, so a track shared by
                // several musicals is built and saved once.
                if (musicalVo.getTrack() != null && !tracksMap.containsKey(musicalVo.getTrack().getTrackId())) {
                    tracksMap.put(musicalVo.getTrack().getTrackId(), Track.fromTrackBean(musicalVo.getTrack()));
                }
            }
        }
        // Musicals are saved before tracks. The track save is skipped when no converted VO carried
        // a track.
        DaoFactory.getFilterDao().saveAll(musicals);
        if (!tracksMap.isEmpty()) {
            DaoFactory.getEffectDao().saveAll(tracksMap.values());
        }
        return musicals;
    }

    /**
     * Converts and saves exactly as toMusicalsAndCache does. It then spreads the musicals into
     * four lists that share one index, so position i in each list describes the same musical.
     */
    public static SimilarPageData toSimilarPageData(List<MusicalVO> musicalVos) {
        SimilarPageData pageData = new SimilarPageData();
        ArrayList<Musical> musicals = new ArrayList<Musical>();
        Musical musical;
        Map<Long, Track> tracksMap = new HashMap<>();
        for (MusicalVO musicalVo : musicalVos) {
            musical = Musical.fromMusicalVO(musicalVo);
            if (musical != null) {
                musicals.add(musical);
                if (musicalVo.getTrack() != null && !tracksMap.containsKey(musicalVo.getTrack().getTrackId())) {
                    tracksMap.put(musicalVo.getTrack().getTrackId(), Track.fromTrackBean(musicalVo.getTrack()));
                }
            }
        }
        DaoFactory.getFilterDao().saveAll(musicals);
        if (!tracksMap.isEmpty()) {
            DaoFactory.getEffectDao().saveAll(tracksMap.values());
        }

        ArrayList<String> thumbnailUris = new ArrayList<String>();
        ArrayList<Long> dataList = new ArrayList<Long>();
        ArrayList<Long> musicalIds = new ArrayList<Long>();
        ArrayList<String> musicalScms = new ArrayList<String>();
        for (Musical item: musicals) {
            // dataList takes getId while musicalIds takes getMusicalId, so the two lists are
            // filled from different getters.
            dataList.add(item.getId());
            musicalIds.add(item.getMusicalId());
            // The WebP frame URL is used unless StringUtils2.isBlank reports it blank, in which
            // case the first-frame URL is used. Either way each musical adds exactly one thumbnail
            // entry, which keeps the lists aligned.
            if (!StringUtils2.isBlank(item.getWebPFrameUrl())) {
                thumbnailUris.add(item.getWebPFrameUrl());
            } else {
                thumbnailUris.add(item.getFirstFrameUrl());
            }
            musicalScms.add(item.getScm());
        }
        pageData.setDataList(dataList);
        pageData.setThumbnailUris(thumbnailUris);
        pageData.setMusicalIds(musicalIds);
        pageData.setMusicalScms(musicalScms);
        return pageData;
    }

    /**
     * Takes Musicals that are already built, drops null entries and saves the rest. No conversion
     * and no track saving happen here. The returned list is newly created.
     */
    public static ArrayList<Musical> cacheMusicals(List<Musical> musicalVos) {
        Musical musical;
        ArrayList<Musical> musicals = new ArrayList<Musical>();
        for (Musical musicalVo : musicalVos) {
            musical = musicalVo;
            if (musical != null) {
                musicals.add(musical);
            }
        }
        DaoFactory.getFilterDao().saveAll(musicals);
        return musicals;
    }

    /**
     * Works like toMusicalsAndCache, but tracks are gathered only when savTrack is true. With
     * false, the map stays empty and the track save is skipped.
     */
    public static ArrayList<Musical> toMusicalsAndCacheTracks(List<MusicalVO> musicalVos, boolean savTrack) {
        ArrayList<Musical> musicals = new ArrayList<Musical>();
        Musical musical;
        Map<Long, Track> tracksMap = new HashMap<>();
        for (MusicalVO musicalVo : musicalVos) {
            musical = Musical.fromMusicalVO(musicalVo);
            if (musical != null) {
                musicals.add(musical);
                if (musicalVo.getTrack() != null && savTrack) {
                    if (!tracksMap.containsKey(musicalVo.getTrack().getTrackId())) {
                        tracksMap.put(musicalVo.getTrack().getTrackId(), Track.fromTrackBean(musicalVo.getTrack()));
                    }
                }
            }
        }

        DaoFactory.getFilterDao().saveAll(musicals);
        if (!tracksMap.isEmpty()) {
            DaoFactory.getEffectDao().saveAll(tracksMap.values());
        }

        return musicals;
    }

    /**
     * Converts and saves like toMusicalsAndCacheTracks, then returns the getId value of each saved
     * musical in input order.
     */
    public static ArrayList<Long> toMusicalIds(List<MusicalVO> musicalVos, boolean saveTrack) {
        ArrayList<Musical> musicals = new ArrayList<Musical>();
        Musical musical;
        Map<Long, Track> tracksMap = new HashMap<>();
        for (MusicalVO musicalVo : musicalVos) {
            musical = Musical.fromMusicalVO(musicalVo);
            if (musical != null) {
                musicals.add(musical);
                if (musicalVo.getTrack() != null && saveTrack) {
                    if (!tracksMap.containsKey(musicalVo.getTrack().getTrackId())) {
                        tracksMap.put(musicalVo.getTrack().getTrackId(), Track.fromTrackBean(musicalVo.getTrack()));
                    }
                }
            }
        }

        DaoFactory.getFilterDao().saveAll(musicals);
        if (!tracksMap.isEmpty()) {
            DaoFactory.getEffectDao().saveAll(tracksMap.values());
        }

        ArrayList<Long> musicalIds = new ArrayList<Long>();
        for (Musical item : musicals) {
            musicalIds.add(item.getId());
        }
        return musicalIds;
    }

    /**
     * This is the only converter with an early return. When CollectionUtils.isEmpty holds for the
     * input, it returns a new empty list and saves nothing.
     */
    public static ArrayList<Musical> toMusicalsAndReport(List<MusicalVO> musicalVos, BusinessDataType type, boolean saveTrack) {
        ArrayList<Musical> musicals = new ArrayList<Musical>();
        if (CollectionUtils.isEmpty(musicalVos)) {
            return musicals;
        }
        Musical musical;
        Map<Long, Track> tracksMap = new HashMap<>();
        ArrayList<ExploreMeta> metas = new ArrayList<>();
        ExploreMeta exploreMeta;
        for (MusicalVO musicalVo : musicalVos) {
            musical = Musical.fromMusicalVO(musicalVo);
            if (musical != null) {
                musicals.add(musical);
                // A meta is built only for musicals that converted, and null metas are dropped, so
                // metas can be shorter than musicals.
                exploreMeta = ExploreMeta.fromMusicalVo(musicalVo);
                if (exploreMeta != null) {
                    metas.add(exploreMeta);
                }
                if (musicalVo.getTrack() != null && saveTrack) {
                    if (!tracksMap.containsKey(musicalVo.getTrack().getTrackId())) {
                        tracksMap.put(musicalVo.getTrack().getTrackId(), Track.fromTrackBean(musicalVo.getTrack()));
                    }
                }
            }
        }
        DaoFactory.getFilterDao().saveAll(musicals);
        // saveAll is called even with an empty list.
        DaoFactory.getFilterGroupDao().saveAll(metas);
        if (!tracksMap.isEmpty()) {
            DaoFactory.getEffectDao().saveAll(tracksMap.values());
        }

        // With a non-null type, the ordered getId list is passed to saveOrUpdate under the type
        // and its name(). Example: two musicals with ids 11 and 12 store [11, 12]. A null type
        // skips this step.
        if (type != null) {
            ArrayList<Long> musicalIds = new ArrayList<Long>();
            for (Musical item : musicals) {
                musicalIds.add(item.getId());
            }

            DaoFactory.getConfigDao().saveOrUpdate(type, type.name(), musicalIds);
        }

        return musicals;
    }

    /**
     * Returns ids only for musicals that pass isPrivateOnline after the status override. Their
     * tracks are the only ones saved. VOs for which fromMusicalVO gives null are skipped.
     */
    public static ArrayList<Long> toPlayableMusicalIds(List<MusicalVO> musicalVos) {
        ArrayList<Musical> musicals = new ArrayList<>();
        Musical musical;
        Map<Long, Track> tracksMap = new HashMap<>();
        for (MusicalVO musicalVo : musicalVos) {
            musical = Musical.fromMusicalVO(musicalVo);
            if (musical == null) {
                continue;
            }
            // The preview URL replaces whatever WebP frame URL fromMusicalVO set, and this happens
            // before the online check.
            musical.setWebPFrameUrl(musicalVo.getPreviewUrl());
            // A null status leaves the status set by fromMusicalVO in place, and isPrivateOnline
            // then decides on that value.
            Integer onlineStatus = musicalVo.getStatus();
            if (onlineStatus != null) {
                musical.setPrivateOnlineStatus(onlineStatus);
            }

            // Only musicals that pass this check are collected and saved, and only their tracks
            // are gathered. The rest are dropped.
            if (musical.isPrivateOnline()) {
                musicals.add(musical);
                if (musicalVo.getTrack() != null && !tracksMap.containsKey(musicalVo.getTrack().getTrackId())) {
                    tracksMap.put(musicalVo.getTrack().getTrackId(), Track.fromTrackBean(musicalVo.getTrack()));
                }
            }
        }

        DaoFactory.getFilterDao().saveAll(musicals);
        if (!tracksMap.isEmpty()) {
            DaoFactory.getEffectDao().saveAll(tracksMap.values());
        }

        ArrayList<Long> musicalIds = new ArrayList<Long>();
        for (Musical item : musicals) {
            musicalIds.add(item.getId());
        }
        return musicalIds;
    }

}
