/*
 * Uploads statistics to a URL over OkHttp, as a JSON string or from a file, and reports the
 * outcome into a caller-supplied ResponseDTO. Both upload methods copy the app-wide headers, send
 * one blocking request and record the status, body or exception in an UploadResult. When the
 * status is 200, they also copy the server's success flag and error fields into the response.
 * checkUploadResult then turns the UploadResult into the boolean that is returned, and fills in
 * error details on failure.
 */
package com.talnenia.lively.stats;

import com.talnenia.lively.common.util.AppContext;
import com.talnenia.lively.common.util.JsonMapperProvider;
import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.lively.network.http.JsonRequestBody;
import com.talnenia.lively.network.http.OkHttpClientFactory;
import com.talnenia.lively.network.request.JsonTypeProvider;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.torberen.mus.dto.ResponseDTO;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class StatisticUploader {
    /**
     * Returns true only when the HTTP status is 200 and no exception occurred. The server's own
     * verdict is left in response.isSuccess, so a 200 reply that says failure still returns true.
     */
    public static boolean uploadContent(String url, ResponseDTO<String> response, String content) {
        LogUtils.debug("doUploadStatisticContent: url=%s, content=%s", url, content);
        // A fresh UploadResult starts with status 200. An exception thrown before any response
        // therefore goes down the 200-with-exception path in checkUploadResult.
        UploadResult result = new UploadResult();
        try {
            Map<String, String> headers = new HashMap<String, String>();
            // The headers are copied into a new map, so the Content-Length removal below does not
            // change the map that AppContext holds.
            headers.putAll(AppContext.instance.getHeaders());
            Request.Builder b = new Request.Builder();
            if (headers != null) {
                // This drops any shared Content-Length entry, so a stale length is not sent
                // alongside this body.
                headers.remove("Content-Length");
                Set<Map.Entry<String, String>> hes = headers.entrySet();
                for (Map.Entry<String, String> e : hes) {
                    b.b(e.getKey(), e.getValue());
                }
                b.b("Content-Encoding", "gzip");
            }

            JsonRequestBody body = new JsonRequestBody(content);
            b.a(url).a(body);
            // execute() blocks the calling thread until the response arrives or the call fails.
            Response res = OkHttpClientFactory.getClient().newCall(b.build()).execute();
            int statusCode = res.code();
            // The whole reply body is read into a string, and it is kept even for non-200 replies
            // so it can become the error message.
            String respString = res.body().string();
            result.statusCode = statusCode;
            result.responseBody = respString;

            // Only a 200 reply is parsed; a parse failure here is caught below and leaves
            // statusCode at 200 with an exception set.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                ResponseDTO uploadResponse = (ResponseDTO) JsonMapperProvider.getObjectMapper().readValue(respString, JsonTypeProvider.getResponseType());
                LogUtils.debug("doUploadStatisticContent: r=%s", uploadResponse);

                response.setSuccess(uploadResponse.isSuccess());
                response.setErrorCode(uploadResponse.getErrorCode());
                response.setErrorMsg(uploadResponse.getErrorMsg());
            }
        } catch (Exception e) {
            // Any exception is stored rather than thrown, so both methods always reach
            // checkUploadResult.
            result.exception = e;
        }

        return checkUploadResult(response, result);
    }

    /**
     * Same flow as uploadContent, except that the request body is built from the file at filePath.
     */
    public static boolean uploadFile(String url, ResponseDTO<String> response, String filePath) {
        LogUtils.debug("doUploadStatisticFile: url=%s, content=%s", url, filePath);
        UploadResult result = new UploadResult();
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.putAll(AppContext.instance.getHeaders());
            Request.Builder b = new Request.Builder();
            if (headers != null) {
                headers.remove("Content-Length");
                Set<Map.Entry<String, String>> hes = headers.entrySet();
                for (Map.Entry<String, String> e : hes) {
                    b.b(e.getKey(), e.getValue());
                }
                b.b("Content-Encoding", "gzip");
            }

            JsonRequestBody body = new JsonRequestBody(new File(filePath));
            b.a(url).a(body);
            Response res = OkHttpClientFactory.getClient().newCall(b.build()).execute();
            int statusCode = res.code();
            String respString = res.body().string();
            result.statusCode = statusCode;
            result.responseBody = respString;


            if (statusCode == HttpURLConnection.HTTP_OK) {
                ResponseDTO uploadResponse = (ResponseDTO) JsonMapperProvider.getObjectMapper().readValue(respString, JsonTypeProvider.getResponseType());
                LogUtils.debug("doUploadStatisticFile: success, result=%s", uploadResponse);

                response.setSuccess(uploadResponse.isSuccess());
                response.setErrorCode(uploadResponse.getErrorCode());
                response.setErrorMsg(uploadResponse.getErrorMsg());
            }
        } catch (Exception e) {
            result.exception = e;
        }

        return checkUploadResult(response, result);
    }

    /**
     * Carries one attempt's outcome from an upload method to checkUploadResult.
     */
    public static class UploadResult {
        public int statusCode = HttpURLConnection.HTTP_OK;
        public String responseBody;
        public Exception exception;
    }

    /**
     * Traced cases: status 500 with body "oops" sets success false, error code "HTTP RESPONSE
     * CODE:500" and message "oops", and returns false. Status 200 with an exception sets success
     * false and the exception's message, and returns false. Status 200 without an exception
     * returns true and leaves response as the server set it.
     */
    private static boolean checkUploadResult(ResponseDTO<String> response, UploadResult result) {
        boolean success = false;
        if (result.statusCode != HttpURLConnection.HTTP_OK) {
            response.setSuccess(false);
            response.setErrorCode("HTTP RESPONSE CODE:" + result.statusCode);

            // For a non-200 status, a non-blank body wins over the exception text as the error
            // message.
            if (StringUtils.isNotBlank(result.responseBody)) {
                response.setErrorMsg(result.responseBody);
            } else if (result.exception != null) {
                response.setErrorMsg(result.exception.getLocalizedMessage());
                LogUtils.error("checkSuccess: Upload error");
            }
        } else {
            if (result.exception != null) {
                response.setSuccess(false);
                response.setErrorMsg(result.exception.getLocalizedMessage());
                LogUtils.error("checkSuccess: Upload error");
            } else {
                success = true;
            }
        }
        return success;
    }
}
