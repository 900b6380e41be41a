package com.talnenia.musically.alipush;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.PushClient;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.BindDeviceVo;

import app.media.RetrofitApiClient;
import app.media.AppHostConfig;
import app.media.AppGlobals;
import app.media.AndroidIdUtils;
import app.media.MessageService;
import app.media.SimpleSubscriber;

import rx.Observable;

/**
 * The message service of the push channel (ServiceRegistry's message class). init registers this
 * install with the push SDK; handleNavigate binds the device id it gave to the server at the
 * navigate entry handed over: bind_device for a logged-in user, bind_device_not_login for a guest.
 */
public class AliPushPluginProfile implements MessageService {
    private static final String TAG = "AliPushPluginProfile";

    private String deviceId;

    @Override
    public void init(Context context) {
        deviceId = PushClient.getInstance(context).register();
    }

    @Override
    public boolean isInitialized() {
        return deviceId != null;
    }

    @Override
    public String getMessageTag() {
        return "AliPush";
    }

    @Override
    public void onNavigate(BaseNavigateResult baseNavigateResult) {
    }

    /**
     * An entry that the navigation has not loaded yet binds nothing; the screen hands it over again
     * on its next start.
     */
    @Override
    public void handleNavigate(BaseNavigateResult navigateResult) {
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return;
        }
        BindDeviceVo bindDeviceVo = new BindDeviceVo();
        bindDeviceVo.setDeviceToken(deviceId);
        bindDeviceVo.setDeviceType("Android");
        bindDeviceVo.setActived(1);
        bindDeviceVo.setAppVersion(AppHostConfig.getVersionName());
        bindDeviceVo.setSource("mu");
        bindDeviceVo.setExtProp(AndroidIdUtils.getAndroidId(AppGlobals.getContext()) + " "
                + Build.MANUFACTURER + " " + Build.MODEL);
        APIService service = RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl());
        Observable<MusResponse<Boolean>> bind = AppGlobals.getCurrentUserId() == null
                ? service.unLoginBindDevice(navigateResult.getPath(), bindDeviceVo)
                : service.bindDevice(navigateResult.getPath(), bindDeviceVo);
        bind.subscribe(new SimpleSubscriber<MusResponse<Boolean>>() {
            @Override
            public void onNext(MusResponse<Boolean> response) {
                if (!response.isSuccess()) {
                    Log.w(TAG, "device bind refused: " + response.getErrorCode() + " " + response.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "device bind failed", e);
            }
        });
    }
}
