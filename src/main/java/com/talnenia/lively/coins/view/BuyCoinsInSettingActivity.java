/*
 * Settings-page variant of the coin purchase screen that only swaps in a back-arrow layout.
 */
package com.talnenia.lively.coins.view;

import com.talnenia.lively.R;

/**
 * Buy coins in Setting Page
 */
public class BuyCoinsInSettingActivity extends BuyCoinsActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.live_layout_arrow_back_black;
    }
}
