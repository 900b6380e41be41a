package com.talnenia.musically.directly.message;

import com.easemob.chat.EMMessage;

/**
 * The row type of a chat message: 1 sent text or image, 2 received text or image, 3 sent musical
 * link, 4 received musical link. MsgSender marks a musical link with dl_type 3.
 */
public class MessageTypeHelper {

    private static final int DL_TYPE_MUSICAL_LINK = 3;

    public static int getMessageType(EMMessage message) {
        boolean musicalLink = message.getIntAttribute("dl_type", 0) == DL_TYPE_MUSICAL_LINK;
        if (message.direct == EMMessage.Direct.SEND) {
            return musicalLink ? 3 : 1;
        }
        return musicalLink ? 4 : 2;
    }
}
