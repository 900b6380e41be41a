// Stand-in for the ad SDK's AssetPathResolver: where the SDK keeps downloaded ad files (a folder under the app's files directory).
package app.media;

import android.content.Context;

import java.io.File;

public class AssetPathResolver {
    private static AssetPathResolver instance;

    private final PathResolver pathResolver;

    private AssetPathResolver(Context context) {
        pathResolver = new PathResolver(new File(context.getFilesDir(), "ads").getPath() + File.separator);
    }

    public static synchronized AssetPathResolver getInstance(Context context) {
        if (instance == null) {
            instance = new AssetPathResolver(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public PathResolver getPathResolver() {
        return pathResolver;
    }

    public String getBasePath() {
        return pathResolver.getBasePath();
    }

    /** Turns an ad file's name into its path. */
    public static class PathResolver {
        private final String basePath;

        PathResolver(String basePath) {
            this.basePath = basePath;
        }

        public String getBasePath() {
            return basePath;
        }

        public String resolve(String fileName) {
            return basePath + fileName;
        }
    }
}
