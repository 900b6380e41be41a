/*
 * Renders one incoming chat message row. The header shows an optional timestamp and the sender's
 * avatar, which opens that sender's profile. The content area holds a text bubble, a fixed-size
 * thumbnail or a not-supported notice. bind drives every step in order: it resolves the sender,
 * fills the header (which also looks up the child views), swaps the content view by message type
 * and, for images only, starts tracking download state. Image state is handled in updateStatus,
 * which may register a download callback or ask the chat manager to fetch the message again; those
 * callbacks are posted to the main looper and update the row only if it still shows the same
 * message.
 */
package com.talnenia.musically.directly.view.msgview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.common.utils.ScreenUtils;
import app.media.FrescoImageHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.utils.ChatTimeFormatter;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.muscenter.service.CenterServiceHolder;
import com.talnenia.musically.musservice.directlydomain.DirectUser;

public class ReceiveMsgTextView extends RelativeLayout {

    private static final String TAG = "Directly_" + ReceiveMsgTextView.class.getSimpleName();
    private EMMessage message;
    private EMMessage.Type messageType;
    private boolean showTime;

    private TextView timeText;
    private SimpleDraweeView avatar;
    private RelativeLayout contentLayout;
    private MsgTextView textView;
    private SimpleDraweeView imageView;
    private View loadingView;
    private DirectUser user;
    /**
     * Counts fetchMessage calls for the current message; bind resets it to 0, so each newly bound
     * message gets its own three fetch attempts.
     */
    private int retryCount = 0;
    /**
     * Thumbnails are square, a third of the screen width, computed once when the class loads; on a
     * 1080-pixel-wide screen both sides are 360 pixels. The same values go to the thumbnail
     * loader, so the loaded size matches the view.
     */
    private static final int imageWidth = ScreenUtils.getScreenWidth() / 3;
    private static final int imageHeight = ScreenUtils.getScreenWidth() / 3;

    /**
     * Only inflates the row layout; child views are looked up later, on every bind, so the view
     * fields stay null until the first bind.
     */
    public ReceiveMsgTextView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.div_msgbasenotme, this);
    }

    public ReceiveMsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.div_msgbasenotme, this);
    }

    /**
     * The sender lookup must yield a non-null user, because bindHeader reads its avatar and user
     * id without a check.
     */
    public void bind(EMMessage message, boolean showTime) {
        this.message = message;
        this.showTime = showTime;
        this.user = DirectUserHelper.getDirectUserByName(message.getFrom());
        this.retryCount = 0;
        bindHeader();

        // bindHeader has to run first: it calls findViews, which sets the contentLayout and
        // loadingView that the content and status steps use.
        showContentByType();
        // Only image messages have a download state to follow; text and unsupported rows only
        // hide the spinner.
        if (messageType == EMMessage.Type.IMAGE) {
            updateStatus();
        } else {
            setLoadingVisible(false);
        }

    }

    /**
     * Called from bindHeader on every bind rather than in the constructors, so any method that
     * uses these fields is only valid after bind.
     */
    private void findViews() {
        this.timeText = (TextView) findViewById(R.id.tx_msgtime);
        contentLayout = (RelativeLayout) findViewById(R.id.div_contentitem);
        this.avatar = (SimpleDraweeView) findViewById(R.id.icon_user);
        this.loadingView = findViewById(R.id.view_loading);
    }

    private void bindHeader() {
        //时间
        findViews();
        if (showTime) {
            timeText.setText(ChatTimeFormatter.formatMessageTime(message.getMsgTime()));
            timeText.setVisibility(VISIBLE);
        } else {
            timeText.setVisibility(GONE);
        }

        // The click listener reads the user field at click time, so after a rebind it opens the
        // profile of the newest sender, not the one bound when the listener was created.
        FrescoImageHelper.loadCircleImageKeepHierarchy(user.getAvatar(), avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterServiceHolder.getService().showProfileForMusically(getContext(), user.getUserId());
            }
        });
    }

    /**
     * Caches the type in messageType, which bind and setDownloadCallback read afterwards; any type
     * other than text or image falls back to the not-supported notice.
     */
    private void showContentByType() {
        messageType = message.getType();

        switch (messageType) {
            case TXT:
                showText();
                break;
            case IMAGE:
                showImage();
                break;
            default:
                showUnsupported();
        }

    }

    private void showUnsupported() {
        // A new text view is built on each call; addContentView removes whatever the previous bind
        // left in the content area.
        textView = new MsgTextView(getContext());

        textView.setTypeface(3);
        textView.setCurrentType(1);
        textView.setTextColor(Color.BLACK);
        addContentView(textView);
        textView.setText(R.string.message_type_not_supported);
    }

    private void showText() {
        textView = new MsgTextView(getContext());

        textView.setTypeface(3);
        textView.setCurrentType(1);
        textView.setTextColor(Color.BLACK);
        addContentView(textView);
        textView.setText(((TextMessageBody) message.getBody()).getMessage());
    }

    private void showImage() {
        //缩略图
        if (imageView == null) {
            imageView = new SimpleDraweeView(getContext());
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(15); // 设置参数（这里的参数很多）
            imageView.getHierarchy().setRoundingParams(roundingParams); // 将参数设置进去
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.getHierarchy().setPlaceholderImage(R.drawable.bg_derictly_gray);
            imageView.getHierarchy().setFailureImage(getResources().getDrawable(R.drawable.bg_derictly_gray));
        }

        // It must be added before its layout params are read: addView gives it default params, and
        // before that getLayoutParams returns null, so the size could not be set.
        addContentView(imageView);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight;
        imageView.setLayoutParams(lp);
    }

    /**
     * Ignores the loader's boolean result, unlike the SUCCESS branch of updateStatus, which uses
     * it to decide whether to fetch again.
     */
    private void reloadImage() {
        DirectlyChatUtils.loadThumbnailImage(message, imageWidth, imageHeight, imageView);
    }

    /**
     * Keeps at most one child in the content area, so switching between text and image on a
     * recycled row never stacks views.
     */
    private void addContentView(View view) {
        contentLayout.removeAllViews();
        this.contentLayout.addView(view);
    }

    /**
     * Remembers the id of the message it was registered for. Success and error are handled alike,
     * both re-evaluating state, and progress is ignored.
     */
    private class MsgDownloadCallback implements EMCallBack {
        private String msgId;

        public MsgDownloadCallback(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public void onSuccess() {
            ReceiveMsgTextView.this.refreshByMsgId(msgId);
        }

        @Override
        public void onError(int i, String s) {
            ReceiveMsgTextView.this.refreshByMsgId(msgId);
        }

        @Override
        public void onProgress(int i, String s) {
        }

    }

    /**
     * The check and update are posted to the main looper so that views are touched on the main
     * thread. The id comparison drops results for a message this row no longer shows, which is the
     * case once the row has been rebound.
     */
    private void refreshByMsgId(final String msgId) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                if (msgId.equals(message.getMsgId())) {
                    updateStatus();
                }
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the spinner keeps its space in the layout whether it is
     * shown or not.
     */
    private void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Loads thumbnails, so it is only used for image messages; statuses other than the three
     * handled leave the row unchanged. INPROGRESS shows the spinner, asks the loader for the
     * thumbnail and waits on the download callback. FAIL hides the spinner and asks the loader
     * once more.
     */
    protected void updateStatus() {
        EMMessage.Status status = message.status;
        switch (status) {
            case INPROGRESS:
                this.setLoadingVisible(true);
                reloadImage();
                setDownloadCallback();
                break;
            case SUCCESS:
                // The loader's boolean picks the path: true ends the spinner. False registers the
                // callback first, so the fetch's outcome comes back into this method, and then
                // requests the fetch.
                if (DirectlyChatUtils.loadThumbnailImage(message, imageWidth, imageHeight, imageView)) {
                    this.setLoadingVisible(false);
                } else {
                    setDownloadCallback();
                    fetchMessage();
                }

                break;
            case FAIL:
                this.setLoadingVisible(false);
                reloadImage();
                break;
        }
    }

    /**
     * A fetch is requested only while retryCount is below 3, but the counter rises on every call.
     * Starting from 0 after bind, calls one to three fetch, and later calls only leave the
     * callback registered.
     */
    private void fetchMessage() {
        if (retryCount < 3) {
            EMChatManager.getInstance().asyncFetchMessage(message);
        }

        retryCount++;
    }

    /**
     * The callback is tied to the current message id. The guard keeps the ImageMessageBody cast to
     * image messages.
     */
    protected void setDownloadCallback() {
        if (messageType == EMMessage.Type.IMAGE) {
            ImageMessageBody body = (ImageMessageBody) message.getBody();
            body.setDownloadCallback(new MsgDownloadCallback(message.getMsgId()));
        }
    }

}
