/*
 * Probes every camera and media codec into a serializable device map, which is kept in the
 * "devicemap" storage file and uploaded to a device service. From that map it picks a
 * preview/video size shared by all cameras, a frame-rate range and a display preview size, and
 * caches them in the app's SharedPreferences as "WxH" strings and ints. Server suggestions can
 * overwrite the same keys and set CAMERA_FROMSERVER, which changes how pickCompatibleSize behaves.
 * The static screenWidth/screenHeight fields are shared by the size selectors and by
 * saveDeviceMap, so setScreenSize should run first. registerCamera drives the flow: fetch
 * suggestions, check the permission, load or probe the map, recompute the cache if it is invalid,
 * then upload.
 */
package app.media;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import rx.schedulers.Schedulers;

public class CameraSettings {
    private static final String TAG = CameraSettings.class.getSimpleName();
    /**
     * Landscape screen size, with width as the longer side, set by setScreenSize. While both are
     * still 0, every aspect cross-product in selectBestSize is 0 == 0 and so matches. In
     * selectBestPreviewSize the 0/0 ratio is NaN, every comparison is false, and 4:3 wins.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    // Returns the first range above 30 fps; otherwise the range with the highest upper bound.
    public static int[] pickFpsRange(List<int[]> fpsRanges) {
        // Ranges come from the Camera API, where fps is scaled by 1000. Integer division means
        // 30000 gives 30, which is not above 30, while 31000 qualifies. With an equal upper bound
        // the earlier range is kept, and an empty list gives null.
        int[] result = null;
        Iterator iterator = fpsRanges.iterator();

        while(iterator.hasNext()) {
            int[] range = (int[])iterator.next();
            if (range[1] / 1000 > 30) {
                return range;
            }
            result = result == null ? range : (result[1] >= range[1] ? result : range);
        }

        return result;
    }

    /**
     * Deletes the probed device map when the stored version is blank or differs from the running
     * app version, so the next loadDeviceMap probes again. updateCameraInfo writes
     * CAMER_APPVERSION when it recomputes. A failed delete is ignored.
     */
    public static void clearStaleDeviceMap() {
        String appVersion = AppGlobals.getMtPrefs().getString("CAMER_APPVERSION", "");
        if(StringUtils3.isBlank(appVersion) || !appVersion.equals(AppHostConfig.getVersionName())) {
            try {
                File staleFile = new File(StorageDirs.getStorageDir(), "devicemap");
                if(staleFile.exists()) {
                    staleFile.delete();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Dropping CAMERA_BEST_SIZE and CAMERA_MAX_FPS makes loadCachedCameraInfo return null, which
     * forces updateCameraInfo to recompute. CAMERA_BEST_PREVIEWSIZE and the version key are left
     * in place.
     */
    private static void clearCachedCameraPrefs() {
        SharedPreferences.Editor editor = AppGlobals.getMtPrefs().edit();
        editor.remove("CAMER_BEST_VIDEO");
        editor.remove("CAMERA_BEST_SIZE");
        editor.remove("CAMERA_MAX_FPS");
        editor.remove("CAMERA_ENCODE");
        editor.remove("CAMERA_DECODE");
        editor.apply();
    }

    /**
     * The first pass keeps the widest size no wider than 1280 whose aspect matches the screen
     * exactly, compared by long cross-multiplication. Example on a 1920x1080 screen: 1280x720
     * matches because 1280*1080 == 720*1920 == 1382400.
     */
    public static Map<String, Object> selectBestSize(List<Map<String, Object>> sizes) {
        Map<String, Object> bestSize = null;
        if(sizes != null && !sizes.isEmpty()) {
            for (Map<String, Object> size : sizes) {
                if (((Integer) size.get("w")).intValue() <= 1280 && ((Number) size.get("w")).longValue() * screenHeight == ((Number) size.get("h")).longValue() * screenWidth && (bestSize == null || ((Integer) bestSize.get("w")).intValue() < ((Integer) size.get("w")).intValue())) {
                    bestSize = size;
                }
            }

            // Fallback: takes entries in list order up to the first one wider than 1280. On the
            // ascending list from intersectSizes this is the widest size at or below 1280. If even
            // the first entry is wider, the last entry is used.
            if (bestSize == null) {
                for (Map<String, Object> size : sizes) {
                    if (((Integer) size.get("w")).intValue() > 1280) {
                        break;
                    }
                    bestSize = size;
                }

                if (bestSize == null) {
                    bestSize = (Map) sizes.get(sizes.size() - 1);
                }
            }
        }

        return bestSize;
    }

    /**
     * Finds the widest exact 16:9 size and the widest exact 4:3 size, then returns whichever has
     * the aspect closer to the screen. A tie goes to 4:3 because the comparison is strict. If
     * neither aspect appears, it uses the same 1280 fallback as selectBestSize.
     */
    public static Map<String, Object> selectBestPreviewSize(List<Map<String, Object>> sizes) {
        Map<String, Object> bestSize = null;
        if(sizes != null && !sizes.isEmpty()) {
            Map<String, Object> bestSize16v9 = null;
            Map<String, Object> bestSize4v3 = null;
            for (Map<String, Object> size : sizes) {
                if (((Number) size.get("w")).longValue() * 9 == ((Number) size.get("h")).longValue() * 16) {
                    if ((bestSize16v9 == null) || (((Integer) bestSize16v9.get("w")) < ((Integer) size.get("w")))) {
                        bestSize16v9 = size;
                    }
                } else if (((Number) size.get("w")).longValue() * 3l == ((Number) size.get("h")).longValue() * 4l) {
                    if ((bestSize4v3 == null) || (((Integer) bestSize4v3.get("w")) < ((Integer) size.get("w")))) {
                        bestSize4v3 = size;
                    }
                }
            }
            if ((bestSize16v9 != null) && (bestSize4v3 != null) ) {
                // Example: a 1920x1080 screen gives 1.777. A 16:9 candidate differs by about 0,
                // while 4:3 (1.333) differs by 0.444, so 16:9 is chosen.
                float screenRatia = (float) screenWidth * 1.0f / screenHeight;
                float bestRatio = (float) (Integer) bestSize16v9.get("w") * 1.0f / (Integer) bestSize16v9.get("h");
                float minorRatio = (float) (Integer) bestSize4v3.get("w") * 1.0f / (Integer) bestSize4v3.get("h");

                bestSize = Math.abs(screenRatia - bestRatio) < Math.abs(screenRatia - minorRatio) ? bestSize16v9 : bestSize4v3;
            } else if (bestSize16v9 != null) {
                bestSize = bestSize16v9;
            } else if (bestSize4v3 != null) {
                bestSize = bestSize4v3;
            }

            if (bestSize == null) {
                for (Map<String, Object> size : sizes) {
                    if (((Integer) size.get("w")).intValue() > 1280) {
                        break;
                    }
                    bestSize = size;
                }

                if (bestSize == null) {
                    bestSize = (Map) sizes.get(sizes.size() - 1);
                }
            }
        }

        return bestSize;
    }

    /**
     * Rebuilds the derived settings from prefs. It returns null unless CAMERA_BEST_SIZE or
     * CAMERA_MAX_FPS exists, and each entry is added only when its stored value is non-blank or
     * positive.
     */
    static Map<String, Object> loadCachedCameraInfo(SharedPreferences prefs) {
        Object retMap = null;
        if(prefs.contains("CAMERA_BEST_SIZE") || prefs.contains("CAMERA_MAX_FPS")) {
            retMap = new HashMap();
            String bestSize = prefs.getString("CAMERA_BEST_SIZE", "");
            if(StringUtils3.isNotBlank(bestSize)) {
                // "1280x720" becomes {1280, 720}. The first two parts are parsed, so a malformed
                // value throws NumberFormatException.
                String[] fps = StringUtils3.splitByChar(bestSize, 'x');
                ((Map)retMap).put("CAMERA_BEST_SIZE", new int[]{Integer.parseInt(fps[0]), Integer.parseInt(fps[1])});
            }

            int maxFrameRate = prefs.getInt("CAMERA_MAX_FPS", 0);
            if(maxFrameRate > 0) {
                ((Map)retMap).put("CAMERA_MAX_FPS", Integer.valueOf(maxFrameRate));
            }

            String cacheSizes = prefs.getString("CAMER_BEST_VIDEO", "");
            if(StringUtils3.isNotBlank(cacheSizes)) {
                // addFirst reverses the stored order, which matches the reversed list
                // updateCameraInfo puts in its own result. So a reloaded map and a freshly
                // computed map list the video sizes the same way, largest first when the stored
                // string is ascending.
                LinkedList versionFlag = new LinkedList();
                String[] reg = StringUtils3.splitByChar(cacheSizes, '|');
                String[] entries = reg;
                int count = reg.length;

                for(int index = 0; index < count; ++index) {
                    String size = entries[index];
                    versionFlag.addFirst(new int[]{Integer.parseInt(StringUtils3.substringBefore(size, "x")), Integer.parseInt(StringUtils3.substringAfter(size, "x"))});
                }

                ((Map)retMap).put("CAMER_BEST_VIDEO", versionFlag);
            }

            String previewSizeValue = prefs.getString("CAMERA_BEST_PREVIEWSIZE", "");
            if(StringUtils3.isNotBlank(previewSizeValue)) {
                String[] previewParts = StringUtils3.splitByChar(previewSizeValue, 'x');
                ((Map)retMap).put("CAMERA_BEST_PREVIEWSIZE", new int[]{Integer.parseInt(previewParts[0]), Integer.parseInt(previewParts[1])});
            }
        }

        return (Map)retMap;
    }

    /**
     * When server suggestions have been saved, the first candidate is returned without matching.
     * Otherwise it returns the first size narrower than width whose aspect equals the target or is
     * within 0.15 of it. Example: for 1920x1080 (1.777), 1280x720 matches exactly and 1280x960
     * (1.333) does not.
     */
    public static int[] pickCompatibleSize(int width, int height, List<int[]> sizes) {
        if(AppGlobals.getMtPrefs().getBoolean("CAMERA_FROMSERVER", false)) {
            return sizes.get(0);
        } else {
            double target = (double)width * 1.0D / (double)height;
            if(sizes != null && sizes.size() > 0) {
                Iterator iterator = sizes.iterator();

                while(iterator.hasNext()) {
                    int[] size = (int[])iterator.next();
                    if(size[0] < width && ((long)size[0] * height == (long)width * size[1] || Math.abs((double)size[0] * 1.0D / (double)size[1] - target) < 0.15D)) {
                        return size;
                    }
                }
            }

            // No match: 4:3 gives 640x480, 16:9 gives 640x360, any other aspect returns the
            // request itself. For example 1440x1080 gives 640x480, since 1440*3 == 1080*4.
            return width * 3 != height * 4 ? (width * 9 != height * 16 ? new int[]{width, height} : new int[]{640, 360}) : new int[]{640, 480};
        }
    }

    /**
     * Stores the longer side as width regardless of orientation. Both (1080, 1920) and (1920,
     * 1080) give 1920x1080.
     */
    public static void setScreenSize(int w, int h) {
        if(w < h) {
            screenWidth = h;
            screenHeight = w;
        } else {
            screenWidth = w;
            screenHeight = h;
        }

    }

    /**
     * Null when the key is absent, including the empty map updateCameraInfo returns when nothing
     * could be probed.
     */
    public static int[] getCachedBestSize(Map<String, Object> cachedCameraInfo) {
        return (int[])cachedCameraInfo.get("CAMERA_BEST_SIZE");
    }

    public static List<int[]> getCachedVideoSizes(Map<String, Object> cachedCameraInfo) {
        return (List)cachedCameraInfo.get("CAMER_BEST_VIDEO");
    }

    /**
     * Synchronized so concurrent callers do not interleave the read-compute-write of the shared
     * prefs. The cached values are returned only if they exist and isCameraInfoValid agrees. That
     * check can itself clear the preview size once on Android M and later, forcing one recompute.
     */
    public static synchronized Map<String, Object> updateCameraInfo(Map<String, Object> dev) {
        SharedPreferences prefs = AppGlobals.getMtPrefs();
        Map cachedCameraInfo = loadCachedCameraInfo(prefs);
        if(cachedCameraInfo != null && isCameraInfoValid()) {
            return cachedCameraInfo;
        } else {
            List previewSizes = null;
            List commonVideoSizes = null;
            int[] previewFpsRange = null;
            // A caller-supplied map avoids a second file read or camera probe. With null, the map
            // is loaded, probing and saving it if the file is missing or unreadable.
            Map cameraInfo = dev == null?loadDeviceMap():dev;
            int cameraCount = Camera.getNumberOfCameras();
            // The loop reads "camera_0" through "camera_{n-1}"; a camera that could not be opened
            // while probing has no entry and is skipped.
            if(cameraInfo != null && !cameraInfo.isEmpty() && cameraCount != 0) {
                for(int i = 0; i < cameraCount; ++i) {
                    Map values = (Map)cameraInfo.get("camera_" + i);
                    if(values == null) {
                        continue;
                    }
                    List cameraPreviewSizes = (List) values.get("preview_sizes");
                    List videoSizes = (List)values.get("suppport_video_sizes");
                    List fpsRanges = (List)values.get("fps_ranges");
                    int[] fpsRange = (int[])values.get("preview_fps_range");
                    // Preview sizes are narrowed to those every probed camera supports. A camera
                    // with no video size list leaves the running video intersection unchanged.
                    if(previewSizes == null) {
                        previewSizes = cameraPreviewSizes;
                    } else {
                        previewSizes = intersectSizes(previewSizes, cameraPreviewSizes);
                    }

                    if(videoSizes != null) {
                        if(commonVideoSizes != null) {
                            commonVideoSizes = intersectSizes(commonVideoSizes, videoSizes);
                        } else {
                            commonVideoSizes = videoSizes;
                        }
                    }

                    // Each camera's candidate is its pickFpsRange choice, or else its current
                    // preview range. Across cameras, the range with the highest upper bound wins,
                    // and the earlier camera keeps ties. Example: camera 0 offers 30000 and camera
                    // 1 offers 24000, so camera 0's range stays.
                    int[] suitableRange = pickFpsRange(fpsRanges);
                    if(suitableRange != null) {
                        fpsRange = suitableRange;
                    }

                    if(previewFpsRange != null && previewFpsRange[1] >= fpsRange[1]) {
                        fpsRange = previewFpsRange;
                    }

                    previewFpsRange = fpsRange;
                }

                // The recording size must be valid for both preview and video on every camera. If
                // there is no video list, intersectSizes returns the preview list unsorted.
                Map bestSize = selectBestSize(intersectSizes(previewSizes, commonVideoSizes));
                SharedPreferences.Editor editor = prefs.edit();
                cachedCameraInfo = new HashMap();
                if(bestSize != null) {
                    editor.putString("CAMERA_BEST_SIZE", bestSize.get("w") + "x" + bestSize.get("h"));
                    cachedCameraInfo.put("CAMERA_BEST_SIZE", new int[]{((Integer)bestSize.get("w")).intValue(), ((Integer)bestSize.get("h")).intValue()});
                } else {
                    // Blank or zero values are still written, so the keys exist and the next
                    // loadCachedCameraInfo returns a non-null map.
                    editor.putString("CAMERA_BEST_SIZE", "");
                }

                if(previewFpsRange != null) {
                    editor.putInt("CAMERA_MAX_FPS", previewFpsRange[1]);
                    cachedCameraInfo.put("CAMERA_MAX_FPS", Integer.valueOf(previewFpsRange[1]));
                } else {
                    editor.putInt("CAMERA_MAX_FPS", 0);
                }

                if(commonVideoSizes != null) {
                    StringBuilder videoSizesBuilder = new StringBuilder();
                    LinkedList videoSizeList = new LinkedList();
                    Iterator iterator = commonVideoSizes.iterator();

                    while(iterator.hasNext()) {
                        Map size = (Map)iterator.next();
                        // Sizes narrower than 320 are dropped. Example: [176x144, 320x240,
                        // 1280x720] is stored as "320x240|1280x720|" with a trailing separator,
                        // and the list becomes [1280x720, 320x240].
                        if(((Integer)size.get("w")).intValue() >= 320) {
                            videoSizesBuilder.append(((Integer)size.get("w")).intValue()).append("x").append(((Integer)size.get("h")).intValue()).append("|");
                            videoSizeList.addFirst(new int[]{((Integer)size.get("w")).intValue(), ((Integer)size.get("h")).intValue()});
                        }
                    }

                    editor.putString("CAMER_BEST_VIDEO", videoSizesBuilder.toString());
                    cachedCameraInfo.put("CAMER_BEST_VIDEO", videoSizeList);
                }

                Map bestPreviewSize = selectBestPreviewSize(previewSizes);
                if(bestPreviewSize != null) {
                    editor.putString("CAMERA_BEST_PREVIEWSIZE", bestPreviewSize.get("w") + "x" + bestPreviewSize.get("h"));
                    cachedCameraInfo.put("CAMERA_BEST_PREVIEWSIZE", new int[]{((Integer)bestPreviewSize.get("w")).intValue(), ((Integer)bestPreviewSize.get("h")).intValue()});
                }

                // Recording the version keeps clearStaleDeviceMap from deleting the device map
                // until the app version changes.
                editor.putString("CAMER_APPVERSION", AppHostConfig.getVersionName());
                editor.apply();
            } else {
                // Nothing is written here, so the next call tries again.
                cachedCameraInfo = Collections.emptyMap();
            }

            return cachedCameraInfo;
        }
    }

    /**
     * Keeps the entries of array2 whose "WxH" key also appears in array1, preserving array2's map
     * objects and any duplicates, then sorts ascending by width and then height. Example:
     * [1280x720, 640x480] with [640x480, 1920x1080, 1280x720] gives [640x480, 1280x720]. An empty
     * or null array2 returns array1 as is, unsorted.
     */
    static List<Map<String, Object>> intersectSizes(List<Map<String, Object>> array1, List<Map<String, Object>> array2) {
        if(array2 != null && !array2.isEmpty()) {
            List retList = new LinkedList();
            HashSet lookup1 = new HashSet();
            StringBuilder keyBuilder = new StringBuilder();
            Iterator iterator = array1.iterator();

            while(iterator.hasNext()) {
                Map key = (Map)iterator.next();
                keyBuilder.setLength(0);
                // The key is built from the boxed values' string forms, so 1280 and 720 give
                // "1280x720". The builder is reset on each pass so keys do not run together.
                keyBuilder.append(key.get("w")).append('x').append(key.get("h"));
                lookup1.add(keyBuilder.toString());
            }

            iterator = array2.iterator();

            while(iterator.hasNext()) {
                Map candidate = (Map)iterator.next();
                keyBuilder.setLength(0);
                keyBuilder.append(candidate.get("w")).append('x').append(candidate.get("h"));
                if(lookup1.contains(keyBuilder.toString())) {
                    retList.add(candidate);
                }
            }

            // Sort by width, then by height
            Collections.sort(retList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> c1, Map<String, Object> c2) {
                    int v = 0;
                    if (((Integer) c1.get("w")).intValue() < ((Integer) c2.get("w")).intValue()) {
                        v = -1;
                    } else if (((Integer) c1.get("w")).intValue() == ((Integer) c2.get("w")).intValue()) {
                        v = 0;
                    } else {
                        v = 1;
                    }
                    if (v == 0) {
                        if (((Integer) c1.get("h")).intValue() < ((Integer) c2.get("h")).intValue()) {
                            v = -1;
                        } else if (((Integer) c1.get("h")).intValue() == ((Integer) c2.get("h")).intValue()) {
                            v = 0;
                        } else {
                            v = 1;
                        }
                    }
                    return v;
                }

            });
            return retList;
        } else {
            return array1;
        }
    }

    private static void markRegistered() {
        AppGlobals.getMtPrefs().edit().putBoolean("CAMERA_REGISTERED", true).apply();
    }

    /**
     * Asks the device service for settings suggested for "MANUFACTURER MODEL", passing the current
     * time in milliseconds. The response is handled on an io scheduler thread, and errors are only
     * logged.
     */
    public static void fetchSuggestInfo() {
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        NavigatorClient.getInstance().createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getDeviceHost()).getSuggestInfo(device, (new Date()).getTime()).observeOn(Schedulers.io()).subscribe(new SimpleSubscriber<Map>() {
            @Override
            public void onNext(Map data) {
                // onNext delegates here, and the helper calls super.onNext, so the base
                // subscriber's handling still runs.
                this.handleSuggestResponse(data);
            }

            public void handleSuggestResponse(Map data) {
                super.onNext(data);
                if(data != null) {
                    Boolean e = (Boolean)data.get("success");
                    // The player type is applied from every non-null response, whether or not it
                    // succeeded.
                    CameraSettings.applyPlayerType(data);
                    // On failure the server's registered flag is mirrored and CAMERA_FROMSERVER is
                    // cleared, so pickCompatibleSize goes back to its own aspect matching.
                    if(!e.booleanValue()) {
                        Boolean registered = (Boolean)data.get("registered");
                        SharedPreferences mtEnv = AppGlobals.getMtPrefs();
                        mtEnv.edit().putBoolean("CAMERA_REGISTERED", registered).apply();
                        mtEnv.edit().putBoolean("CAMERA_FROMSERVER", Boolean.FALSE).apply();
                    } else {
                        CameraSettings.saveSuggestInfo((Map)data.get("suggest_info"));
                        AppGlobals.getMtPrefs().edit().putBoolean("CAMERA_REGISTERED", true).apply();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }
        });
    }

    /**
     * A missing "playerType" key stores 0.
     */
    public static void applyPlayerType(Map data) {
        int mentionPlayerType = 0;
        if(data.containsKey("playerType")) {
            mentionPlayerType = NumberConverter.toInteger(data.get("playerType"));
        }

        AppPrefs.getInstance().setMentionDevicePlayerType(mentionPlayerType);
    }

    /**
     * Writes each suggested value only when present, into the same keys updateCameraInfo uses, so
     * loadCachedCameraInfo then returns the server's choices. Example: preview_size {w:1280,h:720}
     * stores CAMERA_BEST_SIZE "1280x720". The video size is stored as a single "WxH" with no "|"
     * separator.
     */
    public static void saveSuggestInfo(Map suggestInfo) {
        if(suggestInfo != null) {
            SharedPreferences prefs = AppGlobals.getMtPrefs();
            // getValue returns null for a null map, so a missing nested "preview_size" or
            // "video_size" just yields null lookups.
            Map previewSize = (Map)getValue(suggestInfo, "preview_size");
            Integer previewSizeW = NumberConverter.toInteger(getValue(previewSize, "w"));
            Integer previewSizeH = NumberConverter.toInteger(getValue(previewSize, "h"));
            Map videoSize = (Map)getValue(suggestInfo, "video_size");
            Integer videoSizeW = NumberConverter.toInteger(getValue(videoSize, "w"));
            Integer videoSizeH = NumberConverter.toInteger(getValue(videoSize, "h"));
            String encode = (String)getValue(suggestInfo, "encode");
            String decode = (String)getValue(suggestInfo, "decoder");
            Boolean enableRecordingHint = (Boolean)getValue(suggestInfo, "setRecordingHint");
            Boolean maskable = (Boolean)getValue(suggestInfo, "facemask");
            Boolean pictureSizeCompatible = (Boolean)getValue(suggestInfo, "picture_size_compatible");
            Boolean enableNativeRecordPerSDK =(Boolean)getValue(suggestInfo, "shouldUserVideoExport");
            SharedPreferences.Editor edit = prefs.edit();
            if(previewSizeW != null && previewSizeH != null) {
                edit.putString("CAMERA_BEST_SIZE", previewSizeW + "x" + previewSizeH);
            }

            if(videoSizeW != null && videoSizeH != null) {
                edit.putString("CAMER_BEST_VIDEO", videoSizeW + "x" + videoSizeH);
            }

            if(encode != null) {
                edit.putString("CAMERA_ENCODE", encode);
            }

            if(decode != null) {
                edit.putString("CAMERA_DECODE", decode);
            }

            if(enableRecordingHint != null) {
                edit.putBoolean("CAMERA_SET_RECORDING_HINT", enableRecordingHint.booleanValue());
            }

            if(maskable != null) {
                edit.putBoolean("facemask", maskable.booleanValue());
            }

            if(pictureSizeCompatible != null) {
                edit.putBoolean("CAMERA_PICTURE_SIZE_COMPAT", pictureSizeCompatible.booleanValue());
            }
            if(enableNativeRecordPerSDK != null) {
                edit.putBoolean("CAMERA_USE_VIDEO_EXPORT", enableNativeRecordPerSDK.booleanValue());
            }
            // Set even when no field was present, which switches pickCompatibleSize to returning
            // the first size.
            edit.putBoolean("CAMERA_FROMSERVER", Boolean.valueOf(true));
            edit.apply();
        }

    }

    public static Object getValue(Map map, String key) {
        return map != null && map.containsKey(key)? map.get(key):null;
    }

    /**
     * Valid only when a preview size is stored. Before Android M that is enough. On M and later
     * the first such check instead clears the preview size and sets camera_has_been_corrected,
     * returning false once so the values are recomputed, and later checks pass.
     */
    public static boolean isCameraInfoValid() {
        boolean available = false;

        SharedPreferences prefs = AppGlobals.getMtPrefs();
        boolean corrected = prefs.getBoolean("camera_has_been_corrected", false);
        if (!StringUtils3.isBlank(prefs.getString("CAMERA_BEST_PREVIEWSIZE", ""))) {
            if(corrected || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                available = true;
            } else {
                // commit writes synchronously, so the cleared value and the flag are on disk
                // before updateCameraInfo runs. The two commits are separate writes.
                prefs.edit().putString("CAMERA_BEST_PREVIEWSIZE", "").commit();
                prefs.edit().putBoolean("camera_has_been_corrected", true).commit();
            }
        }

        return available;
    }

    public static void registerCamera() {
        SharedPreferences prefs = AppGlobals.getMtPrefs();
        Boolean isRegistered = Boolean.valueOf(prefs.getBoolean("CAMERA_REGISTERED", false));
        Boolean isFromServer = Boolean.valueOf(prefs.getBoolean("CAMERA_FROMSERVER", false));

        // The suggestion request is sent before, and regardless of, the permission check.
        fetchSuggestInfo();
        try {
            boolean permitted = true;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A result of 0 counts as granted. If the check throws, the flow continues as if
                // permitted.
                permitted = ContextHelper.checkPermission(AppGlobals.getContext(), "android.permission.CAMERA") == 0;
            }

            if(!permitted) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map is loaded once and reused for the recompute and the upload, so the cameras are
        // probed at most once here.
        Map dev = loadDeviceMap();
        if(!isCameraInfoValid()) {
            updateCameraInfo(dev);
        }

        uploadDeviceMap(dev);
    }

    /**
     * Deserializes the device map from the "devicemap" file. If reading fails in any way, the file
     * is deleted and a fresh probe is saved and returned. A missing file also triggers a fresh
     * probe, so the result is never null.
     */
    public static Map<String, Object> loadDeviceMap() {
        File cacheFile = new File(StorageDirs.getStorageDir(), "devicemap");
        Object dev;
        if (cacheFile.exists()) {
            ObjectInputStream is = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cacheFile);
                is = new ObjectInputStream(fis);
                dev = (Map) is.readObject();
                is.close();
            } catch (Exception e) {
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(fis);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }

                Log.e("videoapp", "find device map from file error" + cacheFile.getAbsolutePath(), e);
                dev = new HashMap();
                saveDeviceMap((Map) dev);
            } finally {
                IOUtils.closeQuietly(is);
            }
        } else {
            dev = new HashMap();
            saveDeviceMap((Map) dev);
        }

        return (Map) dev;
    }

    /**
     * Fills the given map in place with the device name, the current static screen size, one
     * "camera_i" entry per openable camera and the codec list, then serializes it. If the write
     * fails, the partial file is removed, but the caller's map stays populated.
     */
    public static void saveDeviceMap(Map<String, Object> dev) {
        dev.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        Map screenResolution = new HashMap();
        screenResolution.put("w", Integer.valueOf(screenWidth));
        screenResolution.put("h", Integer.valueOf(screenHeight));
        collectCameraInfo(dev);
        collectCodecInfo(dev);
        dev.put("screen_resolution", screenResolution);
        ObjectOutputStream os = null;
        File dest = new File(StorageDirs.getStorageDir(), "devicemap");

        try {
            os = new ObjectOutputStream(new FileOutputStream(dest));
            os.writeObject(dev);
            os.close();
        } catch (IOException e) {
            IOUtils.closeQuietly(os);
            if (dest.exists()) {
                dest.delete();
            }

            Log.e("videoapp", "write device map to file:" + dest.getAbsolutePath() + " error", e);
        } finally {
            IOUtils.closeQuietly(os);
        }

    }

    /**
     * Registers the probed map with the device service. On success the suggestions are stored and
     * the device is marked registered. On failure or error the cached sizes are cleared so they
     * are recomputed later.
     */
    public static void uploadDeviceMap(Map<String, Object> dev) {
        NavigatorClient.getInstance().createService(APIServiceV2.class, Schedulers.io(), AppHostConfig.getDeviceHost()).registerDevice(dev).observeOn(Schedulers.io()).subscribe(new SimpleSubscriber<Map>() {
            @Override
            public void onNext(Map data) {
                this.handleRegisterResponse(data);
            }

            public void handleRegisterResponse(Map data) {
                super.onNext(data);
                Boolean success = (Boolean)data.get("success");
                if(success == null || !success.booleanValue()) {
                    clearCachedCameraPrefs();
                }

                if(success != null && success.booleanValue()) {
                    CameraSettings.saveSuggestInfo((Map)data.get("suggest_info"));
                    CameraSettings.markRegistered();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                clearCachedCameraPrefs();
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens each camera only long enough to read its parameters. The finally block releases it
     * before the parameters are used, and a camera that fails to open is skipped, which leaves a
     * gap in the "camera_i" keys.
     */
    public static void collectCameraInfo(Map<String, Object> dev) {
        int numberOfCameras = Camera.getNumberOfCameras();

        for(int i = 0; i < numberOfCameras; ++i) {
            Camera camera = null;
            Camera.Parameters params = null;
            try {
                camera = Camera.open(i);
                params = camera.getParameters();
            } catch (final Exception e) {
                continue;
            } finally {
                if (camera != null) {
                    try {
                        camera.stopPreview();
                    } catch (final Exception e) {
                    }
                    try {
                        camera.release();
                    } catch (final Exception e) {
                    }
                }
            }
            List videoSizes = params.getSupportedVideoSizes();
            List sizes = params.getSupportedPreviewSizes();
            // Seeded from the first supported range, then overwritten by getPreviewFpsRange with
            // the camera's current range, scaled by 1000.
            int[] minAndMax = new int[2];
            List fpsRanges = params.getSupportedPreviewFpsRange();
            if(fpsRanges.size() > 0) {
                minAndMax[0] = ((int[])fpsRanges.get(0))[0];
                minAndMax[1] = ((int[])fpsRanges.get(0))[1];
            }

            params.getPreviewFpsRange(minAndMax);
            List previewSizes = new LinkedList();
            List supportedVideoSizes = new LinkedList();
            Iterator iterator;
            Camera.Size s;
            if(videoSizes != null) {
                iterator = videoSizes.iterator();

                while(iterator.hasNext()) {
                    s = (Camera.Size)iterator.next();
                    int width = s.width;
                    int height = s.height;
                    // Sizes are copied into maps with Integer "w"/"h" values, so they serialize
                    // and match the Integer casts used when sizes are read back.
                    Map sizeMap = new HashMap();
                    sizeMap.put("w", Integer.valueOf(width));
                    sizeMap.put("h", Integer.valueOf(height));
                    supportedVideoSizes.add(sizeMap);
                }
            }

            if(sizes != null) {
                iterator = sizes.iterator();

                while(iterator.hasNext()) {
                    s = (Camera.Size)iterator.next();
                    int width = s.width;
                    int height = s.height;
                    Map mapSize = new HashMap();
                    mapSize.put("w", Integer.valueOf(width));
                    mapSize.put("h", Integer.valueOf(height));
                    previewSizes.add(mapSize);
                }
            }

            dev.put("camera_" + i, buildCameraInfo(previewSizes, supportedVideoSizes, fpsRanges, minAndMax));
        }

    }

    /**
     * The key names must match what updateCameraInfo reads, including the "suppport_video_sizes"
     * spelling.
     */
    private static Map<String, Object> buildCameraInfo(List<Map<String, Object>> previewSize, List<Map<String, Object>> videoSizes, List<int[]> fpsRanges, int[] previewFpsRange) {
        Map cameraInfo = new HashMap();
        cameraInfo.put("preview_sizes", previewSize);
        cameraInfo.put("suppport_video_sizes", videoSizes);
        cameraInfo.put("fps_ranges", fpsRanges);
        cameraInfo.put("preview_fps_range", previewFpsRange);
        return cameraInfo;
    }

    /**
     * Records every codec the platform lists, encoders and decoders alike, with its name,
     * supported types when present, and an encoder flag. With no codecs the "codecs" key is not
     * set.
     */
    private static void collectCodecInfo(Map<String, Object> dev) {
        int codeCount = MediaCodecList.getCodecCount();
        if(codeCount >= 1) {
            List encoders = new LinkedList();

            for(int i = 0; i < codeCount; ++i) {
                Map codecInfo = new HashMap();
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                codecInfo.put("name", info.getName());
                String[] mimes = info.getSupportedTypes();
                if(mimes != null) {
                    codecInfo.put("mime", mimes);
                }

                codecInfo.put("encoder", Boolean.valueOf(info.isEncoder()));
                encoders.add(codecInfo);
            }

            dev.put("codecs", encoders);
        }

    }

}
