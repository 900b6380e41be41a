/*
 * Operations a coin store screen drives: querying products, refreshing, buying a chosen SkuDetails
 * from an Activity, and releasing.
 */
package com.talnenia.lively.coins.presenter;

import android.app.Activity;
import android.content.Context;

import com.talnenia.lively.livepay.util.SkuDetails;

public interface CoinPayment {
    void refreshCoins();

    void queryProducts(Context context);

    void purchase(Activity activity, SkuDetails coinSkuDetail);

    void release();
}
