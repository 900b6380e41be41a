/*
 * Lets the user pick device photos and opens the slideshow editor with them. onCreate binds views,
 * creates a WeakHandler, disables the done button and starts a MediaScanner image scan. Batches
 * are appended to allPhotos, and a delayed message refreshes the adapter, so a burst of batches
 * produces one refresh 200 ms after the last one. onFinished forces an immediate refresh, or only
 * hides the spinner when there are no results. Taps on valid files toggle selection in
 * selectedPhotos, and the done button is enabled only while something is selected.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.model.MediaVideo;
import com.talnenia.musically.activity.model.SlideShowPhoto;
import com.talnenia.musically.adapter.ImportSlideshowPhotoAdapter;
import com.talnenia.musically.customview.slideshow.PhotoImportView;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.CollectionUtils;
import app.media.UmengEventTracker;
import app.media.MediaFileUtils;
import app.media.MediaScanner;
import app.media.PageNavigator;

public class ImportSlideShowActivity extends BaseFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, MediaScanner.ScanListener {

    private ImportSlideshowPhotoAdapter adapter;

    /**
     * Items are added in tap order, so photos reach the slideshow in the order they were selected.
     */
    private List<MediaVideo> selectedPhotos = new ArrayList<>();

    /**
     * Wrapped in Collections.synchronizedList so that appends from scanner callbacks and reads
     * through refreshAdapter do not race if they run on different threads.
     */
    private List<MediaVideo> allPhotos = Collections.synchronizedList(new ArrayList<MediaVideo>());
    private String caption = "";
    /**
     * A WeakHandler holds the activity only weakly, so a pending refresh message does not keep a
     * destroyed activity reachable.
     */
    private Handler handler;

    @BindView(R.id.grid_import_photos)
    GridView mGridView;

    @BindView(R.id.loadingview)
    MuseCommonLoadingView mLoadingView;
    @BindView(R.id.indicator_photos)
    ImageView mIndicatorPhotos;
    @BindView(R.id.show_photos_indicator_view)
    View mShowPhotosTitle; 
    @BindView(R.id.tv_done)
    TextView mTvDone;

    private Track track;
    private boolean fromSlideShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_slide_show);
        setPage(SPage.PAGE_CAMERA_ROLL_PIC);
        ButterKnife.bind(this);

        // The handler must exist before initIntentData starts the scan, because batch callbacks
        // post messages to it.
        initHandler();
        initViews();
        initIntentData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        UmengEventTracker.getInstance().onPageStart(this, "PhotoSlideshow");
    }

    private void initViews() {
        mTvDone.setEnabled(false);
        mShowPhotosTitle.setOnClickListener(this);
    }

    private void initHandler() {
        handler = new WeakHandler(this);
    }

    @OnClick(R.id.tv_done)
    public void importPhotosDone() {
        createUserEvent("USER_CLICK",    
            (Object) "CHOOSE_SLIDE_PIC_DONE")
            .send();
        // convert selected photos to slideshow photos
        List<SlideShowPhoto> slideShowPhotos = new ArrayList<>();
        for(MediaVideo mediaVideo : selectedPhotos){
            SlideShowPhoto slideShowPhoto = new SlideShowPhoto();
            slideShowPhoto.setPath(mediaVideo.mPath);
            slideShowPhotos.add(slideShowPhoto);
        }
        PageNavigator.openSlideShow(this, slideShowPhotos, track, caption);
        // When this screen was opened from an existing slideshow, it closes itself after
        // navigating and slides down.
        if (fromSlideShow){
            finish();
            overridePendingTransition(0, R.anim.out_from_bottom);
        }
    }

    @OnClick(R.id.btn_return)
    public void back() {
        onBackPressed();
        if (fromSlideShow){
            overridePendingTransition(0, R.anim.out_from_bottom);
        }
    }

    private void initIntentData() {
        caption = getIntent().getStringExtra("KEY_CAPTION");
        track = (Track) getIntent().getSerializableExtra("KEY_TRACK");     
        // The mode comes from the caption extra rather than a separate flag, and that same caption
        // is later passed on to openSlideShow.
        fromSlideShow = TextUtils.equals(caption, "From_Slide_Show");

        adapter = new ImportSlideshowPhotoAdapter(this);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);

        MediaScanner loader = new MediaScanner(this, this);

        mLoadingView.show();
        loader.scanImages();

        if (fromSlideShow){
            mTvDone.setText(R.string.btn_done);
        } else {
            mTvDone.setText(R.string.select_photo_next);
            mIndicatorPhotos.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTotalCounted(MediaScanner.ScanListener task, int totalCount) {
        // no-op
    }

    @Override
    public void onBatchReady(MediaScanner.ScanListener task, int batchCount, List<MediaVideo> items) {
        // Empty batches, and batches that arrive once isFinishedOnPause reports true, are dropped
        // without touching allPhotos.
        if(isFinishedOnPause() || CollectionUtils.isEmpty(items)) {
            return;
        }

        queuePhotos(items);
    }

    private void queuePhotos(List<MediaVideo> items) {
        allPhotos.addAll(items);
        
        // debounce grid refreshes while batches keep arriving
        handler.removeMessages(1);

        // Example: batches at 0, 100 and 250 ms each cancel the pending message, so the only
        // refresh runs at 450 ms.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 200L);
    }

    @Override
    public void onFinished(MediaScanner.ScanListener task, int totalCount) {
        if(isFinishedOnPause()) return;
        // A total of zero or less leaves nothing to show, so only the spinner is hidden.
        if(totalCount <= 0) {
            hideLoading();
        } else {
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        // Drops any pending delayed refresh so that the final one runs right away instead of up to
        // 200 ms later.
        handler.removeMessages(1);

        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(MediaScanner.ScanListener task, Exception ex) {
       hideLoading();
    }

    /**
     * Hands the whole accumulated list to the adapter each time; it is called from WeakHandler for
     * message 1.
     */
    public void refreshAdapter() {
         adapter.setItems(allPhotos);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaVideo video = adapter.getItem(position);
        // Taps on invalid paths are ignored: the selection and the done button stay unchanged.
        if(MediaFileUtils.isValidFile(video.mPath)) {
            video.setSelected(!video.isSelected());
            if (video.isSelected()) {
                selectedPhotos.add(video);
            } else {
                selectedPhotos.remove(video);
            }

            // Assumes every grid cell is a PhotoImportView; any other view type would make this
            // cast throw.
            PhotoImportView photoImportView = (PhotoImportView) view;
            photoImportView.setCheck(video.isSelected());

            mTvDone.setEnabled(selectedPhotos.size() > 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops a queued refresh from reaching the adapter after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        allPhotos.clear();
        mGridView.setAdapter(null);
    }

    public void hideLoading() {
        if (isFinishedOnPause()){
            return;
        }
        // Posted to the UI thread because hideLoading is reached from scanner callbacks as well as
        // from the handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView.isShown()) {
                    mLoadingView.hide();
                }
            }
        });
    }

    static class WeakHandler extends Handler {
        private WeakReference<ImportSlideShowActivity> activityRef;

        public WeakHandler(ImportSlideShowActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ImportSlideShowActivity activity = activityRef.get();
            // Only message code 1 is handled; if the activity has been collected, the message is
            // dropped.
            if (activity != null && msg.what == 1) {
                activity.hideLoading();
                activity.refreshAdapter();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the photo indicator closes the screen, with a slide-down animation; other clicks
        // are ignored.
        switch (v.getId()){
            case R.id.show_photos_indicator_view:
                finish();
                overridePendingTransition(0, R.anim.out_from_bottom);
                break;
            default:
                break;
        }
    }
}
