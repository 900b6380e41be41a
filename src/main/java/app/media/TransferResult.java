/*
 * Holds one transfer's outcome: message, file, error, and an HTTP status defaulting to 200.
 */
package app.media;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

public class TransferResult
{
    public String message;
    public File file;
    public Exception error;
    public int statusCode = HttpsURLConnection.HTTP_OK;
}
