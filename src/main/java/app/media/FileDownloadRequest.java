/*
 * Downloads a response body into a file and reports the file's absolute path as the request's
 * result: BaseRequest calls parseResponse, which logs the URL and response and then delegates to
 * saveToFile.
 */
package app.media;

import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadRequest extends BaseRequest {
    private File file;

    @Override
    protected Object parseResponse(Response response) throws IOException {
        return handleResponse(response);
    }

    public FileDownloadRequest(int method, String url, String filePath, RequestCallback<String> callback) {
        super(method, url, callback);
        this.file = new File(filePath);
    }

    protected String handleResponse(Response response) throws IOException {
        MusLogger.errorCaller("FileDownloadRequest: url=%s, response=%s", new Object[]{this.getUrl(), response});
        return this.saveToFile(response);
    }

    // Writes a 2xx response body to the target file; any other status yields an empty path.
    private String saveToFile(Response response) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            // Integer division keeps only the hundreds digit, so 200 and 206 pass while 304 (3) or
            // 404 (4) yield the empty path; that empty string is not null, so BaseRequest still
            // reports it through onSuccess.
            if (response.code() / 100 == 2) {
                byte[] buf1 = new byte[2048];
                is = response.body().byteStream();
                // Opening the stream truncates any existing file at that path; the body is then
                // copied in 2048-byte chunks until read returns -1.
                fos = new FileOutputStream(this.file);

                int len;
                while((len = is.read(buf1)) != -1) {
                    fos.write(buf1, 0, len);
                }

                fos.flush();
                String filePath = this.file.getAbsolutePath();
                return filePath;
            }
            return "";
        } finally {
            FileHelper.closeQuietly(is);
            FileHelper.closeQuietly(fos);
        }
    }
}
