/*
 * Streams a URL into a given file on a cpuPool thread, then renames that file to its path minus
 * the last extension. It reports the outcome as an integer code rather than as an error. The
 * in-flight key set is checked when download is called, not when the returned Observable is
 * subscribed.
 */
package app.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GiphyFileDownloader {

    private static GiphyFileDownloader instance;
    /**
     * Consulted by download before any work is set up; a key found here yields -1 without making a
     * request.
     */
    Set<String> inFlightKeys = new HashSet<>();

    public static GiphyFileDownloader getInstance() {
        if (instance == null) {
            instance = new GiphyFileDownloader();
        }
        return instance;
    }

    /**
     * Downloads url into file, then renames file to its path without the last extension.
     * Emits -1 if key is already in flight, 0 on success, 1 on a 400/401/403/404 response,
     * 2 on any other request failure and 3 if writing or renaming fails.
     */
    Observable<Integer> download(String key, String url, File file) {
        if (inFlightKeys.contains(key)) {
            return Observable.just(-1);
        }

        // Nothing below runs until the caller subscribes; the blocking request and the file write
        // then run on the cpuPool executor.
        return Observable.just(url)
                .subscribeOn(Schedulers.from(ThreadPools.cpuPool()))
                .map(new Func1<String, Integer>() {
                         @Override
                         public Integer call(String url) {
                             Request request = new Request.Builder().url(url).build();
                             InputStream inputStream;
                             FileOutputStream outputStream = null;
                             Response response;
                             Call call = HttpManager.getDefaultClient().newCall(request);
                             try {
                                 response = call.execute();
                             } catch (IOException e) {
                                 e.printStackTrace();
                                 return 2;
                             }
                             // Status mapping: 404 gives 1, 500 gives 2 because 500 / 100 is 5,
                             // and 204 goes on to the write.
                             if (response.code() == 400 || response.code() == 401 || response.code() == 403 || response.code() == 404) {
                                 response.close();
                                 return 1;
                             } else if (response.code() / 100 != 2) {
                                 response.close();
                                 return 2;
                             }

                             try {
                                 // The body is copied in 2048-byte chunks, so the whole file is
                                 // never held in memory.
                                 inputStream = response.body().byteStream();
                                 outputStream = new FileOutputStream(file);
                                 int bytesRead = -1;
                                 byte[] buffer = new byte[2048];
                                 while ((bytesRead = inputStream.read(buffer)) != -1) {
                                     outputStream.write(buffer, 0, bytesRead);
                                 }
                                 outputStream.flush();
                             } catch (IOException e) {
                                 e.printStackTrace();
                                 return 3;
                             } finally {
                                 // Runs after both a full write and a write failure, releasing the
                                 // response. A failed stream close is only logged and does not
                                 // change the returned code.
                                 response.close();
                                 if (outputStream != null) {
                                     try {
                                         outputStream.close();
                                     } catch (IOException e) {
                                         e.printStackTrace();
                                     }
                                 }
                             }

                             if (file.exists()) {
                                 String path = file.getPath();
                                 // Drops the last extension, so "/cache/a.gif.tmp" becomes
                                 // "/cache/a.gif". The path must contain a dot: if lastIndexOf
                                 // returns -1, substring throws, and that reaches the subscriber
                                 // as onError.
                                 path = path.substring(0, path.lastIndexOf("."));
                                 File newFile = new File(path);
                                 // When renameTo returns false the result is 3, and the data stays
                                 // under the downloading name.
                                 return !file.renameTo(newFile) ? 3 : 0;
                             } else {
                                 return 3;
                             }
                         }
                     }
                );

    }
}
