/*
 * Maps the option ids 1, 2, 221 and 222 to localized labels taken from the application context;
 * any other id gets an item with an empty label.
 */
package com.talnenia.chatsdk.chat.common.uis.iosdialog;

import android.content.Context;

import com.talnenia.chatsdk.R;
import com.talnenia.musically.common.utils.ContextUtils;

public class DialogItemFactory {

    public static DialogItem createItem(Integer id, Context context) {

        // Switching on the Integer unboxes it, so a null id throws NullPointerException.
        switch (id) {
            case 1:
                return new DialogItem(id, ContextUtils.app().getString(R.string.chat_im_take_photo));
            case 2:
                return new DialogItem(id, ContextUtils.app().getString(R.string.chat_im_from_library));
            case 221:
                return new DialogItem(id, ContextUtils.app().getString(R.string.chat_im_create_a_chat));
            case 222:
                return new DialogItem(id, ContextUtils.app().getString(R.string.chat_im_create_a_group));

            // Unknown ids still produce an item, so the dialog keeps one row per id, shown blank.
            default:
                return new DialogItem(id, "");
        }
    }
}
