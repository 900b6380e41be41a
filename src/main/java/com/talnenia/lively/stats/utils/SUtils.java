package com.talnenia.lively.stats.utils;

import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.lively.stats.event.SEvent;

import net.torberen.mus.dto.ResponseDTO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.media.FileHelper;
import app.media.StatisticUploader;
import app.media.StringUtils2;

/**
 * File and upload steps of the live statistics. Events are kept one JSON object a line in files
 * named by a prefix and the time, and uploaded as a JSON array to the post url. The common
 * params given with a send are added to each event that does not set them itself.
 */
public final class SUtils {

    public enum PostResult {
        POST_SUCCESSED,
        POST_FAILED
    }

    private SUtils() {
    }

    /**
     * A new file path in dir, named by prefix and the current time; dir is created if missing.
     */
    public static String generateFilePath(String dir, String prefix) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, prefix + System.currentTimeMillis()).getAbsolutePath();
    }

    /**
     * The newest file in dir named with prefix, so that repeated calls write to the same file;
     * a new path when there is none.
     */
    public static String getCurrentFile(String dir, String prefix) {
        List<File> files = listFiles(dir, prefix);
        if (files.isEmpty()) {
            return generateFilePath(dir, prefix);
        }
        return files.get(files.size() - 1).getAbsolutePath();
    }

    public static String getCurrentLogFile(String dir, String prefix) {
        return getCurrentFile(dir, prefix);
    }

    /**
     * Appends the event as one JSON line; a write error is logged and the event dropped.
     */
    public static void writeEvent(String filePath, SEvent event) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(filePath, true);
            writer.write(toJson(event, null).toString());
            writer.write('\n');
        } catch (IOException | JSONException e) {
            LogUtils.error("writeEvent: failed, event=%s", event);
        } finally {
            FileHelper.closeQuietly(writer);
        }
    }

    public static PostResult sendEvent(SEvent event, Map<String, Object> commonParams, String postUrl) {
        return sendEvents(Collections.singletonList(event), commonParams, postUrl);
    }

    public static PostResult postEvent(SEvent event, Map<String, Object> commonParams, String postUrl) {
        return sendEvent(event, commonParams, postUrl);
    }

    public static PostResult sendEvents(Collection<SEvent> events, Map<String, Object> commonParams, String postUrl) {
        JSONArray array = new JSONArray();
        try {
            for (SEvent event : events) {
                array.put(toJson(event, commonParams));
            }
        } catch (JSONException e) {
            LogUtils.error("sendEvents: bad event, %s", e.getMessage());
            return PostResult.POST_FAILED;
        }
        return upload(postUrl, array);
    }

    public static PostResult postEvents(Collection<SEvent> events, Map<String, Object> commonParams, String postUrl) {
        return sendEvents(events, commonParams, postUrl);
    }

    /**
     * Uploads the events kept in a file. A missing or empty file has nothing left to send and
     * counts as sent, so its caller deletes it rather than retrying it.
     */
    public static PostResult sendFile(Map<String, Object> commonParams, String postUrl, String filePath) {
        JSONArray array = new JSONArray();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    try {
                        array.put(addCommonParams(new JSONObject(line), commonParams));
                    } catch (JSONException e) {
                        LogUtils.error("sendFile: bad line in %s", filePath);
                    }
                }
            }
        } catch (IOException e) {
            return PostResult.POST_SUCCESSED;
        } finally {
            FileHelper.closeQuietly(reader);
        }
        if (array.length() == 0) {
            return PostResult.POST_SUCCESSED;
        }
        return upload(postUrl, array);
    }

    public static PostResult postFile(Map<String, Object> commonParams, String postUrl, String filePath) {
        return sendFile(commonParams, postUrl, filePath);
    }

    public static void deleteFile(String filePath) {
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    /**
     * Adds the paths of the oldest files in dir named with prefix to files, at most max of them,
     * and returns how many such files were left in dir.
     */
    public static long collectFailedFiles(List<String> files, String dir, String prefix, int max) {
        List<File> found = listFiles(dir, prefix);
        for (File file : found) {
            if (files.size() >= max) {
                break;
            }
            if (!files.contains(file.getAbsolutePath())) {
                files.add(file.getAbsolutePath());
            }
        }
        return found.size();
    }

    public static long loadPendingFiles(List<String> files, String dir, String prefix, int max) {
        return collectFailedFiles(files, dir, prefix, max);
    }

    /**
     * Bytes taken by the files under dir, its sub folders included; 0 when it does not exist.
     */
    public static long getDirectorySize(String dir) {
        return sizeOf(new File(dir));
    }

    public static long getDirSize(String dir) {
        return getDirectorySize(dir);
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The files in dir named with prefix, oldest first.
     */
    private static List<File> listFiles(String dir, String prefix) {
        List<File> result = new ArrayList<File>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                result.add(file);
            }
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }
        });
        return result;
    }

    private static JSONObject toJson(SEvent event, Map<String, Object> commonParams) throws JSONException {
        JSONObject json = new JSONObject();
        putAll(json, event.getParams());
        putAll(json, event.getExtras());
        return addCommonParams(json, commonParams);
    }

    private static void putAll(JSONObject json, Map<String, Object> values) throws JSONException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
    }

    private static JSONObject addCommonParams(JSONObject json, Map<String, Object> commonParams) throws JSONException {
        if (commonParams != null) {
            for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
                if (!json.has(entry.getKey())) {
                    json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
            }
        }
        return json;
    }

    private static PostResult upload(String postUrl, JSONArray events) {
        if (StringUtils2.isBlank(postUrl)) {
            return PostResult.POST_FAILED;
        }
        ResponseDTO<String> response = new ResponseDTO<String>();
        return StatisticUploader.uploadContent(postUrl, response, events.toString())
                ? PostResult.POST_SUCCESSED : PostResult.POST_FAILED;
    }
}
