/*
 * Builds chat message objects from an integer type code and turns stored base messages into image
 * or video file messages. createMessage picks a subclass for each code, and most builders stamp
 * the type, the current user as sender and status 0. convertFileMessage reuses createMessage and
 * then binds the base message and converts its files. One shared instance is created lazily
 * through a holder class.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

import com.talnenia.chatsdk.chat.ChatAccountManager;

public class ChatMessageFactory {
    private ChatMessageFactory() {
    }

    /**
     * The holder class is initialized only on first access, and the JVM runs that initialization
     * once, so every caller gets the same instance.
     */
    public static ChatMessageFactory getInstance() {
        return ChatMessageFactory.ChatMessageFactoryHolder.INSTANCE;
    }

    /**
     * Codes 1 to 6 and 8 map to their own subclasses. Code 7 and any other value, including
     * negatives, fall through to ChatUnKnowMessage. For example, createMessage(4) returns a
     * ChatVideoMessage with type 4, status 0 and the current user as sender.
     */
    public ChatBaseMessage createMessage(int type) {
        Object message;
        switch(type) {
            case 1:
                message = this.createChatTxtMessage(type);
                break;
            case 2:
                message = this.createChatImgMessage(type);
                break;
            case 3:
                message = this.createMusicalLinkMessage(type);
                break;
            case 4:
                message = this.createVideoMessage(type);
                break;
            case 5:
                message = this.createChatStickerMessage(type);
                break;
            case 6:
                message = this.createChatServerMessage(type);
                break;
            case 8:
                message = this.createMusicalLinkMessageNew(type);
                break;
            default:
                message = this.createChatUnKnowMessage(type);
        }

        return (ChatBaseMessage)message;
    }

    private ChatTxtMessage createChatTxtMessage(int type) {
        ChatTxtMessage chatTxtMessage = new ChatTxtMessage();
        chatTxtMessage.setMsgType(type);
        chatTxtMessage.setSender(ChatAccountManager.getInstance().getCurrentUserId());
        chatTxtMessage.setMsgStatus(0);
        return chatTxtMessage;
    }

    private ChatImageMessage createChatImgMessage(int type) {
        ChatImageMessage chatImageMessage = new ChatImageMessage();
        chatImageMessage.setMsgType(type);
        chatImageMessage.setSender(ChatAccountManager.getInstance().getCurrentUserId());
        chatImageMessage.setMsgStatus(0);
        return chatImageMessage;
    }

    private ChatMusicalLinkMessage createMusicalLinkMessage(int type) {
        ChatMusicalLinkMessage chatMusicalLinkMessage = new ChatMusicalLinkMessage();
        chatMusicalLinkMessage.setMsgType(type);
        chatMusicalLinkMessage.setSender(ChatAccountManager.getInstance().getCurrentUserId());
        chatMusicalLinkMessage.setMsgStatus(0);
        return chatMusicalLinkMessage;
    }

    private ChatMusicalLinkMessageNew createMusicalLinkMessageNew(int type) {
        ChatMusicalLinkMessageNew chatMusicalLinkMessageNew = new ChatMusicalLinkMessageNew();
        chatMusicalLinkMessageNew.setMsgType(type);
        chatMusicalLinkMessageNew.setSender(ChatAccountManager.getInstance().getCurrentUserId());
        chatMusicalLinkMessageNew.setMsgStatus(0);
        return chatMusicalLinkMessageNew;
    }

    private ChatVideoMessage createVideoMessage(int type) {
        ChatVideoMessage chatVideoMessage = new ChatVideoMessage();
        chatVideoMessage.setMsgType(type);
        chatVideoMessage.setSender(ChatAccountManager.getInstance().getCurrentUserId());
        chatVideoMessage.setMsgStatus(0);
        return chatVideoMessage;
    }

    /**
     * Unlike the text, image, link and video builders, this sets no type, sender or status on the
     * new sticker message.
     */
    private ChatStickerMessage createChatStickerMessage(int type) {
        ChatStickerMessage chatStickerMessage = new ChatStickerMessage();
        return chatStickerMessage;
    }

    /**
     * Server messages get a fixed type 6 and status 2 and no sender, instead of status 0 and the
     * current user.
     */
    private ChatServerMessage createChatServerMessage(int type) {
        ChatServerMessage chatServerMessage = new ChatServerMessage();
        chatServerMessage.setMsgType(6);
        chatServerMessage.setMsgStatus(2);
        return chatServerMessage;
    }

    /**
     * The unmapped code passed in is not recorded on the message, and no type, sender or status is
     * set here.
     */
    private ChatUnKnowMessage createChatUnKnowMessage(int type) {
        ChatUnKnowMessage chatUnKnowMessage = new ChatUnKnowMessage();
        return chatUnKnowMessage;
    }

    /**
     * Only types 2 and 4 are converted. For any other type the method returns null, so callers
     * must check the result.
     */
    public ChatBaseFileMessage convertFileMessage(ChatBaseMessage chatBaseMessage) {
        Object chatBaseFileMessage = null;
        switch(chatBaseMessage.getMsgType()) {
            case 2:
                chatBaseFileMessage = this.convertToImageMessage(chatBaseMessage);
                break;
            case 4:
                chatBaseFileMessage = this.convertToVideoMessage(chatBaseMessage);
        }

        return (ChatBaseFileMessage)chatBaseFileMessage;
    }

    private ChatImageMessage convertToImageMessage(ChatBaseMessage chatBaseMessage) {
        // The cast holds because this branch is reached only for type 2, which createMessage maps
        // to ChatImageMessage.
        ChatImageMessage chatImageMessage = (ChatImageMessage)this.createMessage(chatBaseMessage.getMsgType());
        chatImageMessage.bindBaseMessage(chatBaseMessage);
        chatImageMessage.converFiles();
        return chatImageMessage;
    }

    private ChatVideoMessage convertToVideoMessage(ChatBaseMessage chatBaseMessage) {
        // As in the image case, type 4 always yields a ChatVideoMessage, so this cast cannot fail.
        ChatVideoMessage chatVideoMessage = (ChatVideoMessage)this.createMessage(chatBaseMessage.getMsgType());
        chatVideoMessage.bindBaseMessage(chatBaseMessage);
        chatVideoMessage.converFiles();
        return chatVideoMessage;
    }

    private static class ChatMessageFactoryHolder {
        private static final ChatMessageFactory INSTANCE = new ChatMessageFactory();

        private ChatMessageFactoryHolder() {
        }
    }
}
