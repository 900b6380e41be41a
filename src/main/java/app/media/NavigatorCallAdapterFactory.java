package app.media;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Hands the navigation key of a service method (its NavigateKey annotation) on to PendingRequestCache
 * under the hash of the request about to be sent, where NavigatorRedirectInterceptor looks it up
 * to rewrite the request to the configured host and path. Methods without the annotation pass
 * through to the next adapter unchanged.
 */
public class NavigatorCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, final Annotation[] annotations, Retrofit retrofit) {
        boolean navigated = false;
        for (Annotation annotation : annotations) {
            navigated |= annotation instanceof NavigateKey;
        }
        if (!navigated) {
            return null;
        }
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> next =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return next.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return next.adapt(new PendingCall<Object>(call, annotations));
            }
        };
    }

    static final class PendingCall<T> implements Call<T> {
        private final Call<T> delegate;
        private final Annotation[] annotations;

        PendingCall(Call<T> delegate, Annotation[] annotations) {
            this.delegate = delegate;
            this.annotations = annotations;
        }

        private void register() {
            PendingRequestCache.getInstance().putFromAnnotations(delegate.request().hashCode(), annotations);
        }

        @Override
        public Response<T> execute() throws IOException {
            register();
            return delegate.execute();
        }

        @Override
        public void enqueue(Callback<T> callback) {
            register();
            delegate.enqueue(callback);
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            return new PendingCall<T>(delegate.clone(), annotations);
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }
}
