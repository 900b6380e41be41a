/*
 * Notification row with a start-duet button. Binding styles the sender's name in the content,
 * shows the button, and binds the icon and thumbnail. A click checks that no post is uploading and
 * that the build is supported, then opens a dialog to choose split screen or montage. The choice
 * loads the referenced musical through an Mp4MusicalLoader, and its progress goes to the listener
 * given to the two-argument bind. This view is both the button listener and the dialog item
 * listener, and musicalLoader, loaderNotification and duetListener carry state between those
 * calls.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.MessageRecycleViewAdapter;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.postmusical.PostMusicalManager;

import app.media.BuildVersion;
import app.media.CustomTypefaceSpan;
import app.media.MusicalDialogs;
import app.media.MusDialogs;
import app.media.Mp4MusicalLoader;
import app.media.MusicalExifHolder;
import app.media.MusicalLoader;
import app.media.StringUtils2;
import app.media.TypefaceCache;

public class NotificationDuet extends MusNotificationMessageBase implements MusMessageView.OnMessageButtonClickListener, MusIosDialog.OnItemClickListener {
    /**
     * Loader that is reused across clicks while the same notification stays bound; see loadDuet.
     */
    private MusicalLoader musicalLoader;
    /**
     * The notification the current loader was built for, compared by reference with the bound one.
     */
    private Notification loaderNotification;
    /**
     * Receives load progress. Only the two-argument bindNotification sets it; until then, loader
     * events are not reported anywhere.
     */
    private MessageRecycleViewAdapter.OnDuetProgressListener duetListener;

    public NotificationDuet(Context context) {
        super(context);
    }

    public NotificationDuet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createMessageView(Context context, AttributeSet attrs) {
        return createDuetView(context, attrs);
    }

    /**
     * Registers this view as the button listener and sets the start_duet label. bindNotification
     * casts messageView to MusMessageView, so overrides must keep that type.
     */
    protected MusMessageView createDuetView(Context context, AttributeSet attrs) {
        MusMessageView view = new MusMessageView(context, attrs);
        view.setOnMessageButtonClickListener(this);
        view.setButtonText(getContext().getString(R.string.start_duet));
        return view;
    }

    @Override
    public void bindNotification(Notification notification) {
        if (notification == null) {
            setVisibility(View.GONE);
        } else {
            super.bindNotification(notification);
            String userName = getNotifyByUserName();

            String content = getMessageContentWithTitle();
            // A blank name shows the plain content. Otherwise only the first occurrence of the name
            // is styled, in the regular typeface and black.
            if (StringUtils2.isBlank(userName) || !content.contains(userName)) {
                ((MusMessageView) messageView).setContent(content);
            } else {
                SpannableString spannableString = new SpannableString(content);
                int startindex = content.indexOf(userName);
                spannableString.setSpan(new CustomTypefaceSpan(TypefaceCache
                                .getInstance().getRegularTypeface(), true), startindex, startindex
                                + userName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), startindex, startindex
                                + userName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ((MusMessageView) messageView).setContent(spannableString);

            }
            ((MusMessageView) messageView).setButtonVisible(true);
            ((MusMessageView) messageView).bindUserIcon(getNotifyByIcon(), notification.getNotifyBy(), notification.getNotifyByBid(), userFeatured, messageType);
            ((MusMessageView) messageView).bindThumbnail(getMessageThumbRefPath(), notification);
        }
    }

    /**
     * Same binding as the one-argument form, plus storing the progress listener that loadCallback
     * reads. A null notification hides the row and leaves any earlier listener in place.
     */
    public void bindNotification(Notification notification, MessageRecycleViewAdapter.OnDuetProgressListener duetProgressListener) {
        if (notification == null) {
            setVisibility(View.GONE);
        } else {
            super.bindNotification(notification);
            // The listener is stored after super.bindNotification.
            this.duetListener = duetProgressListener;
            String userName = getNotifyByUserName();

            String content = getMessageContentWithTitle();
            if (StringUtils2.isBlank(userName) || !content.contains(userName)) {
                ((MusMessageView) messageView).setContent(content);
            } else {
                SpannableString spannableString = new SpannableString(content);
                int startindex = content.indexOf(userName);
                spannableString.setSpan(new CustomTypefaceSpan(TypefaceCache
                                .getInstance().getRegularTypeface(), true), startindex, startindex
                                + userName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), startindex, startindex
                                + userName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ((MusMessageView) messageView).setContent(spannableString);

            }
            ((MusMessageView) messageView).setButtonVisible(true);
            ((MusMessageView) messageView).bindUserIcon(getNotifyByIcon(), notification.getNotifyBy(), notification.getNotifyByBid(), userFeatured, messageType);
            ((MusMessageView) messageView).bindThumbnail(getMessageThumbRefPath(), notification);
        }
    }

    @Override
    public void onFollowClick() {
        // While an upload is in progress, a notice is shown instead of starting a duet.
        if (PostMusicalManager.isPosting()) {
            MusicalDialogs.showUploadingInProcess(getContext());
            return;
        }
        // notification is the inherited field for the bound notification. If none is bound, the
        // click does nothing.
        if (notification != null) {

            // Unsupported builds get an alert instead of the dialog. Supported builds log the
            // click first, and the cast expects the context to be a BaseFragmentActivity.
            if (BuildVersion.isSupported()) {
                ((BaseFragmentActivity) getContext()).createUserEvent("USER_CLICK", "MESSAGE_CREATE_DUET").send();
                if (notification.getNotifyBy() != null) {
                    // This view is the dialog's item listener, so the user's choice arrives in
                    // onItemClick.
                    MusDialogs.showDuetChoosingDialog(getContext(), null, this);

                }
            } else {
                MusDialogs.showCannotUseQuestionAlert(getContext());
            }

        }
    }

    /**
     * The loader is created with the ref id of the notification bound at that moment. It is reused
     * while the same notification stays bound, and only the privacy flag changes per call.
     */
    private void loadDuet(boolean isSplitscreen) {
        // A new loader is built on first use or when a different notification object is bound.
        // Otherwise the existing loader and its callback are reused.
        if (musicalLoader == null || loaderNotification != notification) {
            loaderNotification = notification;
            musicalLoader = new Mp4MusicalLoader(getContext(), notification.getRefId(), null);
            musicalLoader.setListener(loadCallback);
        }
        // The privacy flag is set from the chosen mode before each load: true for split screen,
        // false for montage.
        musicalLoader.setPrivacy(isSplitscreen);
        musicalLoader.load();
    }

    /**
     * Forwards loader events to duetListener, which is read at call time so the most recently
     * bound listener receives them. onStart reports 0 of 100 before real sizes arrive.
     */
    private MusicalLoader.LoadCallback loadCallback = new MusicalLoader.LoadCallback() {

        @Override
        public void onStart() {
            if (duetListener != null) {
                duetListener.onDuetProgress(0L, 100L);
            }
        }

        @Override
        public void onProgress(long curSize, long maxSize) {
            if (duetListener != null) {
                duetListener.onDuetProgress(curSize, maxSize);
            }
        }

        @Override
        public void onFinish() {
            if (duetListener != null) {
                duetListener.onDuetFinished();
            }
        }
    };

    @Override
    public void onItemClick(int postion, int itemResId, Object tag) {
        // Each handled item logs its click event, starts MusicalExifHolder with the notification
        // origin and a duet source, and then loads. Any other item id is ignored.
        switch (itemResId) {
            case 224:
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_SPLIT_SCREEN").send();
                MusicalExifHolder.getInstance().init("notification");
                MusicalExifHolder.getInstance().setSource("duet_split_screen");
                loadDuet(true);
                break;
            case 223:
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_MONTAGE").send();
                MusicalExifHolder.getInstance().init("notification");
                MusicalExifHolder.getInstance().setSource("duet_montage");
                loadDuet(false);
                break;
        }
    }
}
