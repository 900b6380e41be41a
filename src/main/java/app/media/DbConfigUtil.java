/*
 * Extends OrmLite's configuration utility and exposes one fixed integer through getVersion.
 */
package app.media;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

/**
 * OrmLite 配置工具类
 */

public class DbConfigUtil extends OrmLiteConfigUtil {

    public static int getVersion() {
        return 201712141;
    }
}
