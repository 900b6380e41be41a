// Host part (Robolectric shadow of the PackageManager): Robolectric answers queryContentProviders with nothing,
// where Android lists the installed packages' providers that run in the given process under the given uid.
// This answers from the providers that Robolectric parsed from the manifests; everything else stays Robolectric's.
package stubshadows;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.List;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowProviderQuery extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        List<ProviderInfo> result = new ArrayList<>();
        for (PackageInfo pkg : getInstalledPackages(flags | PackageManager.GET_PROVIDERS)) {
            if (pkg.providers == null) {
                continue;
            }
            for (ProviderInfo p : pkg.providers) {
                if ((processName == null || processName.equals(p.processName))
                        && (p.applicationInfo == null || uid == p.applicationInfo.uid)) {
                    result.add(p);
                }
            }
        }
        return result;
    }
}
