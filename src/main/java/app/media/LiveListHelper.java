/*
 * Loads lives of a given type through ChannelApi, replaces the stored live notifications with ones
 * built from the returned page, and records how many of them are new.
 */
package app.media;

import com.talnenia.lively.service.dto.ChannelDTO;
import com.talnenia.lively.service.dto.LiveDTO;
import com.talnenia.lively.service.dto.discover.PageBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LiveListHelper {
    /**
     * The callback receives true whether the load succeeded or failed.
     */
    public static void loadLiveList(final String type, final LiveResultCallback callback) {
        (new ChannelApi()).getLivesByType(type, new ApiCallback<PageBean<LiveDTO>>() {
            @Override
            public void onSuccess(PageBean<LiveDTO> pageList) {
                LiveListHelper.handleLiveList(pageList);
                if(callback != null) {
                    callback.onResult(Boolean.valueOf(true));
                }

            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                if(callback != null) {
                    callback.onResult(Boolean.valueOf(true));
                }

            }
        });
    }

    private static void handleLiveList(PageBean<LiveDTO> pageList) {
        List<LiveDTO> items = pageList.getList();
        List channels = new ArrayList();
        // The count is taken before the deleteByType calls below, so it compares against the ids
        // stored by the previous load.
        AppPrefs.getInstance().setUnreadLiveMsgNum(countNewLives(items));

        DaoFactory.getModelDao().deleteByType(1024);
        DaoFactory.getModelDao().deleteByType(1023);
        if(CollectionUtils.isNotEmpty(items)) {
            for (LiveDTO live : items) {
                DaoFactory.getModelDao().save(NotificationFactory.buildLiveNotification(live));
            }
        }

        if(CollectionUtils.isNotEmpty(channels)) {
            for (ChannelDTO channel : (List<ChannelDTO>) channels) {
                DaoFactory.getModelDao().save(NotificationFactory.buildChannelNotification(channel));
            }
        }

    }

    // Counts non-relay lives that are not already stored for the current user.
    private static int countNewLives(List<LiveDTO> lives) {
        // Relay lives are never matched, so they always count as new. Example: 5 lives, one of
        // them a relay, and 2 non-relay ids already stored give 5 - 2 = 3. Removing a matched id
        // means a duplicate id in the list counts once as old.
        int nSize = 0;
        if(CollectionUtils.isNotEmpty(lives)) {
            int nOldSize = 0;
            Collection<Long> liveIds = DaoFactory.getModelDao().findIds(AppGlobals.getCurrentUserId(), 1024);

            for (LiveDTO live : lives) {
                if(!live.isRelay()) {
                    nOldSize = liveIds.remove(Long.valueOf(live.getId())) ? nOldSize + 1 : nOldSize;
                }
            }

            nSize = lives.size() - nOldSize;
        }

        return nSize;
    }
}
