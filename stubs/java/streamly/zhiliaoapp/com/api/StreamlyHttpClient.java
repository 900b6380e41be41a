// Stand-in for the streaming SDK's HTTP client: the streaming service is not reachable here, so every request fails.
package streamly.zhiliaoapp.com.api;

import streamly.zhiliaoapp.com.api.response.StreamlyResponse;
import streamly.zhiliaoapp.com.api.response.callback.StreamlyCallback;

public class StreamlyHttpClient {
    private StreamlyRequest request;

    public StreamlyHttpClient(StreamlyRequest request) {
        this.request = request;
    }

    public void setRequest(StreamlyRequest request) {
        this.request = request;
    }

    public void send(String mid, String action, StreamlyCallback<StreamlyResponse> callback) {
        if (callback != null) {
            callback.onFailure(new UnsupportedOperationException("streaming service not available (stand-in SDK)"));
        }
    }
}
