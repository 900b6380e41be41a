/*
 * Reads hardware and system facts: core count, top CPU clock, total memory, internal storage size,
 * ABI, screen size class and feature presence. Core count, clock, memory, storage and performance
 * level are each cached in a static field after the first successful read, with 0 or -1 meaning
 * not yet read. getPerformanceLevel and isLowEndDevice build on the memory, clock and core-count
 * readers. The clock and core readers store 1 on failure so they are not retried. Memory and
 * storage stay 0 on failure and are read again on the next call.
 */
package app.media;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 
 * 获取设备、系统信息的工具类
 */
public class DeviceUtils {
    private static int sTotalMemory = 0;
    private static long sMaxCpuFreq = 0;

    private static int sCpuCount = 0;

    private static long sInternalStorageSize = 0;
    private static int performanceLevel = -1;

    /**
     * Gets the number of cores available in this device, across all processors.
     * 
     */
    public static int getCpuCount() {
        // A cached count is always at least 1, so any positive value means the directory was
        // already scanned.
        if (sCpuCount > 0) {
            return sCpuCount;
        }
        
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuDirFilter());
            //Return the number of cores (virtual CPU devices)
            if(files != null){
                // Each cpuN entry is one core, so the count of matching entries is the core count.
                sCpuCount = files.length;
            } else {
                // A null listing means the directory could not be read, so a single core is
                // assumed and cached.
                sCpuCount = 1;
            }
        } catch(Throwable e) {
            e.printStackTrace();
            sCpuCount = 1;
        }
        MusLogger.debug("MusDeviceUtils", "sCpuCount:" + sCpuCount);
        return sCpuCount;
    }

    private static class CpuDirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // only entries named cpu0 .. cpu9
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    }
    
    /**
     * Gets the max clock frequency of this device's primary cpu.
     */
    public static long getMaxCpuFreq() {
        // The clock is cached; failures store 1, so the file is read at most once per process.
        if (sMaxCpuFreq > 0) {
            return sMaxCpuFreq;
        }
        String result = "";
        InputStream input = null;
        Process process = null;
        try {
            ProcessBuilder cmd = new ProcessBuilder("/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            process = cmd.start();
            input = process.getInputStream();
            // The file holds one decimal number in kHz, so 24 bytes per read is enough for one
            // line.
            byte[] re = new byte[24];
            while(input.read(re) != -1){
                result += new String(re);
            }
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (IOException e) {
                }
                process.destroy();
            }
        }
        
        // trim removes the newline and any trailing zero bytes from the 24-byte buffer, because it
        // strips every character at or below a space.
        result = result.trim();
        if (result != null && result.length() != 0) {
            try {
                sMaxCpuFreq = Long.parseLong(result);
            } catch (NumberFormatException e) {
                // 1 stands in for an unparsable value, so callers such as isLowEndDevice treat the
                // CPU as slow.
                sMaxCpuFreq = 1;
                e.printStackTrace();
            }
        } else {
            sMaxCpuFreq = 1;
        }
        
        MusLogger.debug("MusDeviceUtils", "sMaxCpuFreq:" + sMaxCpuFreq);
        
        return sMaxCpuFreq;
    }
    
    /**
     * Level comes only from total memory. For example, a MemTotal of 2,900,000 kB gives 2832 MB,
     * which is at least 2000, so the level is 4. 1500 MB gives 3, and anything under 1000 MB gives
     * 2. The result is cached after the first call.
     */
    public static int getPerformanceLevel() {
        if (performanceLevel != -1) {
            return performanceLevel;
        } else {
            int mem = getTotalMemoryMb();
            if (mem >= 2000) {
                performanceLevel = 4;
            } else if (mem >= 1000) {
                performanceLevel = 3;
            } else {
                performanceLevel = 2;
            }
            return performanceLevel;
        }
    }

    /**
     * Gets the internal storage size in bytes
     */
    public static long getInternalStorageSize() {
        // Zero means unread, so a result of 0 from StatFs is read again on each call.
        if (sInternalStorageSize > 0) {
            return sInternalStorageSize;
        }
        File dataDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(dataDir.getPath());
        sInternalStorageSize = getTotalBytes(statFs);
        return sInternalStorageSize;
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getTotalBytes(StatFs stat) {
        // Before API 18 the total is block count times block size. The long cast keeps the product
        // from overflowing int, for example 4,000,000 blocks of 4096 bytes.
        if (BuildVersion.isAtLeastApi18()) {
            return stat.getTotalBytes();
        }
        return stat.getBlockCount() * (long) stat.getBlockSize();
    }

    public static long getInternalStorageSizeMb() {
        // Shifting right by 20 divides by 1024 × 1024, turning bytes into whole MB.
        return getInternalStorageSize() >> 20;
    }

    /**
     * Gets whether the device is a low end device.
     */
    public static boolean isLowEndDevice() {
        // Any one of the four conditions on the return line marks the device as low end.
        boolean isMemLow = getTotalMemoryMb() < 512;
        // cpuinfo_max_freq is in kHz, so 1,000,000 kHz is the threshold.
        boolean isCpuSlow = getMaxCpuFreq() < 1000000; // < 1GHz

        boolean isCpuCountLow = getCpuCount() <= 1;

        MusLogger.debugCaller("isLowEndDevice: total_mem=%s, internal_mem=%s, cpu_freq=%s, cpu_count=%s",
                getTotalMemoryMb(),
                getInternalStorageSizeMb(),
                getMaxCpuFreq(),
                getCpuCount());

        // should set low end to true for all situations listed as below
        return isMemLow || isCpuSlow || isCpuCountLow || !BuildVersion.isAtLeastApi18();
    }

    /**
     * Compares the truncated device name, ignoring case, against a fixed 13-character
     * manufacturer-and-model prefix. The 20-character cut in getDeviceName still leaves that
     * prefix intact.
     */
    public static boolean isOppoR9s() {
        String brand = "";
        try {
            brand = getDeviceName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = "OPPO OPPO R9s";
        return null != brand && brand.toLowerCase().startsWith(name.toLowerCase());
    }

    public static String getDeviceName() {
        // The name is manufacturer, a space, then model, cut to its first 20 characters.
        String name = Build.MANUFACTURER + " " + Build.MODEL;
        if (name.length() > 20) {
            name = name.substring(0, 20);
        }
        return name;
    }

    public static int getTotalMemoryMb() {
        long bytes = loadTotalMemory();
        // /proc/meminfo reports MemTotal in kB, so shifting right by 10 yields MB.
        return (int) (bytes >> 10);
    }

    /**
     * Returns MemTotal in kB from the first line of /proc/meminfo. If the read fails it stays 0
     * and is retried on the next call. Only IOException is caught, so a first line in a different
     * layout can throw from split or parsing.
     */
    public static int loadTotalMemory() {
        if (sTotalMemory > 0) {
            return sTotalMemory;
        }
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader, 8192);
            String line = reader.readLine();
            if (line != null) {
                // format should be "MemTotal:       number"
                String[] items = line.split("\\s+");
                // Splitting "MemTotal:   123456 kB" on whitespace puts the number at index 1.
                sTotalMemory = Integer.valueOf(items[1]);
                MusLogger.debug("MusDeviceUtils", "sTotalMemory:" + sTotalMemory);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return sTotalMemory;
    }

    public static boolean isHighMemory() {
        return getTotalMemoryMb() > 512;
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static boolean hasBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null;
    }

    public static String getOsVersion() {
        String result = Build.VERSION.RELEASE;
        return result;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean hasCamera() {
        // Counts cameras through the legacy Camera API.
        int numberOfCameras = Camera.getNumberOfCameras();
        return numberOfCameras > 0;
    }

    public static boolean hasMicrophone() {
        boolean result = false;
        try {
            // Any exception, such as a missing context, yields false.
            result = AppGlobals.getContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reduces the ABI to one of four labels. "x86_64" maps to "x86", "arm64-v8a" maps to "arm64",
     * "armeabi-v7a" maps to "armeabi", and blank or other values map to "unknown".
     */
    public static String getCpuAbi() {
        String cpuAbi = "unknown";
        try {
            String value = Build.CPU_ABI;
            if (StringUtils2.isBlank(value)) {
                cpuAbi = "unknown";
            } else {
                value = value.toLowerCase();
                if (value.startsWith("x86")) {
                    cpuAbi = "x86";
                } else {
                    if (value.startsWith("arm64")) {
                        cpuAbi = "arm64";
                    } else if (value.startsWith("armeabi")) {
                        cpuAbi = "armeabi";
                    } else {
                        cpuAbi = "unknown";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuAbi;
    }

    /**
     * True for screens the platform counts as large or extra large.
     */
    public static boolean isTablet() {
        // The mask isolates the size bits of screenLayout. Comparing with >= against LARGE also
        // accepts XLARGE, which has a higher value.
        int size = AppGlobals.getContext().getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Whether the system shows an on-screen navigation bar, as its own configuration tells.
     */
    public static boolean hasNavigationBar() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the system resource is absent, so the id > 0 check avoids
        // reading a missing boolean.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
