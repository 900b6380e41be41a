/*
 * Turns an OkHttp callback into a StreamFetchCallback: the response body is parsed as JSON into a
 * Stream, and the result or any failure is passed through MainThread.post instead of running on
 * OkHttp's dispatcher thread.
 */
package app.media;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import streamly.zhiliaoapp.com.streamly.api.Stream;

public class ResponseCallback  implements Callback {

    /**
     * May be null, in which case every outcome is silently dropped.
     */
    private StreamFetchCallback<Stream> callback;

    public ResponseCallback(final StreamFetchCallback<Stream> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        if( this.callback != null){
            MainThread.post( new Runnable() {
                @Override
                public void run() {
                    callback.onError( e );
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {

            // The status code is not checked, so any body is handed to the JSON parser; a read or
            // parse failure ends in the catch below as onError.
            final Stream stream = new JsonHelper().fromJson( response.body().string(), Stream.class);
            if( this.callback != null){
                MainThread.post( new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult( stream );
                    }
                });
            }
        }
        catch (final Exception e) {
            if( this.callback != null)
                MainThread.post( new Runnable() {
                    @Override
                    public void run() {
                        callback.onError( e );
                    }
                });
        }
        finally {
            // Runs on success and on failure alike; an exception from close is swallowed so it
            // cannot replace what was already posted.
            try {
                response.close();
            }
            catch (final Exception e){}
        }
    }
}
