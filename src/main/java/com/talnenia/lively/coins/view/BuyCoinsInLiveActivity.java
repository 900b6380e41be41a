/*
 * Live-room variant of the coin purchase screen: uses a close-button layout and slides out toward
 * the bottom when finished.
 */
package com.talnenia.lively.coins.view;

import com.talnenia.lively.R;

/**
 * Buy Coins in Live Room
 */

public class BuyCoinsInLiveActivity extends BuyCoinsActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.live_layout_close_black;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.live_slide_out_to_bottom_fast);
    }


}
