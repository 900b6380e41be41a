/*
 * Turns an account type code into a display hint string: code 2 gives the email string, code 4 the
 * phone string, and any other code gives null.
 */
package com.talnenia.musically.common.utils;

import com.talnenia.musically.common.R;

public class AccountHintUtils {

    public static String getHint(int type) {
        String hint = null;
        switch (type) {
            case 2:
                hint = ContextUtils.app().getString(R.string.email);
                break;
            case 4:
                hint = ContextUtils.app().getString(R.string.phone);
                break;
        }
        return hint;
    }
}
