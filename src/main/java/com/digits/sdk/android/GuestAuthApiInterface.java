package com.digits.sdk.android;

import a.b_2;

import com.digits.sdk.android.models.AccountResponse;
import com.digits.sdk.android.models.AuthResponse;
import com.digits.sdk.android.models.RegisterResponse;
import com.digits.sdk.android.models.VerificationResponse;

/**
 * The quoted strings name the fields sent, so changing them changes the request, while Java
 * parameter names do not matter.
 */
public interface GuestAuthApiInterface {

    @a.b.e
    @a.b.n(a = "/1/sdk/login")
    b_2<AuthResponse> auth(
            @a.b.c(a = "x_auth_phone_number") String phone,
            @a.b.c(a = "verification_type") String verificationType,
            @a.b.c(a = "lang") String lang);

    /**
     * login and verifyPin send the same request id and user id. They differ only in path and in
     * sending a challenge response versus a pin.
     */
    @a.b.e
    @a.b.n(a = "/auth/1/xauth_challenge.json")
    b_2<VerificationResponse> login(@a.b.c(a = "login_verification_request_id") String requestId,
            @a.b.c(a = "login_verification_user_id") long userId,
            @a.b.c(a = "login_verification_challenge_response") String code);

    @a.b.e
    @a.b.n(a = "/auth/1/xauth_pin.json")
    b_2<VerificationResponse> verifyPin(@a.b.c(a = "login_verification_request_id") String requestId,
            @a.b.c(a = "login_verification_user_id") long userId,
            @a.b.c(a = "pin") String pin);

    /**
     * numeric is a boxed Boolean and may be passed as null.
     */
    @a.b.e
    @a.b.n(a = "/1.1/device/register.json")
    b_2<RegisterResponse> register(@a.b.c(a = "raw_phone_number") String phone,
            @a.b.c(a = "text_key") String textKey, @a.b.c(a = "send_numeric_pin") Boolean numeric,
            @a.b.c(a = "lang") String lang, @a.b.c(a = "client_identifier_string") String cis,
            @a.b.c(a = "verification_type") String verificationType);

    @a.b.e
    @a.b.n(a = "/1.1/sdk/account.json")
    b_2<AccountResponse> account(@a.b.c(a = "phone_number") String phoneNumber,
            @a.b.c(a = "numeric_pin") String numericPin);
}
