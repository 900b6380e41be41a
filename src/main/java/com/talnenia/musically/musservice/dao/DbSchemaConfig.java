/*
 * Extends the ORMLite config utility and exposes a fixed schema version number.
 */
package com.talnenia.musically.musservice.dao;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DbSchemaConfig extends OrmLiteConfigUtil {

    public static int getSchemaVersion() {
        return 201702141;
    }
}
