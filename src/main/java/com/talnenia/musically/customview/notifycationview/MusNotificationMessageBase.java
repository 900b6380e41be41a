/*
 * A container for one notification row that wraps a subclass-made view of type T in a full-size
 * FrameLayout and handles taps and long presses on it. Construction calls initMessageView, which
 * gets the view from createMessageView, frames it and registers this object as its click and
 * long-click listener. bindNotification has to run before any tap, because it stores the
 * Notification and derives the type, texts, title, icon and thumbnail path that subclasses read
 * through the getters. onClick chooses navigation, a question-options dialog or NotificationUtils
 * from the message type, and a long press posts the Notification on the EventBus.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.common.data.MessageType;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.postmusical.PostMusicalManager;

import java.util.HashMap;

import app.media.BuildVersion;
import app.media.MusicalDialogs;
import app.media.MusDialogs;
import app.media.MusicalExifHolder;
import app.media.MusicalFactory;
import app.media.AppNavigator;
import app.media.EventBus;
import app.media.NotificationUtils;

import net.torberen.mus.dto.question.QuestionDTO;

public abstract class MusNotificationMessageBase<T extends View> extends RelativeLayout
        implements View.OnClickListener, View.OnLongClickListener
{


    protected Notification notification;
    protected int messageType;
    protected String messageContent;
    protected CharSequence messageCharSequence;
    protected String notifyByUserName;
    protected String notifyByIcon;
    protected String messageThumbRefPath;
    protected boolean userFeatured;
    /**
     * Package-visible and assigned in initMessageView. Callers outside the package reach it
     * through getMessageView.
     */
    T messageView;
    private FrameLayout frameLayout;
    //用于监听消息列表发生变化
    private OnMessageListChangedListener messageListChangedListener;

    private String messageContentWithTitle;

    public MusNotificationMessageBase(Context context)
    {
        super(context);
        initMessageView(context, null);
    }

    public MusNotificationMessageBase(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initMessageView(context, attrs);
    }

    /**
     * This runs inside the superclass constructor, so a subclass's own field initializers have not
     * run yet when createMessageView is called. An override must not rely on them.
     */
    protected void initMessageView(Context context, AttributeSet attrs)
    {
        messageView = createMessageView(context, attrs);
        addViewInFrame(context, messageView);
        // The listeners go on the wrapped message view, so that view's taps and long presses reach
        // onClick and onLongClick below.
        messageView.setOnClickListener(this);
        messageView.setOnLongClickListener(this);
    }

    /**
     * Each call overwrites every derived field, so a reused row shows the new notification in
     * full. The call also sets the row back to VISIBLE.
     */
    public void bindNotification(Notification notification)
    {
        setVisibility(View.VISIBLE);
        this.notification = notification;
        messageType = resolveMessageType(this.notification);
        messageContent = NotificationUtils.getNotificationText(this.notification);
        messageCharSequence = NotificationUtils.getNotificationMessage(this.notification);
        notifyByUserName = NotificationUtils.getNotificationTitle(getContext(), this.notification);
        messageContentWithTitle = NotificationUtils.getFormattedNotificationText(this.notification, notifyByUserName);
        final HashMap<String, Object> stringObjectHashMap =
                (HashMap<String, Object>) NotificationUtils.getNotificationIconInfo(this.notification, messageType);
        // The map must hold a String under "icon" and a non-null Boolean under "userFeatured",
        // because both values are cast and the Boolean is unboxed.
        notifyByIcon = (String) stringObjectHashMap.get("icon");
        userFeatured = (Boolean) stringObjectHashMap.get("userFeatured");
        messageThumbRefPath = notification.getRefImgPath();
    }

    public T getMessageView()
    {
        return messageView;
    }

    /**
     * When a MessageType constant matches, the result equals the notification's own type code. The
     * loop's effect is to turn codes with no matching constant into the NOTIFY_TYPE_UNKNOWN code.
     * A null notification gets that code too, and onClick then opens the market listing.
     */
    private int resolveMessageType(Notification notification)
    {
        if (notification != null)
        {
            for (MessageType type : MessageType.values())
            {
                if (type.getMessageType() == notification.getNotifyType().intValue())
                {
                    return type.getMessageType();
                }
            }
            return MessageType.NOTIFY_TYPE_UNKNOWN.getMessageType();
        }
        return MessageType.NOTIFY_TYPE_UNKNOWN.getMessageType();
    }

    protected String getMessageContent()
    {
        return this.messageContent;
    }

    protected String getMessageContentWithTitle()
    {
        return this.messageContentWithTitle;
    }

    public String getNotifyByUserName()
    {
        return this.notifyByUserName;
    }

    public String getNotifyByIcon()
    {
        return this.notifyByIcon;
    }

    public String getMessageThumbRefPath()
    {
        return this.messageThumbRefPath;
    }

    public CharSequence getMessageCharSequence()
    {
        return this.messageCharSequence;
    }




    /**
     * Every tap first sends a tracking event with the type, notify id and category, then takes the
     * first matching branch. The order of the branches is: unknown type, question-ask types on a
     * supported build, user-featured types (no action), follow types, the leaderboard type, and
     * finally NotificationUtils. A question-ask type on an unsupported build falls through to the
     * later checks.
     */
    @Override
    public void onClick(View v)
    {
        // 点击消息条目
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_MESSAGE").putData("message_type",
                Integer.valueOf(messageType)).putData("message_id", notification.getNotifyId()).putData("category_type",
                notification.getNotifyType()).send();

        if (messageType == MessageType.NOTIFY_TYPE_UNKNOWN.getMessageType())
        {
            AppNavigator.openMarketListing(getContext());
        } else if (BuildVersion.isSupported() && NotificationUtils.isQuestionAsk(messageType))
        {
            // While a post is uploading, only the in-progress dialog appears and the options
            // dialog is not opened.
            if (PostMusicalManager.isPosting())
            {
                MusicalDialogs.showUploadingInProcess(getContext());
                return;
            }
            // The dialog reports the chosen item to iosDialogListener, which reads the
            // notification field at that moment.
            MusDialogs.showNotificationOptions(getContext(), iosDialogListener, notification);
        } else if (NotificationUtils.isUserFeatured(messageType))
        {
            // No action for this message type.
        } else if (NotificationUtils.isFollowType(messageType))
        {
            AppNavigator.openProfile(getContext(), notification.getNotifyBy());
        } else if (messageType == MessageType.NOTIFY_TYPE_LEADBOARD_USER.getMessageType())
        {
            AppNavigator.openTopUsers(getContext());
        } else
        {
            NotificationUtils.handleNotificationClick(getContext(), notification);
        }
    }

    /**
     * Only item id 206 acts, by starting the record flow in onFollowClick. Every other id is
     * ignored.
     */
    public MusIosDialog.OnItemClickListener iosDialogListener = new MusIosDialog.OnItemClickListener()
    {
        @Override
        public void onItemClick(int position, int itemId, Object obj)
        {
            switch (itemId)
            {
                case 206:
                    onFollowClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a QuestionDTO from the notification's ref id, message and sender handle, wraps it in
     * a Musical with a new Track, and opens recording with both. MusicalExifHolder is initialised
     * and given its source before the record screen opens.
     */
    private void onFollowClick()
    {
        QuestionDTO questionDTO = new QuestionDTO();
        questionDTO.setCommentId(notification.getRefId());
        questionDTO.setContent(notification.getMessage());
        questionDTO.setFromUserHandle(notification.getNotifyByHandle());

        Track track = new Track();
        Musical musical = MusicalFactory.createQuestionDtoMusical(track, questionDTO, null);
        MusicalExifHolder.getInstance().init("notification");
        MusicalExifHolder.getInstance().setSource("shoot_first");
        AppNavigator.openRecordPermitted(getContext(), musical, track);

    }

    @Override
    public boolean onLongClick(View v)
    {
        // Returning true consumes the long press, so no click follows it. EventBus subscribers
        // receive the bound Notification object itself.
        EventBus.getInstance().post(notification);
        return true;
    }

    private void addViewInFrame(Context context, T messageView)
    {
        frameLayout = new FrameLayout(context);
        frameLayout.addView(messageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addChildView(frameLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * This is final and calls super.addView directly, so a subclass override of addView cannot
     * intercept the frame insertion. Index -1 appends the child at the end.
     */
    final protected void addChildView(View childView, ViewGroup.LayoutParams params)
    {
        super.addView(childView, -1, params);
    }

    /**
     * Creates the message view that this container wraps.
     */
    protected abstract T createMessageView(Context context, AttributeSet attrs);

    public void setOnMessageListChangedListener(OnMessageListChangedListener listener)
    {
        this.messageListChangedListener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    protected void notifyListChanged()
    {
        if (messageListChangedListener != null)
        {
            messageListChangedListener.onMessageListChanged();
        }
    }

    public interface OnMessageListChangedListener
    {
        void onMessageListChanged();
    }

}
