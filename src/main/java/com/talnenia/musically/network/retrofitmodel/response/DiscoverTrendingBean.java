/*
 * Gathers the sections of a trending response into one Serializable object: tag entries, shows, a
 * leaderboard object, a top-user object, category tags and a list of strings named
 * trendingOrderList. This class does not interpret that list. Every field starts null, so any
 * section left unset reads back as null rather than as an empty list.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import com.talnenia.musically.network.retrofitmodel.response.vo.DiscoverTrackLeaderVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ShowVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TopUserVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrendingTagBean;

import java.io.Serializable;
import java.util.List;

public class DiscoverTrendingBean implements Serializable {

    private List<TrendingTagBean> hashTagVOs;//标签
    private List<ShowVO> showVOs;
    private List<String> trendingOrderList;
    /**
     * The explicit null matches the default the field would get anyway.
     */
    private DiscoverTrackLeaderVO trackLeaderVO = null;    //排行榜

    private TopUserVO topUserVO;
    /**
     * CategoryTagBean is Serializable, so this list does not block serialization of the outer
     * object; the vo types must be Serializable as well for it to succeed.
     */
    private List<CategoryTagBean> categoryVOs;
    
    public List<TrendingTagBean> getHashTagVOs() {
        return hashTagVOs;
    }

    public void setHashTagVOs(List<TrendingTagBean> hashTagVOs) {
        this.hashTagVOs = hashTagVOs;
    }

    public List<ShowVO> getShowVOs() {
        return showVOs;
    }

    public void setShowVOs(List<ShowVO>  showVOs) {
        this.showVOs = showVOs;
    }

    public List<String> getTrendingOrderList() {
        return trendingOrderList;
    }

    public void setTrendingOrderList(List<String> trendingOrderList) {
        this.trendingOrderList = trendingOrderList;
    }

    public DiscoverTrackLeaderVO getTrackLeaderVO() {
        return trackLeaderVO;
    }

    public void setTrackLeaderVO(DiscoverTrackLeaderVO trackLeaderVO) {
        this.trackLeaderVO = trackLeaderVO;
    }

    public TopUserVO getTopUserVO() {
        return topUserVO;
    }

    public void setTopUserVO(TopUserVO topUserVO) {
        this.topUserVO = topUserVO;
    }

    public List<CategoryTagBean> getCategoryVOs() {
        return categoryVOs;
    }

    public void setCategoryVOs(List<CategoryTagBean> categoryVOs) {
        this.categoryVOs = categoryVOs;
    }

}
