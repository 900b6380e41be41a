/*
 * Declares callbacks for a click on a view at a position, and for cancellation.
 */
package com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter;

import android.view.View;

public interface MsgItemListener {
    void onItemClick(View v, int position);
    void onCancel();
}
