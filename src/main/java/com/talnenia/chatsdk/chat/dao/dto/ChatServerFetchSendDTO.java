package com.talnenia.chatsdk.chat.dao.dto;

import com.talnenia.directly.core.model.FetchCheckReqModel;

/**
 * One cursor sent to the server's fetch check, the same request the messaging stack sends.
 */
public class ChatServerFetchSendDTO extends FetchCheckReqModel {
}
