package app.media;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts service methods that return Call: execute runs on the calling thread, while the results
 * of enqueue reach their callback through the given executor.
 */
public class CallbackExecutorFactory extends CallAdapter.Factory {
    private final Executor callbackExecutor;

    public CallbackExecutorFactory(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return new ExecutorCall<Object>(callbackExecutor, call);
            }
        };
    }

    static final class ExecutorCall<T> implements Call<T> {
        private final Executor executor;
        private final Call<T> delegate;

        ExecutorCall(Executor executor, Call<T> delegate) {
            this.executor = executor;
            this.delegate = delegate;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(final Call<T> call, final Response<T> response) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A call cancelled meanwhile reports the cancellation instead of its
                            // response.
                            if (delegate.isCanceled()) {
                                callback.onFailure(ExecutorCall.this, new IOException("Canceled"));
                            } else {
                                callback.onResponse(ExecutorCall.this, response);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ExecutorCall.this, t);
                        }
                    });
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            return delegate.execute();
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
            return new ExecutorCall<T>(executor, delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }
}
