/*
 * Declares guest-auth HTTP calls as Retrofit form-encoded POSTs. Each returns a Call that sends
 * nothing until it is executed or enqueued. auth, register and account each post a phone number
 * with options. login and verifyPin post a request id and user id with either a challenge response
 * or a PIN.
 */
package com.digits.sdk.android;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.digits.sdk.android.models.AccountResponse;
import com.digits.sdk.android.models.AuthResponse;
import com.digits.sdk.android.models.RegisterResponse;
import com.digits.sdk.android.models.VerificationResponse;

public interface GuestAuthApiInterface {

    @FormUrlEncoded
    @POST("/1/sdk/login")
    Call<AuthResponse> auth(
            @Field("x_auth_phone_number") String phone,
            @Field("verification_type") String verificationType,
            @Field("lang") String lang);

    /**
     * The request id and user id pair identifies the pending verification that the code answers.
     */
    @FormUrlEncoded
    @POST("/auth/1/xauth_challenge.json")
    Call<VerificationResponse> login(@Field("login_verification_request_id") String requestId,
            @Field("login_verification_user_id") long userId,
            @Field("login_verification_challenge_response") String code);

    /**
     * The same pair as login, but the body carries a PIN instead of a challenge response.
     */
    @FormUrlEncoded
    @POST("/auth/1/xauth_pin.json")
    Call<VerificationResponse> verifyPin(@Field("login_verification_request_id") String requestId,
            @Field("login_verification_user_id") long userId,
            @Field("pin") String pin);

    /**
     * numeric is a boxed Boolean, so callers may pass null rather than a value.
     */
    @FormUrlEncoded
    @POST("/1.1/device/register.json")
    Call<RegisterResponse> register(@Field("raw_phone_number") String phone,
            @Field("text_key") String textKey, @Field("send_numeric_pin") Boolean numeric,
            @Field("lang") String lang, @Field("client_identifier_string") String cis,
            @Field("verification_type") String verificationType);

    @FormUrlEncoded
    @POST("/1.1/sdk/account.json")
    Call<AccountResponse> account(@Field("phone_number") String phoneNumber,
            @Field("numeric_pin") String numericPin);
}
