/*
 * Uploads one file with a PUT to a presigned URL, copying headers from the parameter object, and
 * records the outcome in the given UploadResult instead of throwing; isSuccessful then reads that
 * result.
 */
package com.talnenia.chatsdk.chat.common.upload;

import java.util.Map;

import net.torberen.mus.dto.CloudUploadParam;

import okhttp3.Request;
import okhttp3.Response;

import app.media.HttpManager;

public class CloudUploader {

    public static void upload(CloudUploadParam cloudFileUpload, UploadResult result) {
        String contentMD5 = cloudFileUpload.getHeaders() != null
                ? (String) cloudFileUpload.getHeaders().get("Content-MD5") : null;

        try {
            FileRequestBody body = new FileRequestBody(result.file, contentMD5);

            Request.Builder request = new Request.Builder();
            if (cloudFileUpload.getHeaders() != null) {
                cloudFileUpload.getHeaders().remove("X-Requested-With");
                // Content-Length is left to OkHttp, which derives it from the body.
                cloudFileUpload.getHeaders().remove("Content-Length");
                for (Map.Entry entry : cloudFileUpload.getHeaders().entrySet()) {
                    // Each header is added in its own try, so one that fails, such as one with a
                    // null value, is skipped and the rest still go out.
                    try {
                        request.addHeader((String) entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            request.url(cloudFileUpload.getPresignedUrl()).put(body);
            Response response = HttpManager.getDefaultClient().newCall(request.build()).execute();
            int statusCode = response.code();
            String responseString = response.body().string();
            // Any status, 200 or not, is recorded here with its body.
            result.statusCode = statusCode;
            result.body = responseString;
        } catch (Exception e) {
            // Any exception, including a failure to read the file or reach the server, is recorded
            // with status -1.
            result.statusCode = -1;
            result.error = e;
        }
    }

    public static boolean isSuccessful(UploadResult result) {
        // Only exactly 200 counts; for example 201 or 204 returns false.
        return result.statusCode == 200 && result.error == null;
    }

}
