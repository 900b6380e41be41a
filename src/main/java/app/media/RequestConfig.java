/*
 * Holds per-request timeouts and interceptor lists, built through a fluent Builder whose build()
 * copies its current values into final fields. Timeouts start at 60 and interceptor lists at null
 * when not set; the lists are stored by reference, so later changes to a passed list show through
 * the config.
 */
package app.media;

import okhttp3.Interceptor;

import java.util.List;

public class RequestConfig {

    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;

    /**
     * Null unless set on the builder.
     */
    public final List<Interceptor> interceptors;
    public final List<Interceptor> networkInterceptors;

    private RequestConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        interceptors = builder.interceptors;
        networkInterceptors = builder.networkInterceptors;
    }

    public static RequestConfig.Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * No range check is made, so zero or negative values pass through unchanged.
         */
        private int connectTimeout = 60;
        private int readTimeout = 60;
        private int writeTimeout = 60;

        private List<Interceptor> interceptors;
        private List<Interceptor> networkInterceptors;

        private Builder() {
        }

        /**
         * connect timeout
         */
        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * read timeout
         */
        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * write timeout
         */
        public Builder writeTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder interceptors(List<Interceptor> interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public Builder networkInterceptors(List<Interceptor> networkInterceptors) {
            this.networkInterceptors = networkInterceptors;
            return this;
        }

        /**
         * May be called more than once; each call makes a new RequestConfig from the builder's
         * current values, sharing the same list references.
         */
        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
