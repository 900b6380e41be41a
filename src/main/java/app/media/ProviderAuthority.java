/*
 * Builds content URIs for the app's own provider. It finds the authority once, by scanning the
 * package's providers for MusContentProvider, and caches it in a static field.
 */
package app.media;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.talnenia.musically.musservice.storage.MusContentProvider;

import java.util.List;

public class ProviderAuthority {

    static String authority;

    public static Uri buildUri(Context context, String path) {
        return Uri.withAppendedPath(Uri.parse("content://" + lookupAuthority(context)), path);
    }

    /**
     * The method is static and synchronized, so concurrent first calls run the scan one at a time,
     * and later calls return the cached value.
     */
    private static synchronized String lookupAuthority(Context context) {
        if (authority != null)
            return authority;

        // Lists the providers that run in the process named after this package under this uid.
        List<ProviderInfo> list = context.getPackageManager()
                .queryContentProviders(
                        context.getPackageName(),
                        android.os.Process.myUid(), 0 // flags
                );
        if (list != null) {
            for (ProviderInfo p : list) {
                if (p.name.equals(MusContentProvider.class.getName())) {
                    authority = p.authority;
                    return authority;
                }
            }
        }

        // When nothing matches, authority stays null, so the next call scans again.
        return null;
    }
}
