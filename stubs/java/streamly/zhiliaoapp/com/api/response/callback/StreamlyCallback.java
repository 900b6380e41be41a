// Stand-in for the streaming SDK's API callback: success with a response, or failure.
package streamly.zhiliaoapp.com.api.response.callback;

public interface StreamlyCallback<T> {
    void onSuccess(T response);

    void onFailure(Throwable error);
}
