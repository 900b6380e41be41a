/*
 * Callbacks for a tapped row's bound position and for loading more rows.
 */
package com.talnenia.lively.uikit.adapter.styleableMsgAdapter;

import android.view.View;

public interface OnMsgItemListener {

    public void onItemClick(View view, int position);

    public void onLoadMore();
}
