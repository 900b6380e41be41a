/*
 * Combines a runtime permission check with an app-op check, returning 0 when both pass, -1 when
 * the permission is denied or no package exists for the uid, and -2 when the app op is refused.
 * The public helpers supply pid, uid and package for this process or the current binder caller.
 */
package app.media;

import android.content.Context;
import android.os.Binder;
import android.os.Process;
import android.support.v4.app.AppOpsManagerCompat;

public final class PermissionChecker {
    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        int result;
        int mode;
        if (context.checkPermission(permission, pid, uid) == -1) {
            result = -1;
        } else {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            // Permissions without an app op need only the first check.
            if (op == null) {
                result = 0;
            } else {
                if (packageName == null) {
                    String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
                    if (packageNames == null || packageNames.length <= 0) {
                        return -1;
                    }
                    // For a uid shared by several packages the first listed one is used.
                    packageName = packageNames[0];
                }

                mode = AppOpsManagerCompat.noteProxyOp(context, op, packageName);
                result = mode == 0 ? 0 : -2;
            }
        }

        return result;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }

    public static int checkCallingPermission(Context context, String permission) {
        String callPackage = null;
        // A caller from another process gets a null package, so checkPermission looks one up from
        // its uid.
        if (Binder.getCallingPid() == Process.myPid()) {
            callPackage = context.getPackageName();
        }

        return checkPermission(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), callPackage);
    }
}
