/*
 * Lets the user pick a gallery video, or several photos for a slideshow, and routes the choice to
 * the next screen according to the import type in the intent. onCreate binds views, then initData
 * starts a MediaScanner whose callbacks append batches to mVideos on the UI thread, while a
 * background Rx query fills mPhotos and the photo entry of the switcher popup. The popup, built on
 * first open, flips mShowingPhotos and swaps the grid between the video and slideshow adapters.
 * onItemClick reads that flag to either toggle a photo's selection or act on a video. A long-video
 * export started here makes back navigation ask for confirmation before cancelling it.
 */
package com.talnenia.musically.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.talnenia.musically.muscialimport.PopVideosPhotosAdapter;
import com.talnenia.musically.muscialimport.PopupBean;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.CoinsManager;
import app.media.CollectionUtils;
import app.media.MediaFileUtils;
import app.media.LongVideoExporter;
import app.media.MediaListAdapter;
import app.media.MediaScanner;
import app.media.AppNavigator;
import app.media.StringUtils2;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImportVideoActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MediaScanner.ScanListener {

    @BindView(R.id.grid_import_videos)
    GridView mGridView;

    @BindView(R.id.loadingview)
    MusFullScreenLoadingView mLoadingView;

    @BindView(R.id.tv_title)
    TextView mDivTitle;
    @BindView(R.id.layout_title)
    View mTitle;

    @BindView(R.id.show_videos_photos_view)
    View mShowVideosPhotosView;
    @BindView(R.id.indicator_videos_photos_pop_window)
    ImageView mIndicatorPopWindow;
    @BindView(R.id.shadow_view_for_popwindow)
    View mShadowViewForPopWindow;


    @BindView(R.id.tv_done)
    TextView mSelectedPhotoDone;

    private MediaListAdapter mVideoAdapter;
    private ImportSlideshowPhotoAdapter mSlideshowAdapter;

    private LongVideoExporter mVideoImporter;

    /**
     * Total reported by the scanner, shown as the video entry's count in the popup; it can differ
     * from mVideos.size() while batches are still arriving.
     */
    private int mMediaCount;
    private String mCaption = "";
    private ArrayList<MediaVideo> mVideos = new ArrayList<>();
    private ArrayList<MediaVideo> mPhotos = new ArrayList<>();

    /**
     * Kept in tap order, which becomes the slideshow's photo order in submitSlideshow.
     */
    private ArrayList<MediaVideo> mSelectedPhotos = new ArrayList<>();

    private MediaScanner mMediaLoader;

    /**
     * Chooses what a video tap does in onItemClick: 43 exports a segment, 1000 opens profile
     * editing, anything else opens the normal editor.
     */
    private int mImportType;
    private int mCategoryId;
    private String mFrom;
    private Track mTrack;

    private PopupWindow mPopupWindow;

    private PopVideosPhotosAdapter mPopAdapter;
    /**
     * Stays null until the photo query delivers, and remains null when the device has no images,
     * in which case the popup lists only videos.
     */
    private PopupBean mPhotoFolderBean;

    /**
     * Decides whether grid taps and the popup handler treat the grid as photos or videos.
     */
    private boolean mShowingPhotos;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_import_video);
        this.setPage(SPage.PAGE_CAMERA_ROLL);

        // Must run before initListeners and initData, which both use the bound views.
        ButterKnife.bind(this);

        initListeners();

        initData();
    }

    private void initListeners() {
        mShowVideosPhotosView.setOnClickListener(this);
        mShadowViewForPopWindow.setOnClickListener(this);

        mSelectedPhotoDone.setOnClickListener(this);

    }

    @OnClick(R.id.btn_return)
    public void back() {
        onBackPressed();
    }

    private void initData() {
        mCaption = getIntent().getStringExtra("KEY_CAPTION");
        mTrack = (Track) getIntent().getSerializableExtra("KEY_TRACK");
        mCategoryId = getIntent().getIntExtra("KEY_CATEGORY_ID", -1);
        // Without the extra, 25 is used, which takes the general branch in onItemClick.
        mImportType = getIntent().getIntExtra("import_type", 25);
        mFrom = getIntent().getStringExtra("from");

        mVideoImporter = new LongVideoExporter(this, mLoadingView, false);

        mVideoAdapter = new MediaListAdapter();
        mGridView.setAdapter(mVideoAdapter);
        mGridView.setOnItemClickListener(this);

        // Scanner results come back through the ScanListener methods below, each of which posts
        // its UI work with runOnUiThread.
        mMediaLoader = new MediaScanner(this, this);
        // The spinner stays up until the first batch arrives or the scan finishes or fails.
        mLoadingView.startLoading();
        mMediaLoader.scanVideos(mImportType);

        loadPhotoFolders();

        // 43 imports a long video, 1000 a profile video
        if (mImportType == 43) {
            mDivTitle.setText(R.string.long_video);
        } else if (mImportType == 1000) {
            // Profile-video imports disable the videos/photos switcher, so only videos can be
            // picked.
            mShowVideosPhotosView.setEnabled(false);
        }

        // Created here but attached to the grid only when the photo list is shown.
        mSlideshowAdapter = new ImportSlideshowPhotoAdapter(this);
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter and cancelling the scan keeps scanner callbacks from feeding the
        // list after the activity is gone.
        mGridView.setAdapter(null);
        mVideos.clear();
        mMediaLoader.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan is paused and resumed together with the activity's lifecycle.
        mMediaLoader.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMediaLoader.resume();
    }

    @Override
    public void onTotalCounted(MediaScanner.ScanListener listener, final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGridView == null || mVideoAdapter == null) {
                    return;
                }

                // Hands the shared mVideos list to the adapter, so batches later appended in
                // onBatchReady appear after notifyDataSetChanged.
                mVideoAdapter.setVideos(mVideos);
                mMediaCount = total;
            }
        });
    }

    @Override
    public void onBatchReady(MediaScanner.ScanListener listener, int current, final List<MediaVideo> mediaFiles) {
        // Copied on the calling thread so the posted runnable works on its own list, whatever
        // later happens to mediaFiles.
        final List<MediaVideo> batch = new ArrayList<>(mediaFiles);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appended before the view check, so mVideos keeps growing even if the views are
                // gone.
                mVideos.addAll(batch);
                if (mLoadingView == null || mVideoAdapter == null) {
                    return;
                }

                // The first batch hides the spinner; later calls leave it hidden.
                mLoadingView.stopLoading();
                mVideoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onError(MediaScanner.ScanListener listener, Exception errors) {
        hideLoading();
    }

    @Override
    public void onFinished(MediaScanner.ScanListener listener, int matchCount) {
        hideLoading();
    }

    /**
     * Shared by onError and onFinished; the null check covers callbacks arriving after views are
     * cleared.
     */
    private void hideLoading() {
        ImportVideoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView == null) {
                    return;
                }

                mLoadingView.stopLoading();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mShowingPhotos) {
            MediaVideo mediaFile = mSlideshowAdapter.getItem(position);

            // Taps on files that are not valid images change nothing.
            if (!MediaFileUtils.isValidImage(mediaFile.mPath)) {
                return;
            }

            // Flips the selection and then keeps mSelectedPhotos in step with it.
            mediaFile.setSelected(!mediaFile.isSelected());

            if (mediaFile.isSelected()) {
                mSelectedPhotos.add(mediaFile);
            } else {
                mSelectedPhotos.remove(mediaFile);
            }

            ((PhotoImportView) view).setCheck(mediaFile.isSelected());
            // Done stays disabled until at least one photo is selected.
            mSelectedPhotoDone.setEnabled(mSelectedPhotos.size() > 0);

        } else {
            // Guards against a position outside the loaded list.
            if (position < 0 || position >= mVideos.size()) {
                return;
            }

            MediaVideo mediaFile = mVideos.get(position);

            if (mImportType == 43) {
                importSegment(mediaFile);
            } else if (mImportType == 1000) {
                if (mediaFile != null) {
                    // Profile videos must last 1 to 180 seconds: a 200000 ms clip shows the error
                    // dialog, a 60000 ms clip opens profile editing.
                    if (mediaFile.mDurationInMilSecond < 1000
                            || mediaFile.mDurationInMilSecond > 180 * 1000) {
                        MusicalDialogs.showImportVideoError(this, true);
                        return;
                    }
                    AppNavigator.openProfileEditVideo(this, mediaFile.mPath, mCategoryId, mFrom);
                }
            } else {
                // Accepts durations from 4000 to 301000 ms; for example 3500 ms or 302000 ms fall
                // outside, and the tap is ignored without a message.
                if (mediaFile.mDurationInMilSecond >= 4000
                        && mediaFile.mDurationInMilSecond - 300000 <= 1000) {
                    createUserEvent("USER_CLICK", (Object) "CAMERA_ROLL_CHOOSE_VIDEO").send();
                    CoinsManager.getInstance().onVideoChosen();
                    AppNavigator.openEditVideoWithCaption(this, mVideos.get(position).mPath, mTrack, mCaption, mCategoryId);
                }
            }
        }
    }

    private void importSegment(MediaVideo mediaFile) {
        // Shows a black-backed spinner while LongVideoExporter works; onBackPressed checks
        // isExporting to guard this export.
        mLoadingView.setNeedBlackBg(true);
        mLoadingView.startLoading();
        mVideoImporter.startExport(mediaFile, mCategoryId, mCaption);
    }

    @Override
    public void onBackPressed() {
        // While an export runs, back asks for confirmation instead of leaving.
        if (mVideoImporter.isExporting()) {
            confirmExit();
        } else {
            resetState();
            finish();
        }
    }

    private void confirmExit() {
        mVideoImporter.showCancelDialog(new ConfirmDialogHelper.ConfirmListener() {
            @Override
            public void onPositive() {
                // Confirming cancels the export before resetting state and closing.
                mVideoImporter.cancelExport();
                ImportVideoActivity.this.resetState();
                ImportVideoActivity.this.finish();
            }

            // Declining leaves the export running and the activity open.
            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_videos_photos_view:
                togglePopWindow();
                break;
            case R.id.shadow_view_for_popwindow:
                // Tapping the shadow behind the popup closes it and restores the collapsed
                // indicator icon.
                mShadowViewForPopWindow.setVisibility(View.GONE);
                mIndicatorPopWindow.setImageResource(R.drawable.ic_hide_videos_phots);
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                break;
            case R.id.tv_done:
                submitSlideshow();
                break;
        }
    }


    /**
     * Converts each selected photo, in selection order, to a SlideShowPhoto carrying only its path
     * and opens the slideshow editor with the track and caption.
     */
    private void submitSlideshow() {
        createUserEvent("USER_CLICK", (Object) "CHOOSE_SLIDE_PIC_DONE").send();
        List<SlideShowPhoto> slideShowPhotos = new ArrayList<>();
        for (MediaVideo mediaVideo : mSelectedPhotos) {
            SlideShowPhoto slideShowPhoto = new SlideShowPhoto();
            slideShowPhoto.setPath(mediaVideo.mPath);
            slideShowPhotos.add(slideShowPhoto);
        }
        AppNavigator.openSlideShow(this, slideShowPhotos, mTrack, mCaption);
    }

    private void togglePopWindow() {
        // Opens the popup when it does not exist yet or is hidden, otherwise closes it, swapping
        // the indicator icon and the shadow to match.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            showPopWindow();
            mIndicatorPopWindow.setImageResource(R.drawable.ic_show_videos_photos);
            mShadowViewForPopWindow.setVisibility(View.VISIBLE);
        } else {
            if (mPopupWindow.isShowing()) {
                dismissPopWindow();
                mIndicatorPopWindow.setImageResource(R.drawable.ic_hide_videos_phots);
                mShadowViewForPopWindow.setVisibility(View.GONE);
            }
        }
    }


    private void dismissPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void showPopWindow() {
        // Built only once, so the popup items, including counts and whether the photo entry
        // exists, reflect the state at first open.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
            View view = LayoutInflater.from(this).inflate(R.layout.popview_import_list, null);
            mPopupWindow.setContentView(view);

            mPopupWindow.setFocusable(true);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            initPopList(view);
        }
        // Drops down below the title bar.
        mPopupWindow.showAsDropDown(mTitle);
    }


    private void initPopList(View view) {
        mPopAdapter = new PopVideosPhotosAdapter(this);
        mPopAdapter.addBeans(buildPopupItems());

        ListView listView = (ListView) view.findViewById(R.id.import_list);
        listView.setAdapter(mPopAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the video entry and 1 the photo entry, matching the order of
                // buildPopupItems.
                if (position == 0) {
                    showVideos();
                } else if (position == 1) {
                    showPhotos();
                }

                mPopupWindow.dismiss();
                // Title and Done button follow mShowingPhotos, which the selected entry has just
                // set.
                mDivTitle.setText(mShowingPhotos ? getString(R.string.select_photo_title) :
                        getString(R.string.segment_videos));
                mSelectedPhotoDone.setVisibility(mShowingPhotos ? View.VISIBLE : View.GONE);
                mIndicatorPopWindow.setImageResource(R.drawable.ic_hide_videos_phots);
                mShadowViewForPopWindow.setVisibility(View.GONE);

            }
        });
    }

    private void showVideos() {
        mShowingPhotos = false;
        // The flag is set first; an empty list leaves the grid's adapter and contents as they
        // were.
        if (CollectionUtils.isEmpty((Collection) mVideos))
            return;
        mGridView.setAdapter(mVideoAdapter);
        mVideoAdapter.setVideos(mVideos);
        mVideoAdapter.notifyDataSetChanged();
    }

    private void showPhotos() {
        mShowingPhotos = true;
        if (CollectionUtils.isEmpty((Collection) mPhotos))
            return;
        mGridView.setAdapter(mSlideshowAdapter);
        mSlideshowAdapter.setItems(mPhotos);
        mSlideshowAdapter.notifyDataSetChanged();
    }

    /**
     * Always adds the video entry first, then the photo entry only if the query has delivered a
     * non-null bean.
     */
    private List<PopupBean> buildPopupItems() {
        List<PopupBean> popupBeans = new ArrayList<>();

        PopupBean videoPopBean = new PopupBean();
        videoPopBean.setCount(mMediaCount);
        videoPopBean.setTitle(getString(R.string.videos));
        if (CollectionUtils.isNotEmpty(mVideos)) {
            MediaVideo video = mVideos.get(0);
            if (video != null) {
                // The first loaded video supplies the entry's thumbnail.
                videoPopBean.setFirstUri(Uri.fromFile(new File(video.mPath)));
            }
        }
        popupBeans.add(videoPopBean);

        if (mPhotoFolderBean != null) {
            popupBeans.add(mPhotoFolderBean);
        }

        return popupBeans;
    }

    private void loadPhotoFolders() {
        // The content query runs on the io scheduler and its result is delivered on the main
        // thread.
        rx.Observable.create(new rx.Observable.OnSubscribe<PopupBean>() {

            @Override
            public void call(Subscriber<? super PopupBean> subscriber) {
                subscriber.onNext(queryPhotoFolder());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PopupBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PopupBean popupBean) {
                        onBeanLoaded(popupBean);
                    }

                    private void onBeanLoaded(PopupBean popupBean) {
                        // May assign null when the device has no images.
                        mPhotoFolderBean = popupBean;
                    }
                });
    }

    private PopupBean queryPhotoFolder() {
        PopupBean photoPopBean = new PopupBean();
        // Rows are sorted by bucket display name, so the first row's path becomes the thumbnail.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if (cursor != null) {
            // No rows gives a null result, leaving the popup without a photo entry.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            Uri uri = Uri.fromFile(new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))));
            photoPopBean.setFirstUri(uri);
            photoPopBean.setTitle(getString(R.string.select_photo_title));
            // The count covers every row, including blank paths skipped below: 10 rows with 2
            // blank paths give a count of 10 but 8 photos.
            int max = cursor.getCount();
            photoPopBean.setCount(max);

            List<MediaVideo> photoList = new ArrayList<>();

            for (int w = 0; w < max; w++) {
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));

                if (!StringUtils2.isBlank(path)) {
                    MediaVideo imageItem = new MediaVideo(path, 0);
                    photoList.add(imageItem);
                }
                // Advances on every iteration, blank or not, so the loop visits each row once.
                cursor.moveToNext();
            }

            cursor.close();
            if (!CollectionUtils.isEmpty((Collection) photoList)) {
                // Appends to the activity's mPhotos list, which showPhotos later hands to the
                // slideshow adapter.
                mPhotos.addAll(photoList);
            }
        }

        // If the query returns no cursor, the bean comes back with no fields set.
        return photoPopBean;
    }

}
