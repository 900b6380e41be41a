package com.talnenia.musically.musservice.callback;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.request.ProgressCallback;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import net.torberen.mus.dto.ResponseDTO;

import app.media.UploadCallback;
import app.media.VideoUploader;

/**
 * Uploads the files of a musical the server has just created (WebP cover, first frame, video) to
 * the tickets the answer carries. Progress reaches the listener as it goes, then the answer once,
 * carrying the upload's failure if a file could not be sent. Runs on the caller's thread.
 */
public class MusicalCloudUploader {

    private final ProgressCallback<ResponseDTO<Musical>> listener;

    public MusicalCloudUploader(ProgressCallback<ResponseDTO<Musical>> listener) {
        this.listener = listener;
    }

    public void uploadAll(ResponseDTO<Musical> responseDTO) {
        MusResponse<Musical> response = new MusResponse<Musical>();
        response.setSuccess(responseDTO.isSuccess());
        response.setErrorCode(responseDTO.getErrorCode());
        response.setErrorMsg(responseDTO.getErrorMsg());
        response.setErrorTitle(responseDTO.getErrorTitle());
        response.setResult(responseDTO.getResult());
        new VideoUploader(new UploadCallback<MusResponse<Musical>>() {
            @Override
            public void onProgress(int current, int total, double progress) {
                listener.onProgress(total, current, progress);
            }

            @Override
            public void onResult(MusResponse<Musical> uploaded) {
                ResponseDTO<Musical> result = new ResponseDTO<Musical>(uploaded.isSuccess(),
                        uploaded.getErrorMsg(), uploaded.getResult());
                result.setErrorCode(uploaded.getErrorCode());
                listener.onResult(result);
            }
        }).handleResponse(response);
    }
}
