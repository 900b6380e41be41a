/*
 * Renders one outgoing chat message row holding either a text bubble or a square image, with an
 * optional timestamp, the current user's avatar, a sending spinner and a resend control. bind
 * fills the header, which also looks up the child views and loads the current user, then puts in
 * the content for the message type. Finally it shows resend when the relationship bits saved on
 * the message carry flag 4, and otherwise runs updateStatus. updateStatus sends CREATE messages
 * through the chat manager and sets the spinner and resend views for the other statuses; send
 * results post back to the view's handler to run it again.
 */
package com.talnenia.musically.directly.view.msgview;

import android.content.Context;
import android.graphics.Color;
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
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.common.utils.ScreenUtils;
import com.talnenia.musically.common.utils.BitFlags;
import app.media.FrescoImageHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.utils.ChatTimeFormatter;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;

public class SendMsgTextView extends RelativeLayout {

    private static final String TAG = "Directly_" + SendMsgTextView.class.getSimpleName();
    private EMMessage message;
    private EMMessage.Type messageType;
    private boolean showTime;

    private TextView timeText;
    private RelativeLayout contentLayout;
    private MsgTextView textView;
    private SimpleDraweeView imageView;
    private View loadingView;
    private View resendView;
    private SimpleDraweeView avatar;
    /**
     * Fetched on the first bind and reused afterwards; bindHeader reads its icon and
     * getRelationshipFromDB reads its id.
     */
    private User currentUser;

    /**
     * Square image size, a third of the screen width: a 1080-pixel-wide screen gives 360 by 360.
     */
    private static final int imageWidth = ScreenUtils.getScreenWidth() / 3;
    private static final int imageHeight = ScreenUtils.getScreenWidth() / 3;

    /**
     * Only inflates; the view fields are set by findViews during bind, so nothing may touch them
     * before the first bind.
     */
    public SendMsgTextView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.div_msgbaseisme, this);
    }

    public SendMsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.div_msgbaseisme, this);
    }

    /**
     * bindHeader must come first, because it looks up contentLayout, loadingView and resendView
     * and loads currentUser, which the later steps need.
     */
    public void bind(EMMessage message, boolean showTime) {
        this.message = message;
        this.showTime = showTime;
        bindHeader();

        showContentByType();

        // The flag is read from the attribute saved on the message. When it is set the message is
        // not sent on bind; only the resend control is shown.
        if (new BitFlags(getRelationshipFromMessage()).hasFlag(4)) {
            setResendVisible(true);
        } else {
            updateStatus();
        }

    }


    /**
     * Stores the relationship the recipient currently has, so later binds check fresh flags
     * instead of the old ones.
     */
    private void saveRelationship() {
        message.setAttribute("dl_relationship", getRelationshipFromDB());
    }

    /**
     * Returns 0 when the recipient cannot be found or has no stored relationship, meaning no flags
     * are set. It requires currentUser, which bindHeader sets.
     */
    private int getRelationshipFromDB() {
        DirectUser to = DirectUserHelper.getDirectUserByName(message.getTo());
        if (to != null) {
            DirectUserRelationship relationshipDB = DirectUserHelper.getRelationship(currentUser.getUserId().longValue(), to.getUserId());
            return relationshipDB != null ? relationshipDB.getRelationship() : 0;
        }
        return 0;
    }

    /**
     * A missing or unreadable attribute is caught and printed, leaving 0, so such messages bind as
     * if no flag were set.
     */
    private int getRelationshipFromMessage() {
        int relationship = 0;
        try {
            relationship = message.getIntAttribute("dl_relationship");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return relationship;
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
        if (currentUser == null) {
            currentUser = ServiceLocator.getMusicalService().getCurrentUser();
        }

        FrescoImageHelper.loadCircleImageKeepHierarchy(currentUser.getIconURL(), avatar);
        // The user's own avatar gets no click action, so tapping it does nothing.
        avatar.setOnClickListener(null);
        // Resend re-checks flag 4 against the store, not the message. If it is still set, a dialog
        // is shown and nothing is sent. Otherwise the fresh relationship is saved on the message,
        // its status is forced to CREATE and updateStatus sends it.
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new BitFlags(getRelationshipFromDB()).hasFlag(4)) {
                    showPermissionDialog(getContext().getString(R.string.directly_only_allow_friends), getContext().getString(R.string.directly_no_permission));
                } else {
                    saveRelationship();
                    message.status = EMMessage.Status.CREATE;
                    updateStatus();
                }
            }
        });
    }

    private void showPermissionDialog(String errorMsg, String cancelButtonText) {
        new AlertDialogHelper().showMessageWithError(getContext(), errorMsg, cancelButtonText);
    }

    private void findViews() {
        this.timeText = (TextView) findViewById(R.id.tx_msgtime);
        this.contentLayout = (RelativeLayout) findViewById(R.id.div_contentitem);
        this.loadingView = findViewById(R.id.view_loading);
        this.resendView = findViewById(R.id.view_resend);
        this.avatar = (SimpleDraweeView) findViewById(R.id.icon_user);
    }

    /**
     * Types other than text and image add no content, so contentLayout keeps whatever a previous
     * bind left in it.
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
        }

    }

    private void showText() {
        textView = new MsgTextView(getContext());

        textView.setTypeface(3);
        textView.setCurrentType(0);
        textView.setTextColor(Color.BLACK);
        addContentView(textView);
        textView.setText(((TextMessageBody) message.getBody()).getMessage());

    }

    private void showImage() {
        // The image view is created once and reused across binds. Unlike the receive side, it
        // crops to fill and sets no failure image.
        if (imageView == null) {
            imageView = new SimpleDraweeView(getContext());
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(15); // 设置参数（这里的参数很多）
            imageView.getHierarchy().setRoundingParams(roundingParams); // 将参数设置进去
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.getHierarchy().setPlaceholderImage(R.drawable.bg_derictly_gray);
        }
        // Adding it first gives it default layout params; getLayoutParams would return null before
        // that, and the size could not be set.
        addContentView(imageView);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight;
        imageView.setLayoutParams(lp);

        // load image
        loadImage();
    }

    /**
     * Keeps one child in the content area, so a recycled row never stacks text and image views.
     */
    private void addContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    /**
     * Called on every image bind, passing the view's own size to DirectlyChatUtils.loadLocalImage.
     */
    private void loadImage() {
        DirectlyChatUtils.loadLocalImage(message, imageWidth, imageHeight, imageView);
    }

    /**
     * Posts to the view's own handler so updateStatus runs on the main thread. While the view is
     * detached getHandler is null, and the update is dropped until the next bind.
     */
    private void scheduleStatusUpdate() {
        if (getHandler() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateStatus();
                }
            });
        }

    }

    private void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setResendVisible(boolean visible) {
        resendView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only CREATE has a side effect, which is starting the send. The other cases only toggle the
     * spinner and resend views, and unlisted statuses change nothing.
     */
    protected void updateStatus() {
        EMMessage.Status status = message.status;
        switch (status) {
            case CREATE:
                sendMessage(message);
                setResendVisible(false);
                setLoadingVisible(true);
                break;
            case SUCCESS:
                setLoadingVisible(false);
                setResendVisible(false);
                break;
            case FAIL:
                setLoadingVisible(false);
                setResendVisible(true);
                break;
            case INPROGRESS:
                setLoadingVisible(true);
                setResendVisible(false);
                break;
        }
    }

    /**
     * Both outcomes schedule updateStatus, which re-reads message.status to choose the views;
     * progress is ignored.
     */
    public void sendMessage(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                scheduleStatusUpdate();
            }

            @Override
            public void onError(int i, String s) {
                scheduleStatusUpdate();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

}
