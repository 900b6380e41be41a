/*
 * Extends ORMLite's Android config utility and exposes a fixed integer version.
 */
package com.talnenia.lively.service.storage.helper;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DbConfigUtil extends OrmLiteConfigUtil {
    public static int getVersion() {
        return 20161213;
    }
}
