/*
 * Shows the header of a tag page: the tag title, a description with tappable links, publish, duet
 * and YouTube buttons, and a segment selector whose clicks go to a listener. bindTag first fills
 * the views from the locally stored tag. It then fetches the tag by name from the server, saves
 * the result and refreshes again. If the view is detached while that request is still running, the
 * request is cancelled and sent again on the next attach. Each refresh reuses the duet, YouTube
 * and publish helpers, creating them when first needed, and their callbacks drive the LoadingView
 * supplied through setLoadView.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import app.media.TagPostDialog;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.TypefaceCache;
import com.talnenia.musically.customview.SegmentButtons;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.DiscoverNavigator;
import app.media.GsonProvider;
import app.media.MusicalLoader;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import net.torberen.mus.dto.TagDTO;
import com.talnenia.musically.utils.ActivityLauncher;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TagDetailsHeadView extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.tx_tagdetails)
    AvenirTextView mTagDescView;

    @BindView(R.id.tagdetialdiv)
    LinearLayout mTagDescLayout;

    @BindView(R.id.duet_postmusical)
    AvenirTextView mDuetMusicalView;

    @BindView(R.id.btn_makevideo)
    AvenirTextView mMakeMusicalView;

    @BindView(R.id.duet_startduet)
    AvenirTextView mStartDuetView;

    @BindView(R.id.btn_youtube)
    AvenirTextView mYoutubeView;

    @BindView(R.id.segment_choose_btns)
    SegmentButtons mChooseSegmentButtons;

    /**
     * Starts as the copy from the local record store and is replaced when the server fetch
     * succeeds. While it is null, refreshViews changes nothing.
     */
    private MusicalTag musicalTag;

    /**
     * The title view belongs to the host screen and arrives through bindTag. updateTitle writes
     * into it, so bindTag must set it before any refresh.
     */
    private AvenirTextView titleView;

    private MusicalLoader duetHelper;

    private YouTubeLauncher youtubeHelper;

    private TagPostDialog publishHelper;

    public OnHeadSegSelectListener headSegSelectListener;

    /**
     * Given to the duet and publish helpers, and recomputed on every refresh before those helpers
     * are updated.
     */
    private String caption;

    private Subscription tagSubscription;

    /**
     * The name of the tag being fetched, kept so that a cancelled fetch can be repeated.
     */
    private String loadingTagName;

    /**
     * Set only when detaching cancels a running fetch. onAttachedToWindow reads it and then clears
     * it.
     */
    private String reloadTagName;

    public TagDetailsHeadView(Context context) {
        this(context, null);
    }

    public TagDetailsHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagDetailsHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_tagdetails_headview, this);
        ButterKnife.bind(this, this);
    }

    /**
     * The order matters: titleView is set before refreshViews uses it, and the local tag appears
     * at once while the network copy is still loading.
     */
    public void bindTag(String tagName, AvenirTextView titleView) {
        this.titleView = titleView;
        musicalTag = ServiceLocator.getRecordService().findByTagName(tagName);
        bindSegmentClicks();
        refreshViews();
        loadTrendingTag(tagName);
    }

    private void loadTrendingTag(String tagName) {
        // The base URL and path of the endpoint come from a navigation entry looked up by key.
        BaseNavigateResult result = DiscoverNavigator.findNavigateResult("tag_find_by_name");
        loadingTagName = tagName;
        // Results are delivered on the main thread because handleResponse updates views. Each call
        // overwrites tagSubscription, and detaching cancels the subscription stored last.
        tagSubscription = RetrofitManager.getInstance().createService(APIService.class, result.getBaseUrl())
                .findTagByName(result.getPath(), tagName, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse) o);
                    }

                    public void handleResponse(MusResponse<TagDTO> response) {
                        // If the request fails, the tag already on screen stays. If it succeeds,
                        // the server copy replaces it, is saved to the local store, and the views
                        // are redrawn.
                        if (response.isSuccess()) {
                            musicalTag = MusicalTag.fromDto(response.getResult());
                            ServiceLocator.getRecordService().saveTags(Collections.singletonList(musicalTag));
                            refreshViews();
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The name is cleared before reloading, so a later attach with no new cancellation does
        // not fetch again.
        if (reloadTagName != null) {
            String name = reloadTagName;
            reloadTagName = null;
            loadTrendingTag(name);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only an unfinished request is cancelled and remembered. A finished one leaves
        // reloadTagName null, so reattaching does not fetch again.
        if (tagSubscription != null && !tagSubscription.isUnsubscribed()) {
            tagSubscription.unsubscribe();
            reloadTagName = loadingTagName;
        }
        super.onDetachedFromWindow();
    }

    private void refreshViews() {
        // A non-null mTagDescView shows that view binding has happened. If there is no tag yet,
        // nothing is updated.
        if (mTagDescView != null) {
            if (musicalTag != null) {
                updateTitle();
                // The caption is computed before the publish and duet steps because both pass it
                // to their helpers.
                updateCaption();
                updateDescription();
                updatePublishButtons();
                updateDuetButton();
                updateYoutubeButton();
            }
        }
    }

    private void updateDescription() {
        // A blank description hides the whole description block rather than showing empty text.
        if (StringUtils.isBlank(musicalTag.getTagDesc())) {
            mTagDescLayout.setVisibility(GONE);
        } else {
            setClickableDesc(mTagDescView, musicalTag.getTagDesc());
            mTagDescLayout.setVisibility(VISIBLE);
        }
    }

    private void setClickableDesc(TextView tv, String text) {
        if (!StringHelper.isBlank(text)) {
            tv.setText(text);
            // Web URLs in the text become underlined clickable spans. Tapping one passes the
            // matched text to ActivityLauncher.openWebView.
            TextClickable builder = new TextClickable();
            builder.addPattern(android.util.Patterns.WEB_URL, 0);
            builder.attachTo(tv);
            builder.setOnTextClickListener(new TextClickable.OnTextClickListener() {
                @Override
                public void onClick(View widget, String spanText, int spanIndex) {
                    if (!StringHelper.isBlank(spanText)) {
                        ActivityLauncher.openWebView(getContext(), spanText, null);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            });
        }
    }

    private void updateTitle() {
        String tagTitle;
        // The display name is used when it is not blank. For example, display name "Summer Hits"
        // with tag name "summerhits" shows "#Summer Hits", and a blank display name shows
        // "#summerhits".
        if (StringUtils.isNotBlank(musicalTag.getDisplayName())) {
            tagTitle = musicalTag.getDisplayName();
        } else {
            tagTitle = musicalTag.getTagName();
        }
        titleView.setText(String.format("#%s", tagTitle));
    }

    private void bindSegmentClicks() {
        mChooseSegmentButtons
                .setOnItemClickListener(new SegmentButtons.OnItemClickListener() {
                    @Override
                    public void onItemClick(int itemIndex, View view) {
                        if (headSegSelectListener != null) {
                            headSegSelectListener.onSegmentSelected(itemIndex, view);
                        }
                    }
                });
    }

    private void updateCaption() {
        // Only a null video caption falls back to the tag name; an empty string is kept. For
        // example, tag "dance" with no caption gives "#dance".
        caption = musicalTag.getVideoCaption() == null ? "#" + musicalTag
                .getTagName() : musicalTag.getVideoCaption();
    }

    public void setSegmentChooseBtnsStyles(boolean isJoined) {
        mChooseSegmentButtons.selectByFlag(isJoined);
    }

    private void updateDuetButton() {
        if (hasOfficialDuet()) {
            mStartDuetView.setVisibility(VISIBLE);
            // The loader, its listener and the click handler are set up once. Later refreshes only
            // pass in the current musical id and caption.
            if (duetHelper == null) {
                duetHelper = new MusicalLoader(getContext(),
                        musicalTag.getOfficialMusicalId(), null, caption);
                duetHelper.setListener(duetListener);
                mStartDuetView.setOnClickListener(this);
            } else {
                duetHelper.setSource(musicalTag.getOfficialMusicalId(), null,
                        caption);
            }
        } else {
            mStartDuetView.setVisibility(GONE);
        }
    }

    private boolean hasOfficialDuet() {
        // A duet needs both an official musical id and the in-duet flag. The same test chooses
        // between the duet publish button and the make-video button.
        return musicalTag.getOfficialMusicalId() != null && musicalTag.isInDuet();
    }

    private void updateYoutubeButton() {
        Track track = getTagTrack();
        // The button appears only when the tag has a fixed track with a non-blank YouTube link.
        if (track != null && StringUtils.isNotBlank(track.getYoutubeLink())) {
            mYoutubeView.setVisibility(VISIBLE);
            mYoutubeView.setOnClickListener(this);
            if (youtubeHelper == null) {
                youtubeHelper =
                        new YouTubeLauncher(getContext(), track.getSongTitle(), track.getYoutubeLink());
            } else {
                youtubeHelper.setVideoInfo(track.getSongTitle(), track.getYoutubeLink());
            }
        } else {
            mYoutubeView.setVisibility(GONE);
        }
    }

    /**
     * Exactly one of the two publish buttons is visible, and both lead to onPublishClicked.
     */
    private void updatePublishButtons() {
        if (hasOfficialDuet()) {
            mMakeMusicalView.setVisibility(GONE);
            mDuetMusicalView.setVisibility(VISIBLE);
            mDuetMusicalView.setOnClickListener(this);
        } else {
            mDuetMusicalView.setVisibility(GONE);
            mMakeMusicalView.setTypeface(TypefaceCache
                    .getInstance().getRegularTypeface());
            mMakeMusicalView.setVisibility(VISIBLE);
            mMakeMusicalView.setOnClickListener(this);
        }
        // The publish helper is built or refreshed whichever button is showing. The track given to
        // it may be null.
        if (publishHelper == null) {
            publishHelper =
                    new TagPostDialog(getContext(), getTagTrack(), musicalTag, caption);
            publishHelper.setCallback(publishListener);
        } else {
            publishHelper.setData(getTagTrack(), musicalTag, caption);
        }
    }

    private Track getTagTrack() {
        Track track = null;
        // ext holds JSON, and only a "fixedTrack" member yields a track. A parse error is
        // logged and gives null, which hides the YouTube button.
        if (StringUtils.isNotBlank(musicalTag.getExt())) {
            try {
                MusicalTag.ExtInfo ext = GsonProvider.getGson().fromJson(musicalTag.getExt(), MusicalTag.ExtInfo.class);
                if (ext != null && ext.getFixedTrack() != null) {
                    track = Track.fromTrackDto(ext.getFixedTrack());
                }
            } catch (Exception e) {
                Log.e("musically", "Parse mTag track error:" + musicalTag.getExt(), e);
            }
        }
        return track;
    }

    public void setOnHeadSegSelectListener(OnHeadSegSelectListener headSegSelectListener) {
        this.headSegSelectListener = headSegSelectListener;
    }

    @Override
    public void onClick(View v) {
        // Both publish ids share one handler, and ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.duet_postmusical:
            case R.id.btn_makevideo:
                onPublishClicked();
                break;
            case R.id.duet_startduet:
                onDuetClicked();
                break;
            case R.id.btn_youtube:
                onYoutubeClicked();
                break;
        }
    }

    private void onYoutubeClicked() {
        // Each helper stays null until a refresh has shown its button, so a click before then does
        // nothing.
        if (youtubeHelper != null) {
            youtubeHelper.openYouTube();
        }
    }

    private void onDuetClicked() {
        if (duetHelper != null) {
            duetHelper.load();
        }
    }

    private void onPublishClicked() {
        if (publishHelper != null) {
            publishHelper.onStart();
        }
    }

    public interface OnHeadSegSelectListener {

        public void onSegmentSelected(int checkedId, View view);
    }

    /**
     * musically download file for duet listener
     */
    private MusicalLoader.LoadCallback duetListener = new MusicalLoader
            .LoadCallback() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes) {
            // Converts bytes into a whole percentage; for example, 512 of 2048 bytes gives 25.
            updateProgress(Math.round(currentBytes * 100.0 / totalBytes));
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    /**
     * towards publish way to update UI
     */
    private TagPostDialog.DownloadListener publishListener =
            new TagPostDialog.DownloadListener() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onProgress(int value) {
                    updateProgress(value);
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            };

    private LoadingView loadView;

    /**
     * The loading indicator belongs to the host. Without it, the show, hide and progress calls do
     * nothing.
     */
    public void setLoadView(LoadingView loadView) {
        this.loadView = loadView;
    }

    public void showLoading() {
        if (getContext() != null) {
            if (loadView != null) {
                loadView.show();
            }
        }
    }

    private void hideLoading() {
        if (getContext() != null) {
            if (loadView != null) {
                loadView.reset();
            }
        }
    }

    /**
     * Turns on the numeric display and shows the value as text, so 25 becomes "25".
     */
    public void updateProgress(long value) {
        if (getContext() != null) {
            if (loadView != null) {
                loadView.showValueText();
                loadView.setProgressValue(String.valueOf(value));
            }
        }
    }

    /**
     * Gives the host direct access to the segment buttons.
     */
    public SegmentButtons getBtnsSegmentChoose() {
        return mChooseSegmentButtons;
    }
}
