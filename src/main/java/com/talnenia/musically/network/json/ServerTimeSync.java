/*
 * Keeps a clock offset between this device and the server, and builds server-relative time from
 * it. syncServerTime requests the server time and passes its timestamp to setServerTime, which
 * stores the difference in memory and in preferences under "useful_time". currentTime adds that
 * difference to the local clock, loading the stored value whenever the in-memory one is zero.
 * Failed responses with error code 56001 also reset the offset from their timestamp, and failed
 * responses carrying one of four auth error codes are posted on the app event bus.
 */
package com.talnenia.musically.network.json;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.config.Apis;
import com.talnenia.musically.network.request.RequestFactory;
import com.talnenia.musically.network.request.TypeReferences;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import net.torberen.mus.dto.ResponseDTO;

import app.media.AppEventBus;

public class ServerTimeSync {
	//value 含义: 应该等于本地时间加它，才是服务器时间。即：当前时间 + 服务器时差。
	private static long timeOffset = 0;

	public static void syncServerTime() {
		requestServerTime(new ResultCallback<ResponseDTO<String>>() {
			@Override
			public void onResult(ResponseDTO<String> responseDTO) {
				// Only the response timestamp is used; the string body is ignored.
				setServerTime(responseDTO.getTimestamp().getTime());
			}
		}, new ErrorCallback(){
			@Override
			public void onRequestError(Exception e) {
				e.printStackTrace();
			}
		});
	}
	
    public static synchronized void setServerTime(long serverTime) {
    	// Example: a server time of 1,000,500 against a local time of 1,000,000 gives an offset of
    	// +500 ms.
    	timeOffset = serverTime - System.currentTimeMillis();
        ContextUtils.getPreferences().edit().putLong("useful_time", timeOffset).apply();
    }

    private static void requestServerTime(ResultCallback<ResponseDTO<String>> responseCallBack, ErrorCallback errorCallback) {
        RequestFactory.getInstance().createRequest(Apis.SERVER_TIME, TypeReferences.stringResponseRef(), responseCallBack, errorCallback).execute();
    }
    
    public static void handleTimeError(MusResponse musResponse) {
        if (!musResponse.isSuccess() && "56001".equals(musResponse.getErrorCode())) {
            setServerTime(musResponse.getTimestamp()); 
        }
    }

    public static void handleTimeError(ResponseDTO response) {
        if (!response.isSuccess() && "56001".equals(response.getErrorCode())) {
            setServerTime(response.getTimestamp().getTime());
        }
    }

	public static boolean isAuthError(String errorCode) {
		return "55001".equals(errorCode) || "55002".equals(errorCode)
				|| "55003".equals(errorCode) || "55005".equals(errorCode);
	}

    public static synchronized long currentTime() {
        long time = System.currentTimeMillis();
        // Zero doubles as "not loaded", so a real offset of exactly zero rereads preferences on
        // every call.
        if (timeOffset == 0) {
        	timeOffset = ContextUtils.getPreferences().getLong("useful_time", 0);
        }
    	return time + timeOffset;
    }

	public static void dispatchError(final MusResponse musResponse) {
		// Successful responses are never posted, even when they carry a matching code.
		if (!musResponse.isSuccess() && isAuthError(musResponse.getErrorCode())) {
			AppEventBus.getDefault().post(musResponse);
		}
	}

	public static void dispatchError(final ResponseDTO responseDTO) {
		if (!responseDTO.isSuccess() && isAuthError(responseDTO.getErrorCode())) {
			AppEventBus.getDefault().post(responseDTO);
		}
	}

}
