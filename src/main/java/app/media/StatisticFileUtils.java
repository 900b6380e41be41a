package app.media;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;

import net.torberen.mus.dto.ResponseDTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File and upload steps of the statistics service. Events are kept one JSON object a line in
 * batch files and uploaded as a JSON array. Upload results: 0 sent, 1 failed and worth retrying.
 */
final class StatisticFileUtils {

    private StatisticFileUtils() {
    }

    /**
     * A new, still empty batch file in dir, named by prefix and the current time.
     */
    static File createCacheFile(File dir, String prefix) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + "_" + System.nanoTime());
    }

    /**
     * One event as a JSON object: its general fields, then its data fields, and its timestamp.
     */
    static String toJson(SEvent event) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.putAll(event.getGeneralMap());
        fields.putAll(event.getDataMap());
        fields.put("timestamp", event.getTimestamp());
        return GsonFactory.getGson().toJson(fields);
    }

    /**
     * Appends the event's JSON as one line of the file; a write error is logged and dropped.
     */
    static void writeEvent(File file, SEvent event, String eventJson) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(eventJson);
            writer.write('\n');
        } catch (IOException e) {
            StatEngine.log(6, "SFileUtils", "write event failed: " + event);
        } finally {
            FileHelper.closeQuietly(writer);
        }
    }

    static int sendEvent(SEvent event, String uploadUrl) {
        return upload(uploadUrl, "[" + toJson(event) + "]");
    }

    static int sendEvents(Collection<SEvent> events, String uploadUrl) {
        List<String> lines = new ArrayList<String>();
        for (SEvent event : events) {
            lines.add(toJson(event));
        }
        return upload(uploadUrl, "[" + StringUtils2.join(",", lines) + "]");
    }

    /**
     * Uploads the events kept in a batch file. A file that cannot be read counts as sent, so it is
     * deleted rather than retried.
     */
    static int sendFile(String filePath, String uploadUrl) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            return 0;
        } finally {
            FileHelper.closeQuietly(reader);
        }
        if (lines.isEmpty()) {
            return 0;
        }
        return upload(uploadUrl, "[" + StringUtils2.join(",", lines) + "]");
    }

    static void deleteFile(String filePath) {
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    /**
     * Drops the oldest batch files in dir (those named with prefix) until they fit in limit bytes
     * and number no more than maxFiles, and forgets them in pendingFiles. Returns how many files
     * were deleted.
     */
    static int cleanupFiles(Collection<String> pendingFiles, File dir, long limit, String prefix, int maxFiles) {
        if (dir == null) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        List<File> batches = new ArrayList<File>();
        long total = 0;
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                batches.add(file);
                total += file.length();
            }
        }
        File[] sorted = batches.toArray(new File[batches.size()]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
        });
        int removed = 0;
        int remaining = sorted.length;
        for (File file : sorted) {
            if (total <= limit && remaining <= maxFiles) {
                break;
            }
            total -= file.length();
            remaining--;
            pendingFiles.remove(file.getAbsolutePath());
            if (file.delete()) {
                removed++;
            }
        }
        return removed;
    }

    private static int upload(String uploadUrl, String content) {
        if (StringUtils2.isBlank(uploadUrl)) {
            return 1;
        }
        ResponseDTO<String> response = new ResponseDTO<String>();
        return StatisticUploader.uploadContent(uploadUrl, response, content) ? 0 : 1;
    }
}
