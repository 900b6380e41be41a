/*
 * Extends OrmLiteConfigUtil and returns 20170901, the largest version any migration here reports.
 */
package app.media;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class ChatDatabaseConfigUtil extends OrmLiteConfigUtil {
    public static int getVersion(){
        return 20170901;
    }
}
