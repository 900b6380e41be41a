/*
 * A NetworkError whose status is fixed to HTTP 401 Unauthorized.
 */
package com.talnenia.musically.network.error;

import java.net.HttpURLConnection;

public class AuthError extends NetworkError
{
    public AuthError()
    {
        super(HttpURLConnection.HTTP_UNAUTHORIZED);
    }
}
