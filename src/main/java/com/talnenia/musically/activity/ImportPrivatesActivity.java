/*
 * Lets the user pick locally stored private videos for a compilation and then opens the reorder
 * screen with them. onCreate shows the loading view and attaches an ImportPrivatesAdapter.
 * loadPrivateVideos reads intent flags, sets the title bar and starts an RxJava pipeline: on an io
 * thread it fetches local musical ids, filters them and sorts them, then delivers them to the
 * adapter on the main thread. The right button checks selection limits before navigating. When the
 * screen is not opened as a new page, leaving it uses a slide-down exit animation.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.widget.GridView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.ImportPrivatesAdapter;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.FfmpegRunner;
import app.media.LocalVideoManager;
import app.media.MusDialogs;
import app.media.MusicalHelper;
import app.media.PageNavigator;
import app.media.SimpleSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImportPrivatesActivity extends BaseTitlebarFragmentActivity {

    @BindView(R.id.privates_grid_view)
    GridView mGridView;
    private ImportPrivatesAdapter adapter;

    /**
     * True when the extra is absent or set. When false, the user is adding to an existing set, and
     * importedVideoCount holds how many videos that set already has.
     */
    private boolean newPage;
    private int importedVideoCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import_privates;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usesCustomTitleBar();
        loadPrivateVideos();
        setPage(SPage.PAGE_STORY_CHOOSE_VIDEO);
    }

    /**
     * Shows the loading view and attaches an empty adapter; it must run before loadPrivateVideos,
     * whose subscriber fills the adapter and hides the spinner.
     */
    private void usesCustomTitleBar() {
        mLoadingView.show();
        adapter = new ImportPrivatesAdapter(this);
        mGridView.setAdapter(adapter);
    }

    private void loadPrivateVideos() {
        newPage = getIntent().getBooleanExtra("new_page", true);
        if (!newPage) {
            importedVideoCount = getIntent().getIntExtra("current_imported_video_count", 0);
        }
        // The right button reads "next" on a new page and "done" when adding to an existing set.
        setTitleBarButtons(R.string.select_privates, newPage ? R.string.select_photo_next : R.string.btn_done);
        getLeftImageView().setImageResource(R.drawable.close_icon);

        addSubscription(
                Observable.create(new Observable.OnSubscribe<List<Long>>() {
                    @Override
                    public void call(Subscriber<? super List<Long>> subscriber) {
                        emitMusicalIds(subscriber);
                    }

                    public void emitMusicalIds(Subscriber<? super List<Long>> subscriber) {
                        List<Long> musicalIds = new LocalVideoManager().getMusicalIds(false);
                        // If no ids come back, onNext is never called and only onCompleted fires,
                        // so the grid stays empty and the spinner is still hidden.
                        if (!CollectionUtils.isEmpty(musicalIds)) {
                            List<Long> validIds = new ArrayList<>();
                            for (Long id : musicalIds) {
                                Musical musical = DaoFactory.getFilterDao().findById(id);
                                // skip live moments, questions, parties and musicals with banned tracks
                                if (musical != null && !musical.isLiveMoment() && !musical.isQuestion() && !musical.isParty()) {
                                    Track track = findTrack(musical);

                                    String md5 = null;
                                    if (track != null) {
                                        md5 = track.getMediaMD5();
                                    }
                                    // getBadMd5Type is called even with a null md5, but its result
                                    // only matters when a track was found. A musical is dropped
                                    // when its track is banned or the result equals 2; musicals
                                    // without a track are kept.
                                    int badMd5Type = FfmpegRunner.getBadMd5Type(md5, true);
                                    if (track != null && (track.isBanned() || badMd5Type == 2)) {
                                        continue;
                                    }
                                    validIds.add(id);
                                }
                            }

                            // Sorting runs after filtering, so only the kept ids are ordered.
                            List<Long> sortedIds = MusicalHelper.sortIdsByDateDesc(validIds);
                            subscriber.onNext(sortedIds);
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new SimpleSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                // SimpleSubscriber's onNext takes Object, so the list is cast
                                // unchecked here.
                                handleLoadedIds((List<Long>) o);
                            }

                            public void handleLoadedIds(List<Long> ids) {
                                super.onNext(ids);
                                // A null or empty list leaves the adapter as it was.
                                if (!CollectionUtils.isEmpty(ids)) {
                                    adapter.setItems(ids);
                                }
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                mLoadingView.hide();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mLoadingView.hide();
                            }
                        }));
    }

    @Override
    public void onRightClicked() {
        // Examples: on a new page with 1 selected, the minimum alert shows. When adding with 3
        // already imported and 2 selected, 5 > 4 and the maximum alert shows. With 3 imported and
        // 1 selected, 4 passes.
        int size = adapter.getSelectedItems().size();
        // The minimum of 2 applies only on a new page; when adding to an existing set, a single
        // video is enough.
        if (newPage && size < 2) {
            MusDialogs.showCompileMinLimitAlert(this, 2);
        } else if (size + importedVideoCount > 4) {
            MusDialogs.showCompileMaxLimitAlert(this, 4);
        } else {
            PageNavigator.openReorderPrivates(this, adapter.getSelectedItems());
            if (!newPage){
                overridePendingTransition(0, R.anim.out_from_bottom);
            }
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!newPage) {
            overridePendingTransition(0, R.anim.out_from_bottom);
        }
    }

    /**
     * Looks the track up first by foreign id and source, then falls back to the local track id. It
     * may return null, and the caller then keeps the musical.
     */
    private Track findTrack(Musical musical) {
        Track track = DaoFactory.getEffectDao().findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());
        if (track == null) {
            track = DaoFactory.getEffectDao().findById(musical.getTrackId());
        }
        return track;
    }
}
