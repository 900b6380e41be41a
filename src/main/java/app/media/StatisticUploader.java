/*
 * Uploads statistics to a given URL with OkHttp, either a content string or a file, and reports
 * the outcome through the caller's ResponseDTO and a boolean. Both methods copy the custom network
 * headers, post a JsonRequestBody synchronously, parse a 200 reply as a ResponseDTO<Boolean> and
 * copy its flag, code and message into response. checkSuccess then picks the return value from the
 * status code and any caught Throwable. Because execute blocks, callers must be off the main
 * thread.
 */
package app.media;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;
import okhttp3.Request;
import okhttp3.Response;
import net.torberen.mus.dto.ResponseDTO;

public class StatisticUploader {

    public static boolean uploadContent(String statisticUrl, ResponseDTO<String> response, String content) {
        MusLogger.debugCaller("doUploadStatisticContent: url=%s, content=%s", statisticUrl, content);
        UploadResult result = new UploadResult();
        try {
            // Copying into a fresh map lets the Content-Length removal below leave the map
            // returned by getCustomParams untouched.
            Map<String, String> customParams = new HashMap<>();
            customParams.putAll(EnvironmentConfig.NetworkHelper.getCustomParams());

            Request.Builder builder = new Request.Builder();
            if (customParams != null) {
                // The request body supplies its own length, so a copied length header is not sent.
                customParams.remove("Content-Length");
                for (Map.Entry<String, String> header : customParams.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                builder.addHeader("Content-Encoding", "gzip");
            }

            JsonRequestBody requestBody = new JsonRequestBody(content);
            builder.url(statisticUrl).post(requestBody);

            Response httpResponse = HttpManager.getDefaultClient().newCall(builder.build()).execute();
            int code = httpResponse.code();
            // string() reads the whole body and closes it, so the response needs no separate
            // close.
            String body = httpResponse.body().string();

            result.statusCode = code;
            result.body = body;

            if(result.statusCode == 200) {
                ResponseDTO<Boolean> r = (ResponseDTO<Boolean>) GsonFactory.getGson().fromJson(body, new TypeToken<ResponseDTO<Boolean>>(){}.getType());
                MusLogger.debugCaller("doUploadStatisticContent: r=%s", r);
                response.setSuccess(r.isSuccess());
                response.setErrorCode(r.getErrorCode());
                response.setErrorMsg(r.getErrorMsg());
            }
        } catch (Throwable e) {
            // Any failure, such as a network error or unparsable JSON, lands here; statusCode
            // keeps its last value, 200 if no response arrived.
            result.error = e;
        }
        return checkSuccess(response, result);
    }

    public static boolean uploadFile(String statisticUrl, ResponseDTO<String> response, String statisticFilePath) {
        MusLogger.debugCaller("doUploadStatisticFile: url=%s, content=%s", statisticUrl, statisticFilePath);
        UploadResult result = new UploadResult();
        try {
            Map<String, String> customParams = new HashMap<>();
            customParams.putAll(EnvironmentConfig.NetworkHelper.getCustomParams());

            Request.Builder builder = new Request.Builder();
            if (customParams != null) {
                customParams.remove("Content-Length");
                for (Map.Entry<String, String> header : customParams.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                builder.addHeader("Content-Encoding", "gzip");
            }

            JsonRequestBody requestBody = new JsonRequestBody(new File(statisticFilePath));
            builder.url(statisticUrl).post(requestBody);

            Response httpResponse = HttpManager.getDefaultClient().newCall(builder.build()).execute();
            int code = httpResponse.code();
            String body = httpResponse.body().string();

            result.statusCode = code;
            result.body = body;

            if(result.statusCode == 200) {

                ResponseDTO<Boolean> r = (ResponseDTO<Boolean>) GsonFactory.getGson().fromJson(body, new TypeToken<ResponseDTO<Boolean>>(){}.getType());
                MusLogger.debugCaller("doUploadStatisticFile: success, result=%s", r);
                response.setSuccess(r.isSuccess());
                response.setErrorCode(r.getErrorCode());
                response.setErrorMsg(r.getErrorMsg());
            }
        } catch (Throwable e) {
            result.error = e;
        }
        return checkSuccess(response, result);
    }

    /**
     * Three outcomes: a non-200 code gives false with an errorCode such as HTTP RESPONSE CODE:500
     * and the body, or else the error message, as errorMsg; a 200 with a caught error gives false
     * with that message; otherwise true, whatever success flag the server returned.
     */
    private static boolean checkSuccess(ResponseDTO<String> response, UploadResult result) {
        boolean success = false;
        if (result.statusCode != 200) {
            response.setSuccess(false);
            response.setErrorCode("HTTP RESPONSE CODE:" +result.statusCode);
            if (StringUtils3.isNotBlank(result.body)) {
                response.setErrorMsg(result.body);
            } else if(result.error != null) {
                response.setErrorMsg(result.error.getLocalizedMessage());
                MusLogger.errorCaller("checkSuccess: Upload error");
            }
        } else if (result.error != null) {
            response.setSuccess(false);
            response.setErrorMsg(result.error.getLocalizedMessage());
            MusLogger.errorCaller("checkSuccess: Upload error");
        } else {
            success = true;
        }
        return success;
    }

    public static class UploadResult {

        public Throwable error;
        public int statusCode;
        public String body;

        public UploadResult() {
            // Defaults to 200 so a request that throws before any response is judged by its error,
            // not by a status code.
            statusCode = 200;
        }
    }
}
