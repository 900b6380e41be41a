/*
 * Turns a server reply that carries a cloud upload ticket into a ResponseDTO<Boolean> for the
 * listener handed to the superclass. When the reply succeeds, the local file is first sent by HTTP
 * PUT to the ticket's endpoint and resource path. Only if that works is the resulting URL posted
 * as JSON to the url given at construction, and success from both makes that URL the current
 * user's stored icon. Both requests share one IconUploadState, into which each writes its status
 * code, body or exception, and checkResult turns that state into the final success flag and error
 * fields. Byte progress from the file body is forwarded through publishProgress.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.util.Log;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.postbody.PostIconBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.torberen.mus.dto.CloudUploadParam;
import net.torberen.mus.dto.ResponseDTO;

/**
 * The file and the post url are fixed per instance, while each call to handleUploadResponse builds
 * its own IconUploadState.
 */
public class IconUploader extends ResponseConverter<Boolean> implements UploadProgressListener {
    private File file;
    private String url;

    public IconUploader(File file, String url, ResultListener<ResponseDTO<Boolean>> listener) {
        super(listener);
        this.file = file;
        this.url = url;
    }

    @Override
    protected Object convertResponse(Object respon) {
        // The cast assumes the superclass hands over a MusResponse whose result is the upload
        // ticket; any other type fails here with a ClassCastException.
        return handleUploadResponse((MusResponse<CloudUploadParam>) respon);
    }

    protected ResponseDTO<Boolean> handleUploadResponse(MusResponse<CloudUploadParam> response) {
        // The result starts as a copy of the server's own success flag and error fields, so a
        // failed reply is passed on unchanged and no upload is attempted.
        ResponseDTO<Boolean> result = new ResponseDTO<Boolean>();
        result.setErrorMsg(response.getErrorMsg());
        result.setErrorCode(response.getErrorCode());
        result.setSuccess(response.isSuccess());
        result.setErrorTitle(response.getErrorTitle());
        if (response.isSuccess()) {
            IconUploadState iconUploadState = new IconUploadState();
            iconUploadState.file = file;
            // The && makes the post run only after the file upload succeeded; the stored icon URL
            // is endpoint + "/" + resourcePath, so endpoint E with path p/x.jpg gives E/p/x.jpg.
            if (uploadParam(result, response.getResult(), iconUploadState) && postIcon
                    (result, response.getResult(), iconUploadState)) {
                // The user record is read, changed and written back with update, so the new icon
                // URL reaches the DAO and is not only held in this object.
                User user = DaoFactory.getResourceDao().getCurrentUser();
                user.setIconURL(response.getResult().getEndpoint() + "/" + response.getResult()
                        .getResourcePath());
                DaoFactory.getResourceDao().update(user);
            }
        }
        return result;
    }

    /**
     * A null ticket counts as success with no request made; otherwise checkResult judges the PUT's
     * outcome.
     */
    protected boolean uploadParam(ResponseDTO<Boolean> result, CloudUploadParam cloudUploadParam,
                                  IconUploadState uploadState) {
        boolean success;
        if (cloudUploadParam == null) {
            success = true;
        } else {
            upload(cloudUploadParam, uploadState);
            success = checkResult(result, uploadState);
        }
        return success;
    }

    protected boolean postIcon(ResponseDTO<Boolean> result, CloudUploadParam cloudUploadParam,
                               IconUploadState uploadState) {
        try {
            // The map starts empty and is handed to NetworkConfig.filterHeaders before its entries
            // are copied onto the post request.
            Map<String, String> headMap = new HashMap<String, String>();
            NetworkConfig.filterHeaders(headMap);
            Request.Builder requestBuilder = new Request.Builder();

            if (headMap != null) {
                // X-Requested-With and Content-Length are dropped before copying, so OkHttp takes
                // the length from the JSON body.
                headMap.remove("X-Requested-With");
                headMap.remove("Content-Length");
                Iterator<Map.Entry<String, String>> iterator = headMap
                        .entrySet().iterator();
                while (iterator.hasNext()) {

                    Map.Entry<String, String> entry = iterator.next();
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            // The body is the JSON form of PostIconBody holding the uploaded file's full URL, sent
            // with a UTF-8 JSON media type.
            PostIconBody postIconBody = new PostIconBody();
            postIconBody.setIcon(cloudUploadParam.getEndpoint() + "/" + cloudUploadParam
                    .getResourcePath());
            String json = GsonProvider.getGson().toJson(postIconBody);

            requestBuilder.url(url).post(
                    RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"), json));
            // execute runs the call synchronously and blocks the calling thread until the response
            // arrives.
            Response response = HttpManager.getDefaultClient()
                    .newCall(requestBuilder.build()).execute();
            int statusCode = response.code();
            // string() reads the whole body and closes it; status and body are stored so that
            // checkResult can report them when the code is not a success.
            String messageResponseBody = response.body()
                    .string();
            uploadState.statusCode = statusCode;
            uploadState.errorMessage = messageResponseBody;
            //take the server's own result from the response body
            if (NetworkUtils.isSuccessCode(statusCode)) {
                // The body is parsed only on a success status, and the TypeToken keeps the generic
                // Boolean type for Gson. The server's own flag and error fields then replace those
                // in result, so a 200 whose JSON says false still ends as a failure.
                ResponseDTO<Boolean> responseJson = GsonProvider.getGson().fromJson(messageResponseBody,
                        new TypeToken<ResponseDTO<Boolean>>() {}.getType());
                result.setSuccess(responseJson.isSuccess());
                result.setErrorCode(responseJson.getErrorCode());
                result.setErrorMsg(responseJson.getErrorMsg());
            }
        } catch (final Exception ex) {
            // Any exception while building, sending or parsing sets status -1 and keeps the
            // exception, whose message checkResult uses when no body text was stored.
            uploadState.statusCode = -1;
            uploadState.exception = ex;
        }
        return checkResult(result, uploadState);
    }

    protected void upload(CloudUploadParam cloudUploadParam, IconUploadState uploadState) {
        // Only a PUT ticket, matched case-insensitively, leads to a transfer; any other method is
        // recorded as a failure without a request.
        if (StringUtils3.equalsIgnoreCase(cloudUploadParam.getMethod(), "PUT")) {
            uploadPut(cloudUploadParam, uploadState);
        } else {
            rejectPost(cloudUploadParam, uploadState);
        }
    }

    protected void rejectPost(CloudUploadParam cloudUploadParam, IconUploadState uploadState) {
        uploadState.statusCode = -1;
        uploadState.errorMessage = "upload failure";
    }

    protected void uploadPut(CloudUploadParam cloudUploadParam, IconUploadState uploadState) {
        FileRequestBody fileBody;
        // The upload's content type comes from the ticket's Content-Type header, or is null when
        // the ticket has no headers.
        String mediaType = cloudUploadParam.getHeaders() != null
                ? (String) cloudUploadParam.getHeaders().get("Content-Type") : null;
        try {
            // Passing this as the listener routes byte progress from the file body to onProgress.
            fileBody = new FileRequestBody(uploadState.file,
                    mediaType,
                    this);
            Request.Builder requestBuilder = new Request.Builder();
            if (cloudUploadParam.getHeaders() != null) {
                // Content-Length is removed from the ticket's own header map before the rest are
                // copied, so the file body supplies the length; each value is added with toString
                // because the map holds objects.
                cloudUploadParam.getHeaders().remove("Content-Length");
                for (Map.Entry<String, Object> entry : cloudUploadParam
                        .getHeaders().entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue().toString());
                }
            }

            String url = cloudUploadParam.getEndpoint()
                    + "/" + cloudUploadParam.getResourcePath();
            requestBuilder.url(url).put(fileBody);
            Response response = HttpManager.getDefaultClient()
                    .newCall(requestBuilder.build()).execute();
            int statusCode = response.code();
            String messageResponseBody = response.body()
                    .string();
            uploadState.statusCode = statusCode;
            uploadState.errorMessage = messageResponseBody;
        } catch (final Exception ex) {
            uploadState.statusCode = -1;
            uploadState.exception = ex;

            Log.e("mediaapp", "Upload error", ex);
        }
    }

    protected boolean checkResult(ResponseDTO<Boolean> result, IconUploadState uploadState) {
        boolean success;
        // Example: status 403 with body "denied" gives success false, error code "HTTP RESPONSE
        // CODE:403" and message "denied"; with a blank body the exception's message is used
        // instead. A success status leaves the decision to result's current flag.
        if (!NetworkUtils.isSuccessCode(uploadState.statusCode)) {
            result.setSuccess(false);
            result.setErrorCode("HTTP RESPONSE CODE:" + uploadState.statusCode);
            if (StringUtils3.isNotBlank(uploadState.errorMessage)) {
                result.setErrorMsg(uploadState.errorMessage);
            } else if (uploadState.exception != null) {
                result.setErrorMsg(uploadState.exception.getLocalizedMessage());
                Log.e("mediaapp", "Upload error");
            }
            success = false;
        } else {
            success = result.isSuccess();
        }
        return success;
    }

    @Override
    public void onProgress(long total, long sent) {
        // Reported as one step of one, so 512 of 2048 bytes gives 0.25.
        super.publishProgress(1, 1, sent * 1.0 / total);
    }

    class IconUploadState {
        /**
         * Defaults to 200; every request path in this class overwrites it, using -1 on failure.
         */
        public int statusCode = 200;
        public String errorMessage;
        public File file;
        public Exception exception;
    }
}
