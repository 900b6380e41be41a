/*
 * Fetches gift contributors for a live through LiveUserManager and passes each successful list to
 * the single GiftsCallback given at construction. Both load methods report through that one
 * callback, so the callback alone does not tell which request produced a list.
 */
package app.media;

import com.talnenia.lively.service.dto.BoardGiftsDTO;

import java.util.List;

public class GiftsLoader {

    private GiftsCallback listener;
    private LiveUserManager giftsRepo;

    public GiftsLoader(GiftsCallback giftsCallback) {
        listener = giftsCallback;
        giftsRepo = new LiveUserManager();
    }

    public void loadGifts(long liveId) {
        giftsRepo.fetchTopContributors(liveId, new Callback<List<BoardGiftsDTO>>()
        {
            @Override
            public void onSuccess(List<BoardGiftsDTO> item) {
                listener.onGiftsLoaded(item);
            }

            @Override
            public void onFailure(ApiError error) {
            }
        });
    }

    public void loadGiftRanking(long liveId) {
        // Delivers results the same way as loadGifts, but from the ranking list endpoint.
        giftsRepo.fetchTopContributorsList(liveId, new Callback<List<BoardGiftsDTO>>()
        {
            @Override
            public void onSuccess(List<BoardGiftsDTO> item) {
                listener.onGiftsLoaded(item);
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });
    }
}
