/*
 * Gives the current database schema version, 20161213, equal to the newest migration's version.
 */
package app.media;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class LiveDbConfigUtil extends OrmLiteConfigUtil {
    public static int getDbVersion() {
        return 20161213;
    }
}
