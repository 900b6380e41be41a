// Stand-in for the streaming SDK's model callback: success with a result, or failure.
package streamly.zhiliaoapp.com.sdk.model.callback;

public interface StreamlyCallback<T> {
    void onSuccess(T response);

    void onFailure(Throwable error);
}
