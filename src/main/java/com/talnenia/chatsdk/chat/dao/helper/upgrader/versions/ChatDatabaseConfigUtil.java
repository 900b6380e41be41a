/*
 * Holds the schema version numbers, which are compared as plain ints, and returns the newest as
 * the current one; main writes ORMLite's table config file.
 */
package com.talnenia.chatsdk.chat.dao.helper.upgrader.versions;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class ChatDatabaseConfigUtil extends OrmLiteConfigUtil {

    public static final int DB_VERSION_INIT = 20161116;

    public static final int DB_VERSION_20170210 = 20170210;

    public static final int DB_VERSION_20170306 = 20170306;



    public static void main(String[] args) throws SQLException, IOException {
        writeConfigFile("ormlite_config.txt");
    }


    public static int getCurrentDataBaseVersion(){
        return DB_VERSION_20170306;
    }
}
