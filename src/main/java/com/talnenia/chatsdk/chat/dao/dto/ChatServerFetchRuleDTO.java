package com.talnenia.chatsdk.chat.dao.dto;

import com.talnenia.directly.core.model.FetchCheckModel;

/**
 * The server's answer for one cursor of the fetch check, the same answer the messaging stack reads.
 */
public class ChatServerFetchRuleDTO extends FetchCheckModel {
}
