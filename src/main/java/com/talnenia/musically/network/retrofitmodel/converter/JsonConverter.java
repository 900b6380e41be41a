package com.talnenia.musically.network.retrofitmodel.converter;

import com.google.gson.Gson;
import com.talnenia.lively.network.util.ServerTimeSync;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.lang.reflect.Type;

import app.media.ResponseErrors;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

/**
 * Parses the body with Gson. A MusResponse syncs the server time; one whose isSuccess() is false
 * is thrown as a ServerResponseException (with its result), so it reaches the subscriber as the
 * cause of a CONVERSION RetrofitError.
 */
public class JsonConverter extends GsonConverter {

    public JsonConverter(Gson gson) {
        super(gson);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        Object response = super.fromBody(body, type);
        if (response instanceof MusResponse) {
            MusResponse<?> musResponse = (MusResponse<?>) response;
            ServerTimeSync.syncServerTime(musResponse);
            if (!musResponse.isSuccess()) {
                ResponseErrors.reportError(musResponse);
                ServerResponseException exception = new ServerResponseException(musResponse.getErrorCode(),
                        musResponse.getErrorTitle(), musResponse.getErrorMsg());
                if (musResponse.getResult() != null) {
                    exception.setResult(musResponse.getResult());
                }
                throw exception;
            }
        }
        return response;
    }
}
