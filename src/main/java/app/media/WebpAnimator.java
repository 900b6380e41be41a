/*
 * Turns a source file into a looping animated WebP. Frames are read from the work directory as
 * fkWebp0.jpg onward, each is halved in size and saved as fkWebp<i>.webp, and then a bundled
 * webpmux binary stitches them into a back-and-forth animation. The binary is copied from the
 * app's assets for the device ABI. extractBinary caches that copy and repeats it only when the
 * version code stored under the given preference key differs from the running app's. JPEG frames
 * are deleted once converted, and WebP frames once the mux command has been attempted.
 */
package app.media;

import org.apache.commons.lang3.StringUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 将未压缩的视频压缩成webp.
 *
 */
public class WebpAnimator {

    /**
     * @see #getBinaryNames(String)
     * <p/>
     * Extract a binary from assets for the given binaryName
     */
    public static File extractBinary(final String binaryName, final String prefKey) {
        // Stays null when the ABI has no asset folder or the bin directory cannot be resolved.
        File out = null;

        final String[] binaryNames = getBinaryNames(binaryName);
        // An unsupported ABI gives an empty list, so the caller gets null.
        if (binaryNames.length == 0) {
            return out;

        }

        File binDir = null;
        File binaryPath = null;
        try {
            binDir = AppGlobals.getContext().getDir("bin", Context.MODE_PRIVATE);
            binaryPath = new File(binDir, binaryName);
            out = binaryPath;
        } catch (Exception e) {
            e.printStackTrace();
            // Records a diagnostic string in the DataCollection preferences under
            // WebPInstallFailed instead of failing outright.
            final SharedPreferences.Editor editor = AppGlobals.getPrefs("DataCollection").edit();
            editor.putString("WebPInstallFailed",
                    "webDir = " + (binDir == null ? "null" : binDir.getAbsolutePath()) +
                            "webPfile= " + binaryName + "webPNameslength" + " =" + binaryNames.length
            );
            editor.apply();
        }

        // Reuses the installed copy only if it exists and was written by the current app version.
        if (binaryPath != null && binaryPath.exists() && !isOutdated(prefKey)) {
            return out;
        }

        final AssetManager assetsManager = AppGlobals.getContext().getAssets();
        InputStream is = null;
        // Tries each ABI candidate in order; every one is copied to the same target file, and the
        // first successful copy returns.
        for (final String assetBinaryName : binaryNames) {
            try {

                is = assetsManager.open("bin/" + assetBinaryName);


                final File file = binaryPath;

                FileUtils.copyInputStreamToFile(is, file);
                // waitFor ensures the file is executable before it is returned.
                Runtime.getRuntime().exec("chmod 0755 " + file.getAbsolutePath()).waitFor();
                // Storing the version code makes later calls take the early return above.
                AppGlobals.getMtPrefs().edit().putInt(prefKey, AppHostConfig.getVersionCode()).apply();
                return file;
            } catch (final Exception e) {
                Log.e("appmedia", "copy bin/" + assetBinaryName + " from asset error", e);
            } finally {
                IOUtils.closeQuietly(is);
            }
        }

        // Reached only when every candidate asset failed to copy.
        return null;
    }

    private static String[] getBinaryNames(String binaryName) {
        final String cpuInfo = Build.CPU_ABI;
        final List<String> names = new ArrayList<>(2);

        // The x86 prefix also matches x86_64.
        if (StringUtils.startsWith(cpuInfo, "x86")) {
            names.add("x86/" + binaryName);
        }

        // Both arm64 and armeabi ABIs use the armeabi asset folder, and any other ABI adds
        // nothing.
        if (StringUtils.startsWith(cpuInfo, "arm64")) {
            names.add("armeabi/" + binaryName);
        } else if (StringUtils.startsWith(cpuInfo, "armeabi")) {
            names.add("armeabi/" + binaryName);
        }

        return names.toArray(new String[0]);
    }

    private static boolean isOutdated(final String prefKey) {
        // A missing key reads as 0, so a first install counts as outdated unless the version code
        // is 0.
        return AppGlobals.getMtPrefs().getInt(prefKey, 0) != AppHostConfig.getVersionCode();
    }

    private static void runCommand(final String command, final StringBuilder output) {
        // Clears the caller's buffer so it holds only this run's stderr.
        output.setLength(0);
        Process process = null;
        BufferedReader reader = null;
        int exitCode = 0;
        try {
            process = Runtime.getRuntime().exec(command);
            // Only stderr is drained and collected; stdout is not read.
            reader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }

            // A nonzero exit becomes a RuntimeException carrying the collected stderr.
            exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new RuntimeException("webp error:\n" + output.toString());
            }


        } catch (final Throwable t) {
            t.printStackTrace();
            // RuntimeExceptions, including the exit-code one, pass through unchanged; checked
            // errors are wrapped.
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException("webp error:" + output.toString(), t);
            }
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * Returns how many leading frames were converted: the index of the first failure, or 8 when
     * all succeed.
     */
    private static int convertFramesToWebp() {
        BufferedOutputStream fos;
        Bitmap bitmap;

        for (int i = 0; i < 8; i++) {
            fos = null;
            try {
                String path = StorageDirs.getWorkDir() + "/fkWebp" + i;
                fos = new BufferedOutputStream(new FileOutputStream(path + ".webp"));
                bitmap = BitmapFactory.decodeFile(path + ".jpg");

                Matrix matrix = new Matrix();
                float scale = 0.5f;
                matrix.setScale(scale, scale);
                Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The source is recycled only when createBitmap returned a new bitmap, since bm
                // may be the same instance.
                if (bm != null && bm != bitmap) {
                    bitmap.recycle();
                }
                bm.compress(Bitmap.CompressFormat.WEBP, 50, fos);
                bm.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                // Stops at the first failing frame, so later frames are never processed.
                return i;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs only after a successful conversion, because the catch block returns first.
            FileUtils.deleteQuietly(new File(StorageDirs.getWorkDir() + "/fkWebp" + i + ".jpg"));
        }
        return 8;
    }

    public static void writeAnimatedWebp(String srcPath, final String webpPath, float scaleRate) {

        if (!MediaFiles.fileExists(srcPath)) {
            return;
        }

        File gifFile = new File(webpPath);
        // The prefix passed here matches the fkWebp<i>.jpg names that convertFramesToWebp reads.
        FfmpegServiceClient.runWebpFilter(srcPath, StorageDirs.getWorkDir() + "/fkWebp", scaleRate);
        // The count of converted frames decides how many WebP paths are listed.
        int len = convertFramesToWebp();


        final File webp = WebpAnimator.extractBinary("webpmux", "webp_version_code_key");
        List<String> webpFilePaths = listFramePaths(len);

        // At least two frames are needed to build the forward-then-reverse sequence.
        if (webp == null || webpFilePaths == null || webpFilePaths.size() < 2) {
            return;
        }

        StringBuilder param = new StringBuilder();
        param.append(webp.getAbsolutePath()).append(" ");

        // Each frame gets a 100 ms duration, and every entry ends with "-frame" ready for the next
        // path.
        param.append("-frame ");
        for (String path : webpFilePaths) {
            param.append(path).append(" +").append(100).append(" -frame ");
        }

        // Append the frames again in reverse order so the animation plays back and forth
        int index = 0;
        // The list is reversed in place, and the finally block below deletes from this same list.
        Collections.reverse(webpFilePaths);
        for (String path : webpFilePaths) {
            // Skips the first reversed entry, the last frame, so it is not shown twice in a row.
            if (index == 0) {
                index++;
                continue;
            }
            index++;
            // With 8 frames this appends f6 down to f2 and breaks when f1 is reached, leaving f1
            // to be written without a trailing -frame.
            if (index == webpFilePaths.size() - 1) {
                break;
            }

            param.append(path).append(" +").append(100).append(" -frame ");
        }

        // For 8 frames this is f1, so the full order is f0..f7, f6..f1, and then the loop repeats.
        param.append(webpFilePaths.get(webpFilePaths.size() - 2)).append(" +").append(100);

        // -loop 0 makes webpmux loop the animation forever.
        param.append(" -loop 0 ").append("-o ").append(gifFile.getAbsolutePath());

        final String command = param.toString();
        Log.e("appmedia", command);

        final StringBuilder output = new StringBuilder();
        try {
            runCommand(command, output);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frame files are removed whether or not webpmux succeeded.
            for (final String path : webpFilePaths) {
                FileUtils.deleteQuietly(new File(path));
            }
        }
    }


    /**
     * @param frameCount number of frames
     * @return the webp paths of the first frameCount frames
     * @see #framePath
     */
    private static List<String> listFramePaths(int frameCount) {
        // A frameCount of 0 gives an empty list, which the caller rejects.
        final List<String> ret = new LinkedList<>();
        for (int fidx = 0; fidx < frameCount; fidx++) {
            ret.add(framePath(fidx));

        }
        return ret;
    }

    /**
     * Uses the same fkWebp<i>.webp naming that convertFramesToWebp writes.
     */
    public static String framePath(int fidx) {
        return new File(StorageDirs.getWorkDir(), "fkWebp" + fidx + ".webp").getAbsolutePath();
    }
}
