package com.talnenia.chatsdk.chat.common.chatresponseDTO;

import net.torberen.mus.dto.ResponseDTO;

/**
 * The chat server's response envelope: the same success flag, error fields and result as every
 * other API response, so the common response mapper unwraps it.
 */
public class ChatResponseDTO<T> extends ResponseDTO<T> {
}
