package com.talnenia.musically.musservice.callback;

import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.ConfigItem;
import com.talnenia.musically.network.callback.ResultCallback;

import net.torberen.mus.dto.ConfigItemDTO;
import net.torberen.mus.dto.ResponseDTO;

/**
 * Turns a config answer into a ConfigItem, stores a successful one in the config cache under its
 * key, and hands the converted answer on.
 */
public class ConfigCallback implements ResultCallback<ResponseDTO<ConfigItemDTO>> {
    private final ResultCallback<ResponseDTO<ConfigItem>> callback;

    public ConfigCallback(ResultCallback<ResponseDTO<ConfigItem>> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ResponseDTO<ConfigItemDTO> result) {
        ResponseDTO<ConfigItem> converted = new ResponseDTO<>();
        converted.setSuccess(result.isSuccess());
        converted.setErrorCode(result.getErrorCode());
        converted.setErrorMsg(result.getErrorMsg());
        converted.setErrorTitle(result.getErrorTitle());
        ConfigItem item = ConfigItem.fromDTO(result.getResult());
        converted.setResult(item);
        if (result.isSuccess() && item != null) {
            ServiceLocator.getShareService().save(item);
        }
        if (callback != null) {
            callback.onResult(converted);
        }
    }
}
