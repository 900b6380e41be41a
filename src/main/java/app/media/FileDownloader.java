/*
 * Downloads files over HTTP with the app's shared OkHttp client. enqueueRequest starts an
 * asynchronous GET and hands the response to the caller's callback. saveResponseToFile can then
 * copy a successful body to disk and report where it was saved.
 */
package app.media;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class FileDownloader {

    public static Call enqueueRequest(String url, okhttp3.Callback callback) {
        // Request.Builder defaults to GET. An unparseable URL makes url() throw
        // IllegalArgumentException before anything is queued.
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The call runs on OkHttp's dispatcher, not this thread. The returned Call lets the caller
        // cancel it.
        Call httpCall = HttpManager.getDefaultClient().newCall(request);
        httpCall.enqueue(callback);
        return httpCall;
    }

    public static String saveResponseToFile(Response response, File file) {
        FileOutputStream output = null;
        InputStream input = null;
        try {
            // Integer division accepts any status from 200 to 299. Any other status writes nothing
            // and returns the empty string.
            if (response.code() / 100 == 2) {
                // Copies in 2 KB chunks until read returns -1.
                byte data[] = new byte[2*1024];
                input = response.body().byteStream();
                output = new FileOutputStream(file);
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();

                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The output is closed before the partial file is deleted, and the file is deleted
            // only if it was opened.
            IOUtils.closeQuietly(output);
            if (output != null) {
                file.delete();
            }
        } finally {
            // closeQuietly ignores null and already-closed streams, so closing output again after
            // the catch block does no harm.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
        return "";
    }



}
