/*
 * Continues a party's popular or recent musicals in the VideoPlayActivity player by fetching
 * further pages and appending them to the player's list. initState reads the party id from the
 * intent before the base state is set up, and hideLoading chooses the request by tagType. Both
 * requests turn the response into a page of musical ids, load those musicals, and keep the current
 * playback index while the list grows.
 */
package com.talnenia.musically.activity;

import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.callbacks.MusicalPageConverter;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.NetworkToast;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;

import java.util.List;

import net.torberen.mus.dto.PageDTO;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 活动详情页：热门视频，最新视频播放页面
 */
public class PartyVideoPlayActivity extends VideoPlayActivity {

    /**
     * Read from the "PARTY_ID" extra, with -1 when the extra is absent; hideLoading requests
     * nothing in that case.
     */
    private Long partyId;

    @Override
    public void initState() {
        // The id is read first so it is in place before the base state is initialised.
        partyId = getIntent().getLongExtra("PARTY_ID", -1L);
        super.initState();
    }

    @Override
    protected void hideLoading() {
        if (partyId == null || partyId == -1) {
            return;
        }

        // tagType 0 requests popular musicals and 1 requests recent ones; any other value loads
        // nothing.
        switch (tagType) {
            case 0:
                initRotateAnimation();
                break;
            case 1:
                loadWithLoader();
                break;
        }
    }

    private void initRotateAnimation() {
        // Sends the party id, getMusicalCount() and pageSize; the recent request below sends
        // getLastMusicalId() in the middle position instead.
        RetrofitManager.getInstance()//
                .create2(APIService.class)//
                .listPartyPopularMusicals(partyId, getMusicalCount(), pageSize)//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new SimpleSubscriber<MusResponse<List<MusicalBean>>>() {

                    @Override
                    public void onError(Throwable throwable) {
                        showError(throwable.getMessage());
                    }

                    @Override
                    public void onNext(MusResponse<List<MusicalBean>> response) {
                        // Responses that arrive while the activity is finishing are ignored, and
                        // the loading flag keeps its value.
                        if (isFinishing()) {
                            return;
                        }

                        if (response.isSuccess()) {
                            // The list of beans is turned into a page of ids, and
                            // Musical.loadByIds resolves those ids to musicals that are appended
                            // to the adapter's list.
                            MusResponse<PageDTO<Long>> result = MusicalPageConverter.toPageResponse(response, 1);
                            videoAdapter.getMusicalList().addAll(Musical.loadByIds(result.getResult().getContent()));
                            videoAdapter.notifyDataSetChanged();
                            // Restoring currentPosition after the notify keeps the player on the
                            // item being watched while new items are added at the end.
                            videoAdapter.setCurrentIndex(currentPosition);
                            // The loading flag is cleared only here, after a successful page.
                            loading = false;
                        } else {
                            // An unsuccessful response goes to the base class's showResponseError
                            // instead of the list.
                            showResponseError(response);
                        }
                    }
                });
    }

    private void loadWithLoader() {
        // Same flow as the popular request, but the value after the party id is
        // getLastMusicalId().
        RetrofitManager.getInstance()//
                .create2(APIService.class)//
                .listPartyRecentMusicals(partyId, getLastMusicalId(), pageSize)//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new SimpleSubscriber<MusResponse<List<MusicalBean>>>() {

                    @Override
                    public void onError(Throwable throwable) {
                        showError(throwable.getMessage());
                    }

                    @Override
                    public void onNext(MusResponse<List<MusicalBean>> response) {
                        if (isFinishing()) {
                            return;
                        }

                        if (response.isSuccess()) {
                            MusResponse<PageDTO<Long>> result = MusicalPageConverter.toPageResponse(response, 1);
                            videoAdapter.getMusicalList().addAll(Musical.loadByIds(result.getResult().getContent()));
                            videoAdapter.notifyDataSetChanged();
                            videoAdapter.setCurrentIndex(currentPosition);
                            loading = false;
                        } else {
                            showResponseError(response);
                        }
                    }
                });
    }

    private void showError(String errorMsg) {
        // Only shows a toast: blank messages are dropped, and no loading or list state is reset
        // here.
        if (!StringHelper.isBlank(errorMsg)) {
            NetworkToast.showToast(this, errorMsg);
        }
    }
}
