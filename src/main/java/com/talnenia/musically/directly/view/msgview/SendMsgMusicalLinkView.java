/*
 * Renders one outgoing chat message that shares a musical. The row shows a card with the author's
 * avatar and handle, the cover frame and the caption, plus a timestamp, the sender avatar, a
 * sending spinner and a resend control. bind parses the musical key from the message body and
 * fills the card from the feed service's cached musical, or requests it from the server. It then
 * uses the relationship bits stored on the message to decide whether to show resend or drive the
 * send state. updateStatus is the single state switch: a CREATE message is sent through the chat
 * manager, and both send outcomes post back to the view's handler to run updateStatus again.
 */
package com.talnenia.musically.directly.view.msgview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.common.utils.BitFlags;
import app.media.FrescoImageHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.utils.ChatTimeFormatter;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.muscenter.service.CenterServiceHolder;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import java.util.ArrayList;

import net.torberen.mus.dto.ResponseDTO;

public class SendMsgMusicalLinkView extends RelativeLayout {

    private static final String TAG = "Directly_" + ReceiveMsgMusicalLinkView.class.getSimpleName();
    private EMMessage message;
    private boolean showTime;

    private TextView timeText;
    private SimpleDraweeView authorAvatar;
    private TextView authorName;
    private SimpleDraweeView coverImage;
    private AvenirTextView caption;
    private DirectUser user;
    private SimpleDraweeView avatar;
    private View loadingView;
    private View resendView;
    /**
     * Loaded lazily in bind and kept for the view's lifetime; getRelationshipFromDB depends on it
     * being set.
     */
    private User currentUser;

    /**
     * Unlike the receive-side row, child views are looked up once here, so they are ready before
     * the first bind.
     */
    public SendMsgMusicalLinkView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.div_send_msg_musical_link, this);
        findViews();
    }

    public SendMsgMusicalLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.div_send_msg_musical_link, this);
        findViews();
    }

    /**
     * Every bind resets the card before any request starts, so a recycled row neither shows nor
     * opens the previous musical.
     */
    public void bind(EMMessage message, boolean showTime) {
        this.message = message;
        this.showTime = showTime;

        if (currentUser == null) {
            currentUser = ServiceLocator.getMusicalService().getCurrentUser();
        }

        // the musical key is the second to last alphanumeric token of the message body
        String[] msgs = this.message.getBody().toString().split("[^a-zA-Z0-9]");
        // Needs at least two tokens, otherwise indexing throws ArrayIndexOutOfBoundsException.
        // String.split drops trailing empty strings, so both "see/abc/def" and "see/abc/def/" give
        // the tokens see, abc, def and the key "abc".
        String h = msgs[ msgs.length - 2 ];
        // Cleared before the lookup, so taps on a recycled row do nothing until this message's
        // musical is bound.
        coverImage.setOnClickListener(null);
        Musical musical = ServiceLocator.getFeedService().getMusicalByBid(h);
        if (musical == null) {
            authorAvatar.setImageURI((Uri) null);
            coverImage.setImageURI((Uri) null);
            authorName.setText(null);
            caption.setText(null);
            // The cleared views stay empty until the request answers; loadMusical ignores the
            // answer if the row has been rebound since.
            loadMusical(h);
        } else {
            bindMusical(musical);
        }

        if (this.showTime) {
            timeText.setText(ChatTimeFormatter.formatMessageTime(this.message.getMsgTime()));
            timeText.setVisibility(VISIBLE);
        } else {
            timeText.setVisibility(GONE);
        }

        this.user = DirectUserHelper.getDirectUserByName(this.message.getFrom());
        // The sender must resolve to a non-null DirectUser, since its avatar and id are read
        // without a check. The click handler reads the user field, so it follows later rebinds.
        FrescoImageHelper.loadCircleImageKeepHierarchy(user.getAvatar(), avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterServiceHolder.getService().showProfileForMusically(getContext(), user.getUserId());
            }
        });


        // Resending re-checks the relationship in the local store. If flag 4 is still set, a
        // dialog is shown and nothing is sent. Otherwise the fresh value is written onto the
        // message, the status is forced to CREATE and updateStatus sends it.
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

        // The flag comes from the message's own attribute, not the store. When it is set, only the
        // resend control is shown and updateStatus is skipped, so the message is not sent on bind.
        if (new BitFlags(getRelationshipFromMessage()).hasFlag(4)) {
            setResendVisible(true);
        } else {
            updateStatus();
        }
    }

    /**
     * Tapping the cover passes the player a one-element id list holding just this musical.
     */
    private void bindMusical(final Musical musical) {
        FrescoImageHelper.loadCircleImageKeepHierarchy(musical.getAuthAvatar(), authorAvatar);
        FrescoImageHelper.loadImage(musical.getFirstFrameURL(), coverImage);
        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Long> musicalIds = new ArrayList<>();
                musicalIds.add(musical.getId());
                DirectlyChatUtils.openVideoPlayer(getContext(), musicalIds);
            }
        });

        authorName.setText(musical.getAuthHandle());
        caption.setText(musical.getCaption());
    }

    /**
     * Returns 0 when the attribute is missing or unreadable, since the exception is caught and
     * only printed, so such messages count as having no flags set.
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

    private void saveRelationship() {
        message.setAttribute("dl_relationship", getRelationshipFromDB());
    }

    /**
     * Yields 0 when the recipient is unknown or has no stored relationship row; saveRelationship
     * writes this value, so a resent message then carries 0.
     */
    private int getRelationshipFromDB() {
        DirectUser to = DirectUserHelper.getDirectUserByName(message.getTo());
        if (to != null) {
            DirectUserRelationship relationshipDB = DirectUserHelper.getRelationship(currentUser.getUserId().longValue(), to.getUserId());
            return relationshipDB != null ? relationshipDB.getRelationship() : 0;
        } else {
            return 0;
        }
    }

    private void showPermissionDialog(String errorMsg, String cancelButtonText) {
        new AlertDialogHelper().showMessageWithError(getContext(), errorMsg, cancelButtonText);
    }

    /**
     * The message id is captured up front because the callback can arrive after the row is
     * rebound. The result is bound only on a successful response for the same id, and errors are
     * only printed.
     */
    private void loadMusical(String musicalId) {
        final String msgId = message.getMsgId();
        MusicalRequests.loadMusical(musicalId, new ResultCallback<ResponseDTO<Musical>>() {
            @Override
            public void onResult(ResponseDTO<Musical> musicalResponseDTO) {
                if (musicalResponseDTO.isSuccess()) {
                    if (msgId.equals(message.getMsgId())) {
                        Musical musical = musicalResponseDTO.getResult();
                        bindMusical(musical);
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void findViews() {
        this.timeText = (TextView) findViewById(R.id.tx_msgtime);
        this.avatar = (SimpleDraweeView) findViewById(R.id.icon_user);
        this.coverImage = (SimpleDraweeView) findViewById(R.id.musical_img);
        this.authorAvatar = (SimpleDraweeView) findViewById(R.id.img_user_icon);
        this.authorName = (TextView) findViewById(R.id.tx_author);
        this.caption = (AvenirTextView) findViewById(R.id.tx_caption);
        this.loadingView = findViewById(R.id.view_loading);
        this.resendView = findViewById(R.id.view_resend);
    }

    /**
     * getHandler is null while the view is detached; the update is then dropped, and the row
     * reflects the status only on its next bind.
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

    /**
     * GONE removes the spinner from the layout, unlike the INVISIBLE used on the receive side.
     */
    private void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setResendVisible(boolean visible) {
        resendView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only CREATE has a side effect, which is starting the send. Every other case only sets the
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
     * Success and error both schedule updateStatus, which re-reads message.status to choose the
     * views; progress is ignored.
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
