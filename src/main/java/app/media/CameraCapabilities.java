/*
 * Gathers each camera's supported preview sizes, video sizes and frame-rate ranges plus the
 * device's codec list, keeps them in a serialized device map file, and derives from them a video
 * size, a preview size and a maximum frame rate that it stores in shared preferences.
 * detectCameraConfig drives the flow: it returns the preference cache once a preview size is
 * stored, otherwise it reads or rebuilds the device map through readDeviceMap, writeDeviceMap and
 * collectCameraInfo, intersects the per-camera lists with intersectSizes and picks sizes with
 * pickBestVideoSize and pickBestPreviewSize. The static screen dimensions are shared state, so
 * setScreenSize must run before sizes are picked or the device map is written.
 */
package app.media;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

/**
 * Detect device media capability and select best render size
 */
public class CameraCapabilities {
    private static final String TAG = CameraCapabilities.class.getSimpleName();
    /**
     * Hold the larger and smaller screen dimension whatever the orientation; both are zero until
     * setScreenSize is called, and with zeros every size passes the aspect test in
     * pickBestVideoSize because both products are zero.
     */
    public static int screenShort, screenLong;

    /**
     * 查找最佳的帧率：
     * 遇到最大帧率超过30的范围直接返回，否则返回最大帧率最高的范围
     */
    public static int[] pickMaxFpsRange(List<int[]> sizeList) {
        int[] fixedRange = null;
        for (int[] ints : sizeList) {
            //超过30帧的范围直接使用
            if (ints[1] / 1000 > 30) {
                return ints;
            }
            //否则找最大帧率最高的
            if (fixedRange == null || fixedRange[1] < ints[1]) {
                fixedRange = ints;
            }
        }
        // Null only when the list is empty; otherwise the range with the greatest upper bound, the
        // earliest one on ties since the comparison is strict.
        return fixedRange;
    }

    /**
     * 对帧率进行排序
     */
    private static List<int[]> sortRangesByMin(List<int[]> rangeList) {
        // Sorts the caller's list in place by lower bound ascending and returns that same list, so
        // the tie rule in findClosestRange depends on this order.
        Collections.sort(rangeList, new Comparator<int[]>() {
            @Override
            public int compare(int[] o1, int[] o2) {
                return compareRanges(o1, o2);
            }

            public int compareRanges(int[] r1, int[] r2) {
                return r1[0] - r2[0];
            }
        });
        return rangeList;
    }

    /**
     * 给定一个帧率，找到一个帧率范围里最接近的帧率
     */
    private static int[] findClosestRange(List<int[]> rangeList, int targetFps) {
        List<Integer> delta = new ArrayList<Integer>();
        for (int[] range : rangeList) {
            // Distance is measured from each range's lower bound only; the upper bound plays no
            // part.
            delta.add(Math.abs(range[0] - targetFps));
        }
        int index = 0;
        int minDelta = delta.get(index);
        for (int i = 1; i < delta.size(); i++) {
            // Using <= lets a later entry win ties; with sorted lower bounds 10, 20, 30 and target
            // 25 the deltas are 15, 5, 5, so index 2 (lower bound 30) is returned.
            if (delta.get(i) <= minDelta) {
                minDelta = delta.get(i);
                index = i;
            }
        }
        return rangeList.get(index);
    }


    /**
     * 查找预览的帧率范围
     */
    public static int[] pickPreviewFpsRange(List<int[]> rangeList, int targetFps) {
        if (rangeList == null || rangeList.isEmpty()) {
            return null;
        }
        //帧率范围 和 固定帧率分离
        List<int[]> variableFpsRange = new ArrayList<int[]>();
        List<int[]> fixRangeList = new ArrayList<int[]>();
        for (int[] range : rangeList) {
            // Equal bounds mark a fixed rate and anything else counts as variable; variable ranges
            // are preferred below even when a fixed rate matches the target exactly.
            if (range[0] == range[1]) {
                fixRangeList.add(range);
            } else {
                variableFpsRange.add(range);
            }
        }
        //对range进行排序
        sortRangesByMin(fixRangeList);
        sortRangesByMin(variableFpsRange);
        //然后找一个最接近帧率的
        if (variableFpsRange.size() > 1) {
            //先查找range
            return findClosestRange(variableFpsRange, targetFps);
        } else if (variableFpsRange.size() == 1) {
            return variableFpsRange.get(0);
        } else if (fixRangeList.size() > 1) {
            //查找固定帧率
            return findClosestRange(fixRangeList, targetFps);
        } else if (fixRangeList.size() == 1) {
            return fixRangeList.get(0);
        } else {
            MusLogger.error(TAG, "Fatal error!!!SupportedFpsRange is null");
            return null;
        }
    }



    /**
     * Try to find video size which :
     * 1. Has the aspect ratio of the screen;
     * 2. Has maximum width;
     * 3. Width not more than 1280
     */
    public static Map<String, Object> pickBestVideoSize(List<Map<String, Object>> videoSizes) {
        Map<String, Object> bestSize = null;

        if (videoSizes == null || videoSizes.isEmpty())
            return bestSize;
        for (Map<String, Object> size : videoSizes) {
            if (((Integer) size.get("w")) <= 1280) {
                // Cross-multiplying in long compares w/h with screenLong/screenShort without
                // rounding; with a 1920x1080 screen, 1280x720 passes since 1280*1080 and 720*1920
                // are both 1382400. Among matches the widest one not over 1280 wins.
                if ((((Number) (size.get("w"))).longValue() * screenShort == ((Number) (size.get("h"))).longValue() * screenLong)) {
                    if (bestSize == null || ((Integer) bestSize.get("w")) < ((Integer) size.get("w"))) {
                        bestSize = size;
                    }
                }
            }
        }
        // if not found, use the last size up to 1280 wide.
        if (bestSize == null) {
            // This fallback assumes the list is ascending by width, as intersectSizes returns it:
            // it keeps the last entry before the first one wider than 1280. If the very first
            // entry is already wider, the list's last entry is taken.
            for (Map<String, Object> size : videoSizes) {
                if (((Integer) size.get("w")) <= 1280) {
                    bestSize = size;
                } else {
                    break;
                }
            }
            if (bestSize == null) {
                bestSize = videoSizes.get(videoSizes.size() - 1);
            }
        }

        return bestSize;
    }


    /**
     * Pick best preview size by following steps:
     * 1.获取选择16:9比例的最大尺寸
     * 2.获取选择4:3比例的最大尺寸
     * 3.根据屏幕尺寸选项接近尺寸
     * 4.否则取宽度不超过1280的最后一个
     */
    public static Map<String, Object> pickBestPreviewSize(List<Map<String, Object>> previewSizes) {
        Map<String, Object> bestSize = null, bestSize43 = null;
        if (previewSizes == null || previewSizes.isEmpty())
            return bestSize;

        for (Map<String, Object> size : previewSizes) {
            // Widths and heights are widened to long for the ratio checks; the 16:9 test comes
            // first, so a size is counted in only one group.
            final long w = ((Number) (size.get("w"))).longValue(), h = ((Number) (size.get("h"))).longValue();
            if (w * 9 == h * 16) {
                if (bestSize == null) {
                    bestSize = size;
                } else if (((Integer) bestSize.get("w")) < ((Integer) size.get("w"))) {
                    bestSize = size;
                }
            } else if (w * 3 == h * 4 && (bestSize43 == null || ((Integer) bestSize43.get("w")) < ((Integer) size.get("w")))) {
                bestSize43 = size;
            }
        }

        //if find 16:9 and 4:3, choose nearest user screen resolution.
        if (null != bestSize && null != bestSize43) {
            final float screentRatio = screenLong * 1.0f / screenShort;
            final float size16_9Ratio = 1.0f * ((Integer) bestSize.get("w")) / ((Integer) bestSize.get("h"));
            final float size43Ratio = 1.0f * ((Integer) bestSize43.get("w")) / ((Integer) bestSize43.get("h"));
            final float now16_9Ratio = Math.abs(screentRatio - size16_9Ratio);
            final float now43Ratio = Math.abs(screentRatio - size43Ratio);
            // Written as a negation so that equal distances, and the NaN or infinite ratio when
            // screenShort is zero, all choose the 4:3 size. With a 1920x1080 screen the ratio is
            // about 1.778, so 16:9 (distance 0) beats 4:3 (about 0.444).
            if (!(now16_9Ratio < now43Ratio)) {
                bestSize = bestSize43;
            }
        } else if (null == bestSize) {
            // With no 16:9 size this takes the 4:3 size, which may itself be null and then leads
            // to the width scan below.
            bestSize = bestSize43;
        }

        if (bestSize == null) {
            // Same ascending-width fallback as in pickBestVideoSize.
            for (Map<String, Object> size : previewSizes) {
                if (((Integer) size.get("w")) <= 1280) {
                    bestSize = size;
                } else {
                    break;
                }
            }
            if (bestSize == null) {
                bestSize = previewSizes.get(previewSizes.size() - 1);
            }
        }

        return bestSize;
    }



    /**
     * Load configuration from preferences
     *
     * @return null if neither best size nor max fps is saved yet
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> loadCachedSettings(SharedPreferences prefs) {
        // Returns null only when both keys are missing; a map is returned even if some entries end
        // up absent.
        if (!prefs.contains("CAMERA_BEST_SIZE") && !prefs.contains("CAMERA_MAX_FPS"))
            return null;

        Map<String, Object> result = new HashMap<String, Object>();
        // Sizes are stored as "WxH" strings; detectCameraConfig writes an empty string and a zero
        // when nothing was found, which the blank and positive checks here treat as absent.
        String bestSize = prefs.getString("CAMERA_BEST_SIZE", "");

        if (StringUtils3.isNotBlank(bestSize)) {
            String[] pair = StringUtils3.splitByChar(bestSize, 'x');
            result.put("CAMERA_BEST_SIZE", new int[]{Integer.parseInt(pair[0]), Integer.parseInt(pair[1])});
        }

        int maxFps = prefs.getInt("CAMERA_MAX_FPS", 0);
        if (maxFps > 0) {
            result.put("CAMERA_MAX_FPS", maxFps);
        }

        String videoSize = prefs.getString("CAMER_BEST_VIDEO", "");
        if (StringUtils3.isNotBlank(videoSize)) {
            String[] sizes = StringUtils3.splitByChar(videoSize, '|');
            LinkedList<int[]> size = new LinkedList<int[]>();
            for (String s : sizes) {
                // Adding each parsed entry at the front reverses the stored order, matching the
                // list detectCameraConfig builds with addFirst from the same sizes, so a cached
                // load and a fresh detection yield the same order.
                size.addFirst(new int[]{Integer.parseInt(StringUtils3.substringBefore(s, "x")), Integer.parseInt(StringUtils3.substringAfter(s, "x"))});
            }
            result.put("CAMER_BEST_VIDEO", size);
        }

        String prevSize = prefs.getString("CAMERA_BEST_PREVIEWSIZE", "");
        if (StringUtils3.isNotBlank(prevSize)) {
            String[] pair = StringUtils3.splitByChar(prevSize, 'x');
            result.put("CAMERA_BEST_PREVIEWSIZE", new int[]{Integer.parseInt(pair[0]), Integer.parseInt(pair[1])});
        }

        return result;
    }

    /**
     * find final preview size
     */
    public static int[] matchPreviewSize(int filterWidth, int filterHeight, List<int[]> selectedSizes) {

        // When this preference is set, the first selected size is returned without any ratio
        // check.
        if (Boolean.valueOf(AppGlobals.getMtPrefs().getBoolean("CAMERA_FROMSERVER", false))) {
            return selectedSizes.get(0);
        }

        int[] retSize = null;
        // Ratio of the requested size; a candidate qualifies when it is narrower than filterWidth
        // and has either exactly this ratio or one within 0.15 of it.
        double scale = (double) filterWidth / (double) filterHeight;
        double diff = 0.15;
        double nowScale;
        if (selectedSizes == null || selectedSizes.size() <= 0) {
            // With no candidates, a 4:3 request becomes 640x480, a 16:9 request 640x360, and any
            // other request is returned as a new array of its own dimensions.
            if (filterWidth * 3 == filterHeight * 4) {
                retSize = new int[]{640, 480};
            } else if (filterWidth * 9 == filterHeight * 16) {
                retSize = new int[]{640, 360};
            } else {
                retSize = new int[]{filterWidth, filterHeight};
            }
            return retSize;
        }
        // The first qualifying size in list order is taken, so the caller's ordering decides among
        // several matches. For a 1280x720 request, 960x540 matches exactly (720*960 and 1280*540
        // are both 691200), and 800x480 qualifies by ratio since 1.667 is within 0.15 of 1.778.
        for (int[] source : selectedSizes) {
            if (source[0] < filterWidth) {
                if ((long) filterHeight * source[0] == (long) filterWidth * source[1]) {//如果宽高比完全相等的话
                    retSize = source;
                    break;
                } else {
                    nowScale = (double) source[0] / (double) source[1];
                    if (Math.abs(nowScale - scale) < diff) {//如果宽高比差距小于0.15的话
                        retSize = source;
                        break;
                    }
                }
            }
        }
        // Same defaults as for an empty list when no candidate qualifies.
        if (retSize == null) {
            if (filterWidth * 3 == filterHeight * 4) {
                retSize = new int[]{640, 480};
            } else if (filterWidth * 9 == filterHeight * 16) {
                retSize = new int[]{640, 360};
            } else {
                retSize = new int[]{filterWidth, filterHeight};
            }
        }
        return retSize;
    }

    /**
     * set screen Size
     */
    public static void setScreenSize(int width, int height) {
        // Orders the dimensions by length, so portrait and landscape input give the same result.
        if (width < height) {
            screenLong = height;
            screenShort = width;
        } else {
            screenLong = width;
            screenShort = height;
        }
    }

    /**
     * get cached best size
     */
    public static int[] getCachedBestSize(Map<String, Object> configurations){
        // The cast matches the int[] that loadCachedSettings and detectCameraConfig store under
        // this key; an absent key gives null.
        return (int[]) configurations.get("CAMERA_BEST_SIZE");
    }

    /**
     * get cached video sizes
     */
    @SuppressWarnings("unchecked")
	public static List<int[]> getCachedVideoSizes(Map<String, Object> configurations){
        return (List<int[]>) configurations.get("CAMER_BEST_VIDEO");
    }

    /**
     * Try to find best video and preview size by combining the device map info.
     * 一旦存储了CAMERA_BEST_PREVIEWSIZE，直接返回缓存的配置，不再检测。
     * 求出所有摄像头都支持的分辨率，帧率取最大的，return current device best video size.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Map<String, Object> detectCameraConfig(Map<String, Object> map) {

		final SharedPreferences prefs = AppGlobals.getMtPrefs();
		Map<String, Object> result = loadCachedSettings(prefs);
		
		// The cache is used only when the preview size entry exists; a cache holding only the size
		// or the frame rate is detected again and overwritten.
		if (result != null && isPreviewSizeCached()) { // 如果找到了配置,直接返回
			return result;
		}
		
		if (null == map) {
			// Reading may itself probe the cameras and codecs and write a new device map when the
			// file is missing or unreadable.
			map = readDeviceMap();
		}
		int numOfCameras = Camera.getNumberOfCameras();
		// Returns an empty immutable map, and nothing is written to preferences in this case.
		if ((map == null || map.isEmpty()) || numOfCameras == 0)
			return Collections.emptyMap();

		List<Map<String, Object>> outputOfpreviewSizes = null, outputOfvideoSizes = null;
		int[] fpsRange = null;

		List<Map<String, Object>> previewSizes, supportedVideoSizes;// 单个的这里声明
		int[] previewFpsRange = null;
		List<int[]> fpsRanges = null;

		for (int i = 0; i < numOfCameras; ++i) {
			// A camera that could not be opened during collection has no "camera_<i>" entry and is
			// skipped.
			Map<String, Object> camera = (Map<String, Object>) map.get("camera_" + i);
			if (camera == null) {
				continue;
			}
			previewSizes = (List<Map<String, Object>>) camera.get("preview_sizes");
			supportedVideoSizes = (List<Map<String, Object>>) camera.get("suppport_video_sizes");
			fpsRanges = (List<int[]>) camera.get("fps_ranges");
			previewFpsRange = (int[]) camera.get("preview_fps_range");
			// The first camera's preview list is taken as it is; each later camera narrows it to
			// sizes both lists contain.
			if (outputOfpreviewSizes == null) {
				outputOfpreviewSizes = previewSizes;
			} else {
				outputOfpreviewSizes = intersectSizes(outputOfpreviewSizes, previewSizes);
			}
			// Cameras without a video size list leave the running video intersection untouched.
			if (supportedVideoSizes != null) {
				if (outputOfvideoSizes != null) {
					outputOfvideoSizes = intersectSizes(outputOfvideoSizes, supportedVideoSizes);
				} else {
					outputOfvideoSizes = supportedVideoSizes;
				}
			}
			
			// A camera's own supported ranges are preferred; its stored current preview range is
			// used only when pickMaxFpsRange finds none. Across cameras the range with the
			// greatest upper bound is kept, the earliest camera on ties.
			int[] fpsRangeItem = pickMaxFpsRange(fpsRanges);
			if (fpsRangeItem != null) {
				previewFpsRange = fpsRangeItem;
			}
			if (fpsRange == null || fpsRange[1] < previewFpsRange[1]) {
				fpsRange = previewFpsRange;
			}
		}

		// Final video sizes = prviewsize list ∩ video list
		Map<String, Object> bestSize = pickBestVideoSize(intersectSizes(outputOfpreviewSizes, outputOfvideoSizes));

		// cache config
		SharedPreferences.Editor editor = prefs.edit();
		// A fresh map replaces the loaded one, so entries from the old cache are not carried over.
		result = new HashMap<String, Object>();

		if (bestSize != null) {
			editor.putString("CAMERA_BEST_SIZE", bestSize.get("w") + "x" + bestSize.get("h"));
			result.put("CAMERA_BEST_SIZE", new int[]{(Integer) bestSize.get("w"), (Integer) bestSize.get("h")});
		} else {
			// An empty string and a zero are written rather than removing keys, so later loads
			// find the keys and return a non-null map even when nothing was found.
			editor.putString("CAMERA_BEST_SIZE", "");
		}

		if (fpsRange != null) {
			editor.putInt("CAMERA_MAX_FPS", fpsRange[1]);
			result.put("CAMERA_MAX_FPS", fpsRange[1]);
		} else {
			editor.putInt("CAMERA_MAX_FPS", 0);
		}

		// cache available video size
		if (outputOfvideoSizes != null) {
			StringBuilder str = new StringBuilder();
            LinkedList<int[]> vSize =new LinkedList<int[]>();
			// Only sizes at least 320 wide are cached; each is appended as "WxH|" in list order
			// while vSize receives them in reverse, which loadCachedSettings reproduces when it
			// reads the string back.
			for (Map<String, Object> v : outputOfvideoSizes) {
				// 直接截取多余的size,只记录宽度320以上的视频尺寸
				if (((Integer) v.get("w")) >= 320) {
					str.append((Integer) v.get("w")).append("x").append((Integer) v.get("h")).append("|");
                    vSize.addFirst(new int[]{(Integer) v.get("w"), (Integer) v.get("h")});
				}
			}
			editor.putString("CAMER_BEST_VIDEO", str.toString());
            result.put("CAMER_BEST_VIDEO", vSize);
		}

		// The preview size is chosen from the intersected preview list alone, independent of the
		// video sizes.
		bestSize = pickBestPreviewSize(outputOfpreviewSizes);
		if (bestSize != null) {
			// Writing this key is what makes isPreviewSizeCached true and lets later calls return
			// early.
			editor.putString("CAMERA_BEST_PREVIEWSIZE", bestSize.get("w") + "x" + bestSize.get("h"));
			result.put("CAMERA_BEST_PREVIEWSIZE", new int[]{(Integer) bestSize.get("w"), (Integer) bestSize.get("h")});
		}

		editor.putString("CAMER_APPVERSION", AppHostConfig.getVersionName());
		// apply updates the in-memory preferences at once and writes them to disk asynchronously.
		editor.apply();

		return result;
	}


    /**
     * preview size intersection
     */
    static List<Map<String, Object>> intersectSizes(List<Map<String, Object>> setA, List<Map<String, Object>> setB) {
        // A null or empty second list returns setA itself, neither copied nor sorted.
        if (setB == null || setB.isEmpty())
            return setA;

        List<Map<String, Object>> outputSize = new LinkedList<Map<String, Object>>();
        Set<String> sizeSetA = new HashSet<String>();

        StringBuilder strBuilder = new StringBuilder();
        // Sizes are matched by their "WxH" text, so two entries are equal when their widths and
        // heights print the same.
        for (Map<String, Object> size : setA) {
            strBuilder.setLength(0);
            strBuilder.append(size.get("w")).append('x').append(size.get("h"));
            sizeSetA.add(strBuilder.toString());
        }
        // The kept entries are setB's own map objects; duplicates in setB are all kept.
        for (Map<String, Object> size : setB) {
            strBuilder.setLength(0);
            strBuilder.append(size.get("w")).append('x').append(size.get("h"));
            if (sizeSetA.contains(strBuilder.toString())) {
                outputSize.add(size);
            }
        }

        // 将宽度小的size在前
        Collections.sort(outputSize, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> object1, Map<String, Object> object2) {
                return compareSizes(object1, object2);
            }

            public int compareSizes(Map<String, Object> sz1, Map<String, Object> sz2) {
                // Orders by width, then height, both ascending; the fallback scans in
                // pickBestVideoSize and pickBestPreviewSize rely on this order.
                int result = ((Integer) sz1.get("w")) < ((Integer) sz2.get("w")) ? -1 : ((Integer) sz1.get("w")).intValue() == ((Integer) sz2.get("w")).intValue() ? 0 : 1;
                if (result == 0) {
                    if (((Integer) sz1.get("h")) < ((Integer) sz2.get("h"))) {
                        result = -1;
                    } else if (((Integer) sz1.get("h")).intValue() == ((Integer) sz2.get("h")).intValue()) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                }
                return result;
            }
        });
        return outputSize;
    }

    /**
     * have finish preview size setup
     */
    public static boolean isPreviewSizeCached() {
        // True once detectCameraConfig has stored a non-blank preview size.
        return !StringUtils3.isBlank(AppGlobals.getMtPrefs().getString("CAMERA_BEST_PREVIEWSIZE", ""));
    }

    /**
     * Read camera and device info
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> readDeviceMap() {
        // The device map lives in a file named devicemap in the storage directory and is read with
        // Java serialization.
        File daFile = new File(StorageDirs.getStorageDir(), "devicemap");
        if (daFile.exists()) {
            ObjectInputStream in = null;
            FileInputStream fis = null;
            Map<String, Object> map;
            try {
                fis = new FileInputStream(daFile);
                in = new ObjectInputStream(fis);
                map = (Map<String, Object>) in.readObject();
                in.close();
            } catch (Exception e) {
                // Any read failure, a class mismatch included, deletes the file and rebuilds the
                // map from fresh camera and codec probes, which also writes the file again.
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(fis);
                // 读取文件出错时需要将文件删除之后重写
                if (daFile.exists()) {
                    daFile.delete();
                }
                Log.e("videoapp", "find device map from file error" + daFile.getAbsolutePath(), e);
                map = new HashMap<String, Object>();
                // writeDeviceMap fills the passed map in place, so the returned map holds the
                // freshly collected data even if writing the file fails.
                CameraCapabilities.writeDeviceMap(map);

            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(fis);
            }
            return map;
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            // A missing file is handled the same way: probe, write, and return the filled map.
            CameraCapabilities.writeDeviceMap(map);
            return map;
        }
    }

    /**
     * Collect camera and device info and write it to the device map file
     */
    public static void writeDeviceMap(Map<String, Object> map) {
        File daFile = null;
        ObjectOutputStream out = null;

        try {
            map.put("device", Build.MANUFACTURER + " " + Build.MODEL);

            // screen resolution
            Map<String, Object> res = new HashMap<String, Object>();
            // Screen dimensions are copied now, so setScreenSize must have run for them to be
            // non-zero.
            res.put("w", CameraCapabilities.screenLong);
            res.put("h", CameraCapabilities.screenShort);

            // Cameras that cannot be opened get no entry in the map.
            CameraCapabilities.collectCameraInfo(map);

            // collect codec info
            CameraCapabilities.collectCodecInfo(map);

            map.put("screen_resolution", res);

            daFile = new File(StorageDirs.getStorageDir(), "devicemap");

            // Writing replaces any existing file; every value stored in the map must be
            // serializable for writeObject to succeed.
            out = new ObjectOutputStream(new FileOutputStream(daFile));
            out.writeObject(map);
            out.close();
        } catch (IOException e) {
            IOUtils.closeQuietly(out);
            // A failed write deletes the partial file so readDeviceMap does not load it later.
            if (daFile.exists()) {
                daFile.delete();
            }
            Log.e("videoapp", "write device map to file:" + daFile.getAbsolutePath() + " error", e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Collect available video size and camera info
     */
    public static void collectCameraInfo(Map<String, Object> map) {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int cameraIndex = 0; cameraIndex < numberOfCameras; ++cameraIndex) {
            Camera camera = null;
            Camera.Parameters params;
            try {
                // The camera is opened only to read its parameters and is stopped and released in
                // the finally block before they are used; if opening fails the index is skipped
                // and gets no "camera_<i>" entry.
                camera = Camera.open(cameraIndex);
                params = camera.getParameters();
            } catch (Exception e) {
                continue;
            } finally {
                if(null != camera) {
                    try {
                        camera.stopPreview();
                    } catch (Exception e) {
                    }
                    try {
                        camera.release();
                    } catch (Exception e) {
                    }
                }
            }

            List<Camera.Size> videoSizes = params.getSupportedVideoSizes();
            List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
            int[] previewFpsRange = new int[2];
            List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
            if (fpsRanges.size() > 0) {
                previewFpsRange[0] = fpsRanges.get(0)[0];
                previewFpsRange[1] = fpsRanges.get(0)[1];
            }
            // Fills the array with the camera's current preview range.
            params.getPreviewFpsRange(previewFpsRange);
            List<Map<String, Object>> psizes = new LinkedList<Map<String, Object>>();
            List<Map<String, Object>> vsizes = new LinkedList<Map<String, Object>>();
            // Sizes are copied into plain maps with "w" and "h" keys, the shape that the pickers
            // and intersectSizes read.
            if (videoSizes != null) {
                for (Camera.Size size : videoSizes) {
                    Map<String, Object> sizeObj = new HashMap<String, Object>();
                    sizeObj.put("w", size.width);
                    sizeObj.put("h", size.height);
                    vsizes.add(sizeObj);
                }
            }
            if (previewSizes != null) {
                for (Camera.Size s : previewSizes) {
                    Map<String, Object> ss = new HashMap<String, Object>();
                    ss.put("w", s.width);
                    ss.put("h", s.height);
                    psizes.add(ss);
                }
            }
            // Entries are keyed "camera_<index>", the form detectCameraConfig looks up.
            map.put("camera_" + cameraIndex, buildCameraInfo(psizes, vsizes, fpsRanges, previewFpsRange));
        }
    }

    /**
     * Build camera capability
     */
    private static Map<String, Object> buildCameraInfo(List<Map<String, Object>> psizes, List<Map<String, Object>> vsizes, List<int[]> fpsRanges, int[] previewFpsRange) {
        Map<String, Object> camera = new HashMap<String, Object>();
        // These key strings must match the ones detectCameraConfig reads, spelling included.
        camera.put("preview_sizes", psizes); // prewview sizes
        camera.put("suppport_video_sizes", vsizes); // suports video sizes
        camera.put("fps_ranges", fpsRanges);
        camera.put("preview_fps_range", previewFpsRange);
        return camera;
    }

    /**
     * Collect available media codecs
     */
    private static void collectCodecInfo(Map<String, Object> map) {
        int numCodecs = MediaCodecList.getCodecCount();
        // The "codecs" entry is added only when at least one codec exists.
        if (numCodecs >= 1) {
            List<Map<String, Object>> codecs = new LinkedList<Map<String, Object>>();
            for (int i = 0; i < numCodecs; ++i) {
                Map<String, Object> codecInfo = new HashMap<String, Object>();
                MediaCodecInfo codecObj = MediaCodecList.getCodecInfoAt(i);
                codecInfo.put("name", codecObj.getName());
                String[] mime = codecObj.getSupportedTypes();
                // Mime types are stored only when the codec reports a list; the encoder flag is
                // always stored.
                if (mime != null) {
                    codecInfo.put("mime", mime);
                }
                codecInfo.put("encoder", codecObj.isEncoder());
                codecs.add(codecInfo);
            }
            map.put("codecs", codecs);
        }
    }

}
