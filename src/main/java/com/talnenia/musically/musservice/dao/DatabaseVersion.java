package com.talnenia.musically.musservice.dao;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseVersion extends OrmLiteConfigUtil
{
    /**
     * Passed to the SQLite helper as the schema version. Raising it triggers onUpgrade with the
     * old and new numbers. Lowering it makes Android's default onDowngrade throw.
     */
    public static int getVersion() {
        return 201611221;
    }
}
