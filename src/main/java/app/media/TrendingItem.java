package app.media;

import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.DiscoverTrackLeaderVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ShowVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TopUserVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrendingTagBean;

/**
 * One row of the trending list. TrendingStripAdapter reads only the field that matches type: 1 uses
 * show, 2 uses trendingTag, 3 uses topUser, 4 uses trackLeader and 5 uses categoryTag.
 */
public class TrendingItem {

    private ShowVO show;
    private TrendingTagBean trendingTag;
    private DiscoverTrackLeaderVO trackLeader;
    private TopUserVO topUser;
    /**
     * Defaults to 0, which matches no case in TrendingStripAdapter, so such a row is only logged
     * there.
     */
    private int type;
    private CategoryTagBean categoryTag;

    public ShowVO getShow() {
        return show;
    }

    public void setShow(ShowVO show) {
        this.show = show;
    }

    public TrendingTagBean getTrendingTag() {
        return trendingTag;
    }

    public void setTrendingTag(TrendingTagBean trendingTag) {
        this.trendingTag = trendingTag;
    }

    public DiscoverTrackLeaderVO getTrackLeader() {
        return trackLeader;
    }

    public void setTrackLeader(DiscoverTrackLeaderVO trackLeader) {
        this.trackLeader = trackLeader;
    }

    public TopUserVO getTopUser() {
        return topUser;
    }

    public void setTopUser(TopUserVO topUser) {
        this.topUser = topUser;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CategoryTagBean getCategoryTag() {
        return categoryTag;
    }

    public void setCategoryTag(CategoryTagBean categoryTag) {
        this.categoryTag = categoryTag;
    }
}
