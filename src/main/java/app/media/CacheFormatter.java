/*
 * Formats a byte count as megabytes with two decimals through one shared instance, returning an
 * empty string if formatting throws.
 */
package app.media;

import android.content.Context;

import java.math.BigDecimal;

public class CacheFormatter{
    public static CacheFormatter getInstance() {
        return CacheFormatter.Holder.instance;
    }

    public String formatCacheSize(Context context, long cacheSize) {

        String cacheSizeStr = "";
        try {
            // Example: 1572864 bytes is 1.5 MiB, which becomes "1.50MB".
            cacheSizeStr = CacheFormatter.formatMegabytes(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cacheSizeStr;
    }

    private static String formatMegabytes(double bytes) {
        // Going through Double.toString keeps BigDecimal from inheriting binary noise; scale 2
        // rounds half up.
        return new BigDecimal(Double.toString((bytes / 1024.0 / 1024.0))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
    }

    public static class Holder {
        public static CacheFormatter instance;

        static {
            // Created once when Holder is first loaded, which happens on the first getInstance
            // call.
            CacheFormatter.Holder.instance = new CacheFormatter();
        }

        public Holder() {
            super();
        }
    }
}
