/*
 * Decodes Retrofit response bodies with Gson. When the decoded object is a MusResponse, it is
 * first passed to ServerTimeSync for time syncing and then for error handling. The object is
 * returned unchanged, and other types skip both steps.
 */
package com.talnenia.lively.network.retrofitmodel.converter;

import com.google.gson.Gson;
import com.talnenia.lively.network.util.ServerTimeSync;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

/**
 * Get data from response && sync ServerTime
 */
public class GsonResponseConverter extends GsonConverter {

    public GsonResponseConverter(Gson gson) {
        super(gson);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        Object response = super.fromBody(body, type);
        if (response instanceof MusResponse) {
            ServerTimeSync.syncServerTime((MusResponse<?>) response);
            ServerTimeSync.handleError((MusResponse<?>) response);
        }
        return response;
    }
}
