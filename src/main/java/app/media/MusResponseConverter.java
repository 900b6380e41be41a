/*
 * Retrofit converter that parses a response body with Gson and turns an unsuccessful MusResponse
 * into a thrown ServerResponse2Exception carrying its error code, title, message and any result.
 * Bodies of other types are returned just as parsed.
 */
package app.media;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponse2Exception;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class MusResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MusResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(okhttp3.ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T result = adapter.read(jsonReader);
            if (result instanceof MusResponse) {
                MusResponse response = ((MusResponse) result);
                if (!response.isSuccess()) {
                    // Reported before throwing, so token-invalid codes still reach the event bus
                    // even though the call fails.
                    ResponseErrors.reportError(response);
                    ServerResponse2Exception exception = new ServerResponse2Exception(response.getErrorCode(),
                            response.getErrorTitle(), response.getErrorMsg());
                    if (response.getResult() != null) {
                        exception.setResult(response.getResult());
                    }
                    throw exception;
                }
            }
            return result;
        } finally {
            // Closes the body on every path, including parse errors and the thrown exception.
            value.close();
        }
    }
}
