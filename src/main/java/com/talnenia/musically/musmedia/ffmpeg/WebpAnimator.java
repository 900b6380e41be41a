/*
 * Turns a video into a looping animated WebP. FFmpegServiceHelper extracts frames as fkWebp<n>.jpg
 * in the image directory; each is shrunk to half size and re-encoded as fkWebp<n>.webp, and a
 * webpmux executable stitches them. webpmux is copied from the APK assets into the app's private
 * bin directory and tied to the app version code through a SharedPreferences entry, so a new app
 * version reinstalls it. The frame count of 8 is fixed in both convertFramesToWebp and
 * getFrameWebpPaths, and the two must agree.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.FileHelper;
import app.media.StorageDirs;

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
import org.apache.commons.lang3.StringUtils;

public class WebpAnimator {

    /**
     * Returns the executable, installing it from assets/bin/<abi>/<name> when the file is absent
     * or the stored version differs. Each ABI candidate is tried in order until one copies and
     * chmods. Returns null if none succeeds or the ABI has no candidate.
     */
    public static File installWebpBinary(String binaryName, String versionPreferenceName) {
        boolean bSuccess = true;

        final String[] webPNames = getBinaryNamesForAbi(binaryName);
        if (webPNames.length == 0) {
            return null;
        }

        File webpFile = null;
        File webpDir = null;
        try {
            webpDir = ContextUtils.app().getDir("bin", Context.MODE_PRIVATE);
            webpFile = new File(webpDir, binaryName);
        } catch (Exception ex) {
            bSuccess = false;
            ex.printStackTrace();
            SharedPreferences preferences = ContextUtils.getPreferences("DataCollection");
            SharedPreferences.Editor edit = preferences.edit();
            StringBuilder eventValue = new StringBuilder();
            eventValue.append("webDir = ");
            eventValue.append((webpDir == null) ? "null" : webpDir.getAbsolutePath());
            eventValue.append("webPfile= " + binaryName);

            eventValue.append("webPNameslength =" + webPNames.length);
            edit.putString("WebPInstallFailed", eventValue.toString());
            edit.apply();
        }

        boolean needInstall = !(webpFile != null && webpFile.exists());
        if (needInstall || isBinaryOutdated(versionPreferenceName)) {
            AssetManager templateResources = ContextUtils.app().getAssets();
            for (String webPName : webPNames) {
                InputStream in = null;
                try {
                    in = templateResources.open("bin" + "/" + webPName);
                    FileUtils.copyInputStreamToFile(in, webpFile);

                    // A copied file is not executable, so chmod 0755 is needed before exec can run
                    // it.
                    String cmd = "chmod 0755 " + webpFile.getAbsolutePath();
                    Process p = Runtime.getRuntime().exec(cmd);
                    p.waitFor();
                    // update preference binary version
                    ContextUtils.getPreferences().edit().putInt(versionPreferenceName, AppConfig.getVersionCode()).apply();
                    bSuccess = true;
                } catch (Exception ex) {
                    String msg = "copy bin/" + webPName + " from asset error";
                    Log.e("musically", msg, ex);
                    bSuccess = false;
                } finally {
                    IOUtils.closeQuietly(in);
                }

                // Stop at the first candidate that installed, so a later candidate cannot reset
                // bSuccess.
                if (bSuccess) {
                    break;
                }
            }
        }

        // When no install was needed, bSuccess keeps its initial true value and the existing file
        // is returned.
        return bSuccess ? webpFile : null;
    }

    public static String getFrameWebpPath(int index) {
        File leftRootFile = new File(StorageDirs.getImageDir(), "fkWebp" + index + ".webp");
        return leftRootFile.getAbsolutePath();
    }

    /**
     * For each of the 8 frames, decodes fkWebp<i>.jpg, scales it to half width and height, and
     * writes it as WebP at quality 50. A frame that fails to decode throws inside the try and is
     * only logged; its .webp file was already created by the stream.
     */
    private static void convertFramesToWebp() {
        for (int i = 0; i < 8; i++) {
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(StorageDirs.getImageDir() + "/fkWebp" + i + ".webp"));
                final Bitmap image = BitmapFactory.decodeFile(StorageDirs.getImageDir() + "/fkWebp" + i + ".jpg");
                Matrix matrix = new Matrix();
                matrix.setScale(0.5f, 0.5f);
                Bitmap convertedImage = Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);
                // createBitmap may return the source bitmap itself, so the source is recycled only
                // when a distinct bitmap came back.
                if(convertedImage != null && convertedImage != image){
                    image.recycle();
                }
                convertedImage.compress(Bitmap.CompressFormat.WEBP, 50, bufferedOutputStream);
                convertedImage.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The jpg is deleted whether or not conversion succeeded.
            FileUtils.deleteQuietly(new File(StorageDirs.getImageDir() + "/fkWebp" + i + ".jpg"));
        }
    }

    /**
     * Clears the buffer and fills it with the process's stderr lines. A non-zero exit or any other
     * failure surfaces as a RuntimeException carrying that output. stderr is drained before
     * waitFor.
     */
    private static void runCommandCapturingOutput(String command, StringBuilder outputBuffer) {
        outputBuffer.setLength(0);
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            String buffer;
            while ((buffer = reader.readLine()) != null) {
                outputBuffer.append(buffer).append('\n');
            }
            int exit_status = process.waitFor();
            if (exit_status != 0) {
                throw new RuntimeException("webp error:\n" + outputBuffer.toString());
            }
        } catch (Throwable t2) {
            t2.printStackTrace();
            if (t2 instanceof RuntimeException) {
                throw (RuntimeException) t2;
            } else {
                throw new RuntimeException("webp error:" + outputBuffer.toString(), t2);
            }
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    private static boolean isBinaryOutdated(String preferenceName) {
        final SharedPreferences prefs = ContextUtils.getPreferences();
        // A missing key reads as 0 and is compared against the current version code.
        final int binaryVersion = prefs.getInt(preferenceName, 0);
        return binaryVersion != AppConfig.getVersionCode();
    }

    /**
     * Maps Build.CPU_ABI to asset paths. For example, "arm64-v8a" gives ["armeabi/webpmux"] and
     * "x86_64" gives ["x86/webpmux"]; any other ABI yields an empty array.
     */
    private static String[] getBinaryNamesForAbi(String actualName) {
        final String ffmpegAbi = Build.CPU_ABI;

        final List<String> resultNames = new ArrayList<String>(2);

        if (StringUtils.startsWith(ffmpegAbi, "x86")) {
            resultNames.add("x86/" + actualName);
        }

        if (StringUtils.startsWith(ffmpegAbi, "arm64")) {
            resultNames.add("armeabi" + "/" + actualName);
        } else if (StringUtils.startsWith(ffmpegAbi, "armeabi")) {
            resultNames.add("armeabi" + "/" + actualName);
        }

        return resultNames.toArray(new String[0]);
    }

    private static List<String> getFrameWebpPaths() {
        List<String> paths = new LinkedList<String>();
        for (int i = 0; i < 8; i++) {
            paths.add(getFrameWebpPath(i));
        }
        return paths;
    }

    /**
     * Returns without output if the input is missing. Any later failure only leaves the output
     * unproduced, because errors are logged, not thrown.
     */
    public static void createAnimatedWebp(String inputPath, String outputPath) {
        if (!FileHelper.exists(inputPath)) {
            return;
        }

        File animationFile = new File(outputPath);

        // pre-process the frames
        FFmpegServiceHelper.runWebFilter(inputPath, StorageDirs.getImageDir() + "/fkWebp");
        convertFramesToWebp();

        File webpmuxExe = installWebpBinary("webpmux", "webp_version_code_key");

        List<String> frameStrings = getFrameWebpPaths();
        if (webpmuxExe == null) {
            // remove temp frame files
            for (String frame : frameStrings) {
                FileUtils.deleteQuietly(new File(frame));
            }
            return;
        }

        StringBuilder commandBuilder = new StringBuilder();
        commandBuilder.append(webpmuxExe.getAbsolutePath());
        // Forward pass: frames 0 to 7, each shown for 100 ms. Every entry ends with " -frame " so
        // the next path follows it.
        commandBuilder.append(" -frame ");
        for (String frame : frameStrings) {
            commandBuilder.append(frame).append(" +100 -frame ");
        }

        // Backward pass over the reversed list [7..0]. Frame 7 is skipped because it just played.
        // Tracing indexCount, frames 6, 5, 4, 3 and 2 are appended, then at frame 1 indexCount
        // reaches 7 and the loop breaks.
        Collections.reverse(frameStrings);
        int indexCount = 0;
        for (String frame : frameStrings) {
            if (indexCount == 0) {
                indexCount++;
                continue;
            }
            indexCount++;
            if (indexCount == frameStrings.size() - 1) {
                break;
            }
            commandBuilder.append(frame).append(" +100 -frame ");
        }
        // Index 6 of the reversed list is frame 1, which ends the sequence with no trailing
        // -frame. The result is 0..7 then 6..1: 14 frames that ping-pong without repeating an
        // endpoint.
        commandBuilder.append(frameStrings.get(frameStrings.size() - 2)).append(" ").append("+100");

        // -loop 0 makes the animation repeat forever.
        commandBuilder.append(" -loop 0 -o ").append(animationFile.getAbsolutePath());


        final String webpCmd = commandBuilder.toString();
        Log.e("musically", webpCmd);
        try {
            // commandBuilder is reused as the output buffer; the command string was already taken
            // from it.
            runCommandCapturingOutput(webpCmd, commandBuilder);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        } finally {
            // remove temp frame files
            for (String frame : frameStrings) {
                FileUtils.deleteQuietly(new File(frame));
            }
        }
    }
}
