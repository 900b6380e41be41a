package com.talnenia.chatsdk.chat.common.rx;

import net.torberen.mus.dto.ResponseDTO;

import app.media.RxTransforms;
import rx.Observable;
import rx.functions.Func1;

/**
 * Base of the chat managers that call the server: responseMapper() turns a response into its
 * result, or into an error carrying the server's message when the response failed.
 */
public class ResponseObservableMapper {

    protected <T> Func1<ResponseDTO<T>, Observable<T>> responseMapper() {
        return RxTransforms.responseMapper();
    }
}
