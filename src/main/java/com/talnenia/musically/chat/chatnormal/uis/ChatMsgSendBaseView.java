/*
 * Provides the shared row for messages the user sends: a time label, a new-messages divider, a
 * status icon and a resend button around a subclass body inflated into a ViewStub. Binding reads
 * the message status; status 0 starts a send through ConversationManager. The send callback writes
 * status 2 or 3, and refreshStatus then reruns on the main thread to redraw. The resend button
 * resets the status to 0 and refreshes, which sends again. resendWithToken reuses that path after
 * clearing the conversation when a send fails for a token reason.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.utils.ChatDateUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.chatsdk.chat.manager.ConversationManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.common.utils.Logger;
import com.talnenia.musically.musuikit.NetworkToast;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public abstract class ChatMsgSendBaseView extends BaseItemView implements View.OnClickListener {

    /**
     * The message currently bound; the send callbacks keep their own reference to the message they
     * sent.
     */
    protected ChatBaseMessage message;
    protected TextView timeView;
    protected boolean showTime;
    protected IconTextView statusView;
    protected View resendButton;
    protected ViewStub viewStub;
    protected View newMessageSign;

    public ChatMsgSendBaseView(Context context) {
        super(context);
    }

    public ChatMsgSendBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chatmsg_send_baseview;
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewStub = (ViewStub) findViewById(R.id.viewstub_changestub);
        timeView = (TextView) findViewById(R.id.tx_time);
        newMessageSign = findViewById(R.id.div_new_message_sign);
        // Order matters: subclasses assign their status icon and resend button while inflating the
        // stub, so the two getters must run after setViewStub.
        setViewStub(viewStub);
        statusView = getStatusView();
        resendButton = getReSendBtn();
    }

    /**
     * Called once from initViews with the base layout's stub. Implementations inflate their body
     * there and assign the views that getStatusView and getReSendBtn return.
     */
    public abstract void setViewStub(ViewStub viewStub);

    public abstract IconTextView getStatusView();

    public abstract View getReSendBtn();

    @Override
    public void bindMessage(MessageItem messageItem) {
        super.bindMessage(messageItem);
        message = (ChatBaseMessage) messageItem.getData();
        // A null message leaves the status views and the resend listener untouched.
        if (message == null) return;
        refreshStatus();
        // The listener reads the message field at click time. Setting status 0 makes refreshStatus
        // send the message again.
        resendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                message.setMsgStatus(0);
                refreshStatus();
            }
        });
    }

    @Override
    public void setNewMessagesBelow(boolean below) {
        // State 1 when newer messages are below this row, else state 2.
        ViewUtils.setViewsState(below ? 1 :
                2, newMessageSign);
    }

    @Override
    public void setShowTime(Object showTime) {
        super.setShowTime(showTime);
        // Unboxing throws ClassCastException for a non-Boolean and NullPointerException for null.
        // The time comes from the bound message, so bindMessage must have run first.
        this.showTime = (boolean) showTime;
        if (this.showTime) {
            timeView.setText(ChatDateUtils.formatTime(message.getSendTime()));
            timeView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
        }
    }

    protected void setStatusView(int msgStatus) {
        // Each call first restores the defaults, status shown and resend hidden, so a recycled row
        // does not keep the previous message's controls.
        statusView.setVisibility(VISIBLE);
        resendButton.setVisibility(INVISIBLE);
        switch (msgStatus) {
            case 0:
                statusView.setVisibility(INVISIBLE);
                break;
            case 1:
                // Iconify markup for a spinning spinner icon.
                statusView.setText("{fa-spinner spin}");
                break;
            case 2:
                statusView.setVisibility(INVISIBLE);
                resendButton.setVisibility(VISIBLE);
                Logger.error("msgggg fail view set");
                break;
            default:
                statusView.setVisibility(INVISIBLE);
        }

    }

    private void refreshAsync() {
        // Emits one value on the Android main thread, so refreshStatus touches views there
        // whatever thread the send callback ran on.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleValue((String) o);
                    }

                    public void handleValue(String value) {
                        super.onNext(value);
                        // Redraws the message bound at that moment; after recycling, this may not
                        // be the message that was sent.
                        refreshStatus();
                    }
                });

    }

    protected void refreshStatus() {
        // sendMessage moves status to 1 (3 on a blank token) at once, so later refreshes do not
        // call sendMessage again.
        switch (message.getMsgStatus()) {
            // Example: a new message with status 0 is sent and shows the spinner. After success
            // the callback sets 2 and the next refresh hides the icon; after failure it sets 3 and
            // the resend button appears. Values outside 0 to 3 change nothing.
            case 0:
                sendMessage(message);
                setStatusView(1);
                break;
            case 1:
                setStatusView(1);
                break;
            case 2:
                setStatusView(0);
                break;
            case 3:
                setStatusView(2);
                Logger.error("msggg fail resend");
                break;
        }

    }

    public void sendMessage(final ChatBaseMessage chatMessage) {
        if (chatMessage != null) {
            // Looked up once and captured so the error path can refresh its token.
            final ChatBaseConversation conversation = ChatConversationManager.getInstance().findConversation(chatMessage.getConversationId());
            ConversationManager.getInstance().sendMessage(chatMessage, conversation, new ChatIMBaseCallback() {
                @Override
                public void updateOrCreate(Object obj) {
                    handleSent((ChatBaseMessage) obj);
                }

                public void handleSent(ChatBaseMessage message) {
                    // Marks the message that was sent, not the one currently bound to this view.
                    chatMessage.setMsgStatus(2);
                    refreshAsync();
                }

                @Override
                public void error(ChatBaseException e) {
                    // A token refresh is tried first; otherwise a non-blank error message is shown
                    // as a toast.
                    if (e != null && e.isNeedRefreshToken()) {
                        resendWithToken(conversation);
                    } else if (e != null && MentionUtils.isNotBlank(e.getErrorMsg())) {
                        NetworkToast.showToast(ChatAccountManager.getInstance().getContext(), e.getErrorMsg());
                    }
                    // Status 3 is set and the row refreshed, so the failed state shows at once.
                    chatMessage.setMsgStatus(3);
                    refreshAsync();
                }
            });
        }
    }

    /**
     * Row-level clicks do nothing here; subclasses that handle clicks override this.
     */
    @Override
    public void onClick(View v) {

    }

    public void resendWithToken(final ChatBaseConversation conversation) {
        // Runs only for a conversation with an id, and clears the conversation of the currently
        // bound message.
        if (conversation.getConversationId() != null) {
            ConversationManager.getInstance().clearConversation(message.getConversationId(), new ChatIMBaseCallback() {
                @Override
                public void updateOrCreate(Object obj) {
                    onConversationUpdated((ChatBaseConversation) obj);
                }

                public void onConversationUpdated(ChatBaseConversation conversation1) {
                    if (resendButton != null) {
                        conversation1.setToken(conversation1.getToken());
                        ChatConversationManager.getInstance().saveConversation(conversation1);
                        // The click sets status 0 and refreshes, so the message is sent again with
                        // the saved conversation.
                        resendButton.performClick();
                    }
                }

                @Override
                public void error(ChatBaseException e) {
                    e.printStackTrace();
                    // On failure the token is blanked and the conversation saved.
                    if (getContext() != null && conversation != null) {
                        conversation.setToken("");
                        ChatConversationManager.getInstance().saveConversation(conversation);
                    }
                }
            });
        }
    }
}
