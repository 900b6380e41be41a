/*
 * Contract a presenter drives for the coins screen: the balance, the SKU item list, and the
 * loading, empty and error toggles.
 */
package com.talnenia.lively.coins.view;

import com.talnenia.lively.base.view.BaseView;
import com.talnenia.lively.livepay.util.SkuDetails;

import java.util.List;

public interface CoinsView extends BaseView {
    void showBalance(long balance);

    void showCoinItems(List<SkuDetails> data);

    void showLoading(boolean isShow);

    void showEmpty(boolean isShow);

    void showError(boolean isShow);
}
