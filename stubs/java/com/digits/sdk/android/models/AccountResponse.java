// Stand-in for the Digits SDK's AccountResponse model (no Digits service answers here).
package com.digits.sdk.android.models;

public class AccountResponse {
}
