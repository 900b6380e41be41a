/*
 * Wraps two coupon server calls in ApiClient requests that read a ResponseDTO<Coupon> and hand the
 * outcome to a Callback. For each call, a successful response passes getResult() to onSuccess, an
 * unsuccessful one becomes ApiError.fromResponse, and a thrown error becomes
 * ApiError.networkError.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import com.talnenia.ads.entity.Coupon;
import com.talnenia.lively.service.cloundapi.NewServerApi;

import net.torberen.mus.dto.ResponseDTO;

public class CouponHelper {

    /**
     * Takes the method and URL from ADS_GET_COUPON_ADMOB and sets no body.
     */
    public static void loadAdmobCoupon(
        final Callback<Coupon> callback) {
        // The anonymous TypeToken subclass keeps the full generic type ResponseDTO<Coupon> for
        // Gson.
        ApiClient.getInstance()
            .createRequest(NewServerApi.ADS_GET_COUPON_ADMOB.getMethod(),
                NewServerApi.ADS_GET_COUPON_ADMOB.getUrl(),
                new TypeToken<ResponseDTO<Coupon>>() {
                }.getType(),
                new RequestCallback<ResponseDTO<Coupon>>() {
                    @Override public void onSuccess(ResponseDTO<Coupon> dto) {
                        if (dto != null) {
                            if (dto.isSuccess()) {
                                callback.onSuccess(dto.getResult());
                            } else {
                                callback.onError(ApiError.fromResponse(dto));
                            }
                        }
                    }

                    @Override public void onError(Throwable e) {
                        callback.onError(ApiError.networkError());
                    }
                }).execute();
    }

    public static void verifyAdmobCoupon(final Coupon coupon,
        final Callback<Coupon> callback) {
        // Built without executing, so the coupon can be set as the body before execute is called.
        JsonRequest<ResponseDTO<Coupon>> request = ApiClient.getInstance()
            .createRequest(NewServerApi.ADS_VERTIFY_COUPON_ADMOB,
                new TypeToken<ResponseDTO<Coupon>>() {
                }.getType(),
                new RequestCallback<ResponseDTO<Coupon>>() {
                    @Override public void onSuccess(ResponseDTO<Coupon> dto) {
                        if (dto != null) {
                            if (dto.isSuccess()) {
                                callback.onSuccess(dto.getResult());
                            } else {
                                callback.onError(ApiError.fromResponse(dto));
                            }
                        }
                    }

                    @Override public void onError(Throwable e) {
                        callback.onError(ApiError.networkError());
                    }
                });
        request.setBody(coupon);
        request.execute();
    }
}
