/*
 * Chat input panel for recording voice messages, with tabs that page between a voice-changer mode
 * and a walkie-talkie mode. Record-button events from the paged detail views drive an
 * AudioRecorder. Its callbacks then either hand the finished clip straight to the
 * AudioRecordListener or, in voice-changer mode, switch to a preview layout where the clip can be
 * filtered, played, sent or cancelled. The selected page is saved in ChatPreferences and restored
 * on init. A MaskVisibilityListener is told to show a mask when recording starts and to hide it
 * when the take ends.
 */
package com.talnenia.directly.wrapper.messagelist.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.ui.widget.ChatDisScrollViewPager;
import com.talnenia.directly.ui.widget.styleableMsgAdapter.BaseItemView;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.messagelist.audio.voicechanger.VoiceChangerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.media.AudioDurationEvent;
import app.media.AudioPlayerManager;
import app.media.AudioRecorder;
import app.media.BasePagerAdapter;
import app.media.ChatPreferences;
import app.media.ContextHelper;
import app.media.DefaultIconProvider;
import app.media.ScreenUtils;
import app.media.ToastUtils;
import app.media.UserEventReporter;
import app.media.VoiceChangerFilterModel;

public class AudioLayoutView extends BaseItemView implements MediaPlayer.OnCompletionListener,
    TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, TakeAudioButton.RecordActionListener, AudioRecorder.Listener {

    private TabLayout tabLayout;
    private ChatDisScrollViewPager viewPager;
    private RelativeLayout recordLayout;
    private VoiceChangerLayoutView voiceChangerLayout;
    private AudioRecorder audioRecorder;
    private CycleAudioFuncAdapter funcAdapter;
    private MediaInfo mediaInfo;
    private String conversationId;
    /**
     * Set when recording starts and cleared on completion, error, cancel or onProgress. Volume
     * callbacks post duration events only while it is true.
     */
    private boolean recording = false;

    public AudioLayoutView(Context context) {
        super(context);
    }

    public AudioLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_im_widget_audio;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recordLayout = (RelativeLayout) findViewById(R.id.rl_content_audio_record);
        voiceChangerLayout = (VoiceChangerLayoutView) findViewById(R.id.view_voice_changr);
        // Callbacks from the preview layout shown after a voice-changer recording.
        voiceChangerLayout.setOnVoiceChangerListener(new VoiceChangerLayoutView.VoiceChangerListener() {
            @Override
            public void onCancel() {
                // Any preview playback is released before the panel returns to the record
                // controls.
                AudioPlayerManager.getInstance().releasePlayer();
                setRecordingView(false);
                if(audioRecordListener != null){
                    audioRecordListener.onRecordAborted();
                }
            }

            @Override
            public void onSend(File file, VoiceChangerFilterModel filterModel) {
                AudioPlayerManager.getInstance().releasePlayer();
                // mediaInfo is only built by onRecordComplete for clips of at least one second. If
                // it is null, nothing is sent and the preview stays visible.
                if (mediaInfo != null) {
                    // With no filter or the OST type, the raw file is sent. Any other filter first
                    // reports the send event with its filter id, converts the file and records the
                    // filter title on the media.
                    if (filterModel != null &&
                        filterModel.getType() != VoiceChangerUtil.VOICE_CHANGER_TYPE.OST) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("filter_id", filterModel.getFilterId());
                        params.put("conversation_id", conversationId);
                        params.put("duration", mediaInfo.duration);
                        UserEventReporter.reportHoldEvent("chat_CLICK_VOICE_CHANGER_SEND", 50008, params);

                        File convertFile = VoiceChangerUtil.convertFile(audioRecorder, file, filterModel.getType());
                        mediaInfo.setAudioFilter(filterModel.getTitle());
                        mediaInfo.setPath(convertFile.getAbsolutePath());
                    } else {
                        mediaInfo.setPath(file.getAbsolutePath());
                    }

                    // The filter id is persisted for every non-null filter, including OST.
                    if (filterModel != null) {
                        ChatPreferences.getInstance().setAudioChangerType(filterModel.getId());
                    }

                    if(audioRecordListener != null) {
                        audioRecordListener.onAudioSaved(0, mediaInfo);
                    }
                    setRecordingView(false);
                }
            }

            @Override
            public void onPreview(File file, VoiceChangerFilterModel filterModel) {
                // Conversion runs again on each preview for non-OST types. This view is passed as
                // the completion listener, so onCompletion resets the changer layout when playback
                // ends.
                File convertedFile = (filterModel.getType() != VoiceChangerUtil.VOICE_CHANGER_TYPE.OST ?
                    VoiceChangerUtil.convertFile(audioRecorder, file, filterModel.getType()) : file);
                try {
                    AudioPlayerManager.getInstance().playWithSpeaker(getContext(), convertedFile,
                            true, AudioLayoutView.this);
                } catch (IOException e) {
                    // A playback failure is only logged.
                    e.printStackTrace();
                }
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_audio);
        tabLayout.addOnTabSelectedListener(this);
        viewPager = (ChatDisScrollViewPager) findViewById(R.id.vp_func_content);

        // setupFuncAdapter uses both tabLayout and viewPager, so they must be looked up before
        // this call.
        setupFuncAdapter();
        this.audioRecorder = new AudioRecorder();

        // Adds vertical dividers between tabs. The cast requires the TabLayout's first child to be
        // the LinearLayout that holds the tabs.
        if (DefaultIconProvider.isEnabled()) {
            LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
            tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            tabStrip.setDividerPadding(ScreenUtils.dpToPx(8));
            tabStrip.setDividerDrawable(ContextHelper.getDrawableCompat(getContext(), R.drawable.directly_divider_vertical));
        }

    }

    private void setupFuncAdapter() {

        // List order fixes each page's mode: position 0 is VoiceChanger and 1 is WalkieTalkie. The
        // saved default index refers to these positions.
        final ArrayList<AUDIO_TYPE> audioTypes = new ArrayList<>();
        audioTypes.add(AUDIO_TYPE.VoiceChanger);
        audioTypes.add(AUDIO_TYPE.WalkieTalkie);
        funcAdapter = new CycleAudioFuncAdapter(getContext(), audioTypes, viewPager, this);
        funcAdapter.setCanHideWave(true);
        viewPager.setAdapter(funcAdapter);
        // Restores the page index saved by onPageSelected.
        viewPager.setCurrentItem(ChatPreferences.getInstance().getAudioChangerDefault());
        tabLayout.setupWithViewPager(viewPager);
        // The page listener is added after setCurrentItem, so restoring the page does not save the
        // preference again.
        viewPager.addOnPageChangeListener(this);
    }

    public void setConversationid(String conversationId) {
          this.conversationId = conversationId;
    }

    private void setRecordState(boolean isPressed) {

        // Tabs are hidden while the button is pressed and whenever there is at most one tab. With
        // the two tabs set up here, they show whenever the button is not pressed.
        boolean showTabs = !isPressed && tabLayout.getTabCount()>1;
        tabLayout.setVisibility(showTabs?VISIBLE:GONE);
    }

    /**
     * Starts a take. It stops the parent from intercepting touches and disables page swipes so the
     * hold gesture stays here. It sets the recorder mode from the current page, then shows the
     * mask and reports onRecordStarted.
     */
    @Override
    public void inflateLayout() {
        recording = true;
        requestDisallowInterceptTouchEvent(true);
        // Mode 2 is used for VoiceChanger and 1 for every other type, taken from the page shown at
        // press time.
        audioRecorder.setOutputMode(getRecordModeType());
        audioRecorder.setListener(this);
        audioRecorder.resume();
        viewPager.setPagingEnabled(false);
        setRecordState(true);

        if(this.maskVisibilityListener!=null) this.maskVisibilityListener.setMaskVisible(true);
        if(this.audioRecordListener!=null) this.audioRecordListener.onRecordStarted(getAudioType());
    }

    @Override
    public void onCancelHint() {

    }

    @Override
    public void onRecordResume() {

    }

    /**
     * Ends a take through cancelRecording and release, then reports onRecordAborted. Like
     * onRecordCancel, it first restores touch interception, paging and the tabs.
     */
    @Override
    public void onRecordFinish() {
        recording = false;
        requestDisallowInterceptTouchEvent(false);
        viewPager.setPagingEnabled(true);
        setRecordState(false);
        audioRecorder.cancelRecording();
        audioRecorder.release();
        if(this.audioRecordListener!=null){
            audioRecordListener.onRecordAborted();
        }
    }

    /**
     * Ends a take through stopRecording and release. Unlike onRecordFinish, it reports nothing to
     * the AudioRecordListener.
     */
    @Override
    public void onRecordCancel() {
        recording = false;
        requestDisallowInterceptTouchEvent(false);
        viewPager.setPagingEnabled(true);
        setRecordState(false);
        audioRecorder.stopRecording();
        audioRecorder.release();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * State 2 is the same value sent after a too-short clip and from onProgress. It reaches only
     * the detail views the pager currently holds.
     */
    public void resetFuncState() {
        if (funcAdapter != null) {
            funcAdapter.notifyViewsState(2);
        }
    }

    public void cancelVoiceChanger() {
        // Acts only while the preview layout is on screen: it restores the record controls, hides
        // the mask and reports an abort.
        if (voiceChangerLayout.isShown()) {
            setRecordingView(false);
            if(audioRecordListener != null){
                audioRecordListener.onRecordAborted();
            }
        }
    }

    /**
     * Only the flag and the mask are reset; the detail views get no state update here.
     */
    @Override
    public void onError(int code) {
        recording = false;
        hideMask();
    }

    @Override
    public void onVolumeChanged(double scale, long elapseMilliseconds) {

        // The scale is truncated to int when posted, so 0.8 becomes 0.
        if (recording) {
            AudioDurationEvent.post((int) scale, elapseMilliseconds);
        }

        if (funcAdapter != null) {
            // Math.min(59000, 60000) is 59000. From 59 s on, every volume callback sends state
            // 1000. From 60 s it also sends state 1 right after, in that order.
            if (elapseMilliseconds >= Math.min(59000, 60000)) {
                funcAdapter.notifyViewsState(1000);
            }

            if (elapseMilliseconds >= 60000) {
                funcAdapter.notifyViewsState(1);
            }
        }
    }

    @Override
    public void onRecordComplete(File file, long duration) {
        recording = false;
        // A clip under 1000 ms, e.g. 800 ms, is rejected with a toast, reported as aborted and
        // followed by state 2. mediaInfo keeps whatever value it had before.
        if (duration < 1000) {
            ToastUtils.showToast(getContext(), "录制时间太短了");
            hideMask();
            if(audioRecordListener != null){
                audioRecordListener.onRecordAborted();
            }
            if (funcAdapter != null) {
                funcAdapter.notifyViewsState(2);
            }
        } else {
            mediaInfo = new MediaInfo();
            mediaInfo.setMediaType(2);
            mediaInfo.setPath(file.getAbsolutePath());
            mediaInfo.setDuration(duration);

            // Voice-changer clips go to the preview and wait for onSend; other clips go to the
            // listener at once and the mask is hidden.
            if (getAudioType() == AUDIO_TYPE.VoiceChanger) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("duration", duration);
                params.put("conversation_id", conversationId);
                UserEventReporter.reportHoldEvent("chat_HOLD_VOICE_CHANGER", 50008, params);

                showVoiceChangerPreview(file, duration);
            } else {
                HashMap<String, Object> params = new HashMap<>();
                params.put("duration", duration);
                params.put("conversation_id", conversationId);
                UserEventReporter.reportHoldEvent("chat_HOLD_VOICE", 50008, params);
                if(audioRecordListener != null) {
                    audioRecordListener.onAudioSaved(0, mediaInfo);
                }
                hideMask();
            }
            if(funcAdapter != null) {
                // State 3 is sent to the detail views in both branches once a clip of at least one
                // second is accepted.
                funcAdapter.notifyViewsState(3);
            }

        }
    }

    /**
     * Resets like a too-short clip: it clears the flag, hides the mask and sends state 2, but with
     * no toast and no abort report.
     */
    @Override
    public void onProgress(long elapsedTime) {
        recording = false;
        hideMask();
        if (funcAdapter != null) {
            funcAdapter.notifyViewsState(2);
        }
    }

    private void hideMask() {
        if (maskVisibilityListener != null) {
            maskVisibilityListener.setMaskVisible(false);
        }
    }

    /**
     * Swaps between the record controls and the voice-changer preview. Leaving the preview also
     * hides the mask.
     */
    private void setRecordingView(boolean visible) {
        if (visible) {
            recordLayout.setVisibility(GONE);
            voiceChangerLayout.setVisibility(VISIBLE);
        } else {
            recordLayout.setVisibility(VISIBLE);
            voiceChangerLayout.setVisibility(GONE);
            hideMask();
        }
    }

    /**
     * The preview gets the same recorder instance that convertFile is given in onPreview and
     * onSend.
     */
    private void showVoiceChangerPreview(File audioFile, long duration) {
        setRecordingView(true);
        voiceChangerLayout.prepare(audioRecorder, audioFile, duration);
    }

    private int getRecordModeType() {
        return getAudioType() == AUDIO_TYPE.VoiceChanger ? 2 : 1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change is saved, so the next panel opens on the same mode.
        ChatPreferences.getInstance().setAudioChangerDefault(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The selected tab's text becomes a bold span over its full length. onTabUnselected
        // replaces it with a plain String, which drops the span.
        SpannableString ss = new SpannableString(tab.getText());
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tab.getText().length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab.setText(ss);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setText(tab.getText().toString());

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Runs when a preview started from onPreview finishes playing.
        if (voiceChangerLayout != null) {
            voiceChangerLayout.reset();
        }
    }

    ///////////////////////////////////////////////////////////////
    // 录音
    AudioRecordListener audioRecordListener;

    /**
     * Returns null when the adapter has no type at the current item. funcAdapter is created in
     * initViews, so this must not be called before then.
     */
    public AUDIO_TYPE getAudioType() {
        return funcAdapter.getAudioTypeAt(viewPager.getCurrentItem());
    }

    public interface AudioRecordListener {
        void onRecordStarted(AUDIO_TYPE type);

        /**
         * Both calls in this view pass 0 as realPathRequestId.
         */
        void onAudioSaved(int realPathRequestId, MediaInfo media);

        void onRecordAborted();
    }

    public void setOnAudioRecordListener(AudioRecordListener listener) {
        this.audioRecordListener = listener;
    }

    public interface MaskVisibilityListener {
        void setMaskVisible(boolean b);
    }


    /**
     * Optional; every use in this view checks it for null first.
     */
    MaskVisibilityListener maskVisibilityListener;

    public void setOnShowMaskListener(MaskVisibilityListener listener) {
        maskVisibilityListener = listener;
    }

    /**
     * Creates one TakeAudioDetailView per page and tracks the live ones in views. notifyViewsState
     * therefore reaches only pages the ViewPager has instantiated and not yet destroyed.
     */
    public static class CycleAudioFuncAdapter extends BasePagerAdapter {
        final ArrayList<TakeAudioDetailView> views = new ArrayList<>();
        ViewPager viewPager;
        ArrayList<AUDIO_TYPE> audioTypes;
        Context context;
        TakeAudioButton.RecordActionListener listener;
        /**
         * Read only when a page is instantiated, so setCanHideWave must come before setAdapter to
         * affect the first pages.
         */
        boolean canHideWave;

        public CycleAudioFuncAdapter(Context context, ArrayList<AUDIO_TYPE> audioTypes,
            ViewPager viewPager, TakeAudioButton.RecordActionListener listener){

            this.viewPager = viewPager;
            this.audioTypes = audioTypes;
            this.context = context;
            this.listener = listener;
        }

        public void notifyViewsState(int state){
            for (TakeAudioDetailView audioDetailView : views) {
                audioDetailView.setRecordState(state);
            }
        }

        public void setCanHideWave(boolean hide) {
            this.canHideWave = hide;
        }

        public AUDIO_TYPE getAudioTypeAt(int index) {
            // An out-of-range index or a missing list gives null; with two types, index 2 or -1
            // returns null.
            return audioTypes != null && index>=0 && index < audioTypes.size()
                    ? audioTypes.get(index) : null;
        }

        @Override public CharSequence getPageTitle(int position) {
            return audioTypes == null ? "" : context.getString(audioTypes.get(position).getTitleRes());
        }

        @Override public int getCount() {
            return audioTypes == null ? 0 : audioTypes.size();
        }

        @Override public boolean isViewFromObject(View view, Object o) {
            // Each page object is the view itself, returned from instantiateItem.
            return view == o;
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {

            TakeAudioDetailView view = new TakeAudioDetailView(context);
            container.addView(view);
            // Style, record listener and wave flag are copied onto the view when it is created;
            // later adapter changes do not reach existing pages.
            view.setStyle(audioTypes.get(position).getAudioTypeInfo());
            view.setTakeAudioListener(this.listener);
            view.setIsCanHideAudioWave(canHideWave);
            views.add(view);
            return view;
        }

        @Override public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view from views stops it getting state updates.
            views.remove(object);
            container.removeView((View) object);
        }

    }

    public enum AUDIO_TYPE {
        VoiceChanger(
            com.talnenia.directly.ui.R.string.chat_im_audio_titel_voicechanger,
            com.talnenia.directly.ui.R.drawable.directly_ic_state_audio_changer,
            com.talnenia.directly.ui.R.drawable.directly_ic_state_audio_changer_press,
            com.talnenia.directly.ui.R.string.chat_im_audio_voicechanger_desc,
            com.talnenia.directly.ui.R.string.chat_im_audio_press_desc,
            com.talnenia.directly.ui.R.color.directly_audio_normal,
            com.talnenia.directly.ui.R.color.directly_audio_warning,
            com.talnenia.directly.ui.R.drawable.directly_ic_state_audio_pre_cancel),

        WalkieTalkie(
            com.talnenia.directly.ui.R.string.chat_im_audio_titel_talkie,
            com.talnenia.directly.ui.R.drawable.directly_ic_state_audio,
            com.talnenia.directly.ui.R.drawable.directly_ic_state_audio_press,
            com.talnenia.directly.ui.R.string.chat_im_audio_talkie_desc,
            com.talnenia.directly.ui.R.string.chat_im_audio_press_desc,
            com.talnenia.directly.ui.R.color.directly_audio_normal,
            com.talnenia.directly.ui.R.color.directly_audio_warning,
            com.talnenia.directly.ui.R.drawable.directly_ic_state_audio_pre_cancel);

        /**
         * Each constant's first argument is a string resource used as the tab title. It is stored
         * through setIdleWaveColor and read back by getTitleRes.
         */
        AUDIO_TYPE( int idleWaveColor,
                    int idleIcon, int recordIcon,
                    int idleText, int recordText,
                    int recordingWaveColor, int cancelTextColor, int cancelIcon){
            // The style is built once per constant when the enum is initialized and is shared by
            // every page of that type.
            TakeAudioDetailView.AudioDetailStyle info = new TakeAudioDetailView.AudioDetailStyle.Builder()
                    .setIdleWaveColor(idleWaveColor)
                    .setIdleIcon(idleIcon)
                    .setRecordingIcon(recordIcon)
                    .setIdleText(idleText)
                    .setRecordingText(recordText)
                    .setRecordingWaveColor(recordingWaveColor)
                    .setCancelText(cancelTextColor)
                    .setCancelIcon(cancelIcon)
                    .build();
            audioTypeInfo = info;
        }

        TakeAudioDetailView.AudioDetailStyle audioTypeInfo;

        public TakeAudioDetailView.AudioDetailStyle getAudioTypeInfo() {
            return audioTypeInfo;
        }

        public int getTitleRes() {
            return audioTypeInfo.getIdleWaveColor();
        }
    }



}
