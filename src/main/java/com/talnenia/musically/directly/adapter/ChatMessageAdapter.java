/*
 * Adapts the messages of one chat conversation, looked up by user name in the chat SDK, to a
 * ListView. reloadMessages replaces the message list, and loadMoreMessages pages older entries in
 * from the local database anchored at the first message; both notify the list afterwards. getView
 * chooses one of four row views by message type (sent or received, text or link). It reuses a
 * recycled view only when the holder in its tag matches that type, then binds the message with a
 * flag from shouldShowTime saying whether to show a timestamp.
 */
package com.talnenia.musically.directly.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.talnenia.musically.common.utils.ErrorReporter;
import com.talnenia.musically.directly.message.MessageTypeHelper;
import com.talnenia.musically.directly.view.msgview.ReceiveMsgMusicalLinkView;
import com.talnenia.musically.directly.view.msgview.ReceiveMsgTextView;
import com.talnenia.musically.directly.view.msgview.SendMsgMusicalLinkView;
import com.talnenia.musically.directly.view.msgview.SendMsgTextView;
import com.talnenia.musically.musservice.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    private String userNickname = "";
    List<EMMessage> messages = new ArrayList<EMMessage>();
    EMConversation conversation;

    public ChatMessageAdapter(String username) {
        conversation = EMChatManager.getInstance().getConversation(
                username);

        // The current user's nickname is read once, when the adapter is built.
        userNickname = ServiceLocator.getMusicalService().getCurrentUser().getNickName();
    }

    public void reloadMessages() {
        // The list is replaced with what the conversation currently returns. The loop then passes
        // each index to getMessage and discards the result.
        messages = conversation.getAllMessages();
        // 获取加载过的消息
        for (int i = 0; i < messages.size(); i++) {
            conversation.getMessage(i);
        }

        notifyDataSetChanged();
    }

    public void loadMoreMessages() {

        // Loading older messages needs the first message's id as an anchor, so nothing happens
        // when the list is empty.
        if (messages.isEmpty())
            return;

        int startCount = messages.size();
        // Asks the conversation to load up to 20 messages from its database, anchored at the id of
        // the message at index 0.
        conversation.loadMoreMsgFromDB(messages
                .get(0).getMsgId(), 20);

        // Only indices at or beyond the size recorded before the load are visited. For example,
        // startCount 30 and a size of 50 afterwards visits 30 to 49; an unchanged size visits
        // none.
        for (int i = startCount; i < messages.size(); i++) {
            conversation.getMessage(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // With five view types, ListView expects getItemViewType to return values from 0 to 4.
        // getView builds views only for types 1 to 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = messages.get(position);
        return MessageTypeHelper.getMessageType(message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. BaseAdapter's default hasStableIds of false keeps the list from
        // relying on ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int msgType = getItemViewType(position);
        SendTextHolder sendTextHolder = null;
        ReceiveTextHolder receiveTextHolder = null;
        SendMusicalLinkHolder sendMusicalLinkHolder = null;
        ReceiveMusicalLinkHolder receiveMusicalLinkHolder = null;
        // Records whether getView started without a view to reuse. It is only read by the error
        // report below.
        boolean isBeforeNull = true;
        EMMessage message = messages.get(position);
        // For a fresh row, a view matching the type is built and wrapped in its holder, which is
        // stored as the view's tag.
        if (convertView == null) {
            switch (msgType) {
                case 1: // 发送的文本消息
                    sendTextHolder = new SendTextHolder();
                    convertView = new SendMsgTextView(parent
                            .getContext());
                    sendTextHolder.view = (SendMsgTextView) convertView;
                    convertView.setTag(sendTextHolder);
                    isBeforeNull = true;
                    break;
                case 2: // 接收的文本消息
                    receiveTextHolder = new ReceiveTextHolder();
                    convertView = new ReceiveMsgTextView(parent
                            .getContext());
                    receiveTextHolder.view = (ReceiveMsgTextView) convertView;
                    convertView.setTag(receiveTextHolder);
                    isBeforeNull = true;
                    break;
                case 3: // 发送的 musical 链接消息
                    sendMusicalLinkHolder = new SendMusicalLinkHolder();
                    convertView = new SendMsgMusicalLinkView(parent.getContext());
                    sendMusicalLinkHolder.view = (SendMsgMusicalLinkView) convertView;
                    convertView.setTag(sendMusicalLinkHolder);
                    isBeforeNull = true;
                    break;
                case 4: // 接收的 musical 链接消息
                    receiveMusicalLinkHolder = new ReceiveMusicalLinkHolder();
                    convertView = new ReceiveMsgMusicalLinkView(parent.getContext());
                    receiveMusicalLinkHolder.view = (ReceiveMsgMusicalLinkView) convertView;
                    convertView.setTag(receiveMusicalLinkHolder);
                    isBeforeNull = true;
                    break;
            }
        }
        else {
            // The tag is checked before casting. A recycled view whose holder does not match the
            // type is replaced with a new view, so the bind step gets the right class. An unknown
            // type leaves the recycled view as it is, and it is returned unbound.
            switch (msgType) {
                case 1:
                    if (convertView.getTag() instanceof SendTextHolder) {
                        sendTextHolder = (SendTextHolder) convertView.getTag();
                    }
                    else {
                        sendTextHolder = new SendTextHolder();
                        convertView = new SendMsgTextView(parent
                                .getContext());
                        sendTextHolder.view = (SendMsgTextView) convertView;
                        convertView.setTag(sendTextHolder);
                    }
                    isBeforeNull = false;
                    break;
                case 2:
                    if (convertView.getTag() instanceof ReceiveTextHolder) {
                        receiveTextHolder = (ReceiveTextHolder) convertView.getTag();
                    }
                    else {
                        receiveTextHolder = new ReceiveTextHolder();
                        convertView = new ReceiveMsgTextView(parent
                                .getContext());
                        receiveTextHolder.view = (ReceiveMsgTextView) convertView;
                        convertView.setTag(receiveTextHolder);
                    }
                    isBeforeNull = false;
                    break;
                case 3:
                    if (convertView.getTag() instanceof SendMusicalLinkHolder) {
                        sendMusicalLinkHolder = (SendMusicalLinkHolder) convertView.getTag();
                    }
                    else {
                        sendMusicalLinkHolder = new SendMusicalLinkHolder();
                        convertView = new SendMsgMusicalLinkView(parent.getContext());
                        sendMusicalLinkHolder.view = (SendMsgMusicalLinkView) convertView;
                        convertView.setTag(sendMusicalLinkHolder);
                    }
                    isBeforeNull = false;
                    break;
                case 4:
                    if (convertView.getTag() instanceof ReceiveMusicalLinkHolder) {
                        receiveMusicalLinkHolder = (ReceiveMusicalLinkHolder) convertView.getTag();
                    }
                    else {
                        receiveMusicalLinkHolder = new ReceiveMusicalLinkHolder();
                        convertView = new ReceiveMsgMusicalLinkView(parent.getContext());
                        receiveMusicalLinkHolder.view = (ReceiveMsgMusicalLinkView) convertView;
                        convertView.setTag(receiveMusicalLinkHolder);
                    }
                    isBeforeNull = false;
                    break;
                default:
                    isBeforeNull = false;
                    break;
            }
        }

        // For types 1 to 4 the branch above always sets that type's holder, so it is non-null
        // here. The received-link view takes the message through setMessage rather than bind.
        switch (msgType) {
            case 1:
                sendTextHolder.view.bind(message, shouldShowTime(position, message
                        .getMsgTime()));
                break;
            case 2:
                receiveTextHolder.view.bind(message, shouldShowTime(position, message
                        .getMsgTime()));
                break;
            case 3:
                sendMusicalLinkHolder.view.bind(message, shouldShowTime(position, message
                        .getMsgTime()));
                break;
            case 4:
                receiveMusicalLinkHolder.view.setMessage(message, shouldShowTime(position,
                        message.getMsgTime()));
                break;
        }

        // A type outside 1 to 4 with no view to reuse leaves convertView null. The type and
        // isBeforeNull are reported and an empty view is returned in its place.
        if (convertView == null) {
            ErrorReporter.reportDirectlyError("error_message",
                    "msgType" + msgType + ", isBeforeNull:" + isBeforeNull);
            convertView = new View(parent.getContext());
        }

        return convertView;
    }

    /**
     * 根据消息时间戳判断是否需要显示时间
     */
    private boolean shouldShowTime(int position, long timestamp) {
        // The first row always shows its time.
        if (position == 0) {
            return true;
        }
        else {
            // Any other row shows the time when the previous message is missing or DateUtils does
            // not consider the two timestamps close enough.
            EMMessage prevMessage = (EMMessage) getItem(position - 1);

            return prevMessage == null
                    || !DateUtils.isCloseEnough(timestamp, prevMessage.getMsgTime());
        }
    }

    /**
     * There is one holder class per view type, so an instanceof check on a recycled view's tag
     * tells which kind of view it is.
     */
    private static final class SendTextHolder {
        SendMsgTextView view;
    }

    private static final class ReceiveTextHolder {
        ReceiveMsgTextView view;
    }

    private static final class SendMusicalLinkHolder {
        SendMsgMusicalLinkView view;
    }

    private static final class ReceiveMusicalLinkHolder {
        ReceiveMsgMusicalLinkView view;
    }
}
