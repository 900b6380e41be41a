package app.media;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * Copies a folder of the bundled assets, with everything under it, into the app's files folder
 * under the same name (assets "face" go to files/face).
 */
public class ResourceUnpacker {

    private ResourceUnpacker() {
    }

    public static void unpack(Context context, String assetDir) {
        try {
            copy(context.getAssets(), assetDir, new File(context.getFilesDir(), assetDir));
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("cannot unpack " + assetDir, e);
        }
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        InputStream in;
        try {
            in = assets.open(path);
        } catch (FileNotFoundException e) {
            // An empty folder lists no children and cannot be opened: nothing to copy.
            return;
        }
        try {
            FileUtils.copyInputStreamToFile(in, target);
        } finally {
            in.close();
        }
    }
}
