package app.media;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.talnenia.musically.utils.permission.PermissionRequestFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions through the activity's PermissionRequestFragment and reports one
 * PermissionResult to the listener. Usage: with(activity).permissions(...).listener(...).request().
 */
public class PermissionRequest {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private PermissionListener listener;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest listener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Permissions already granted are answered at once without a prompt. Otherwise, when some
     * were refused before, the listener's onRationale comes first and the prompt waits for
     * proceed(). Only a FragmentActivity can show the prompt; any other activity gets the
     * missing permissions reported as refused.
     */
    public void request() {
        if (listener == null) {
            throw new IllegalStateException("Requested permissions without a listener");
        }
        final List<String> missing = new ArrayList<>();
        final List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextHelper.checkPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onResult(new PermissionResult(granted, new ArrayList<String>()));
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            listener.onResult(new PermissionResult(granted, missing));
            return;
        }

        List<PermissionInfo> refusedBefore = new ArrayList<>();
        for (String permission : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                refusedBefore.add(new PermissionInfo(permission));
            }
        }
        if (refusedBefore.isEmpty()) {
            prompt((FragmentActivity) activity);
        } else {
            listener.onRationale(refusedBefore, new PermissionCallback() {
                @Override
                public void proceed() {
                    prompt((FragmentActivity) activity);
                }
            });
        }
    }

    private void prompt(FragmentActivity activity) {
        final String[] requested = permissions.toArray(new String[permissions.size()]);
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        PermissionRequestFragment fragment = PermissionRequestFragment.getOrCreate(activity);
        // The fragment reports each refused permission on its own and the granted ones in one
        // batch; the result goes out once every requested permission is accounted for.
        fragment.setListener(new StatusCallback() {
            @Override
            public void onStatusChanged(String permission, boolean showRationale) {
                denied.add(permission);
                deliverWhenComplete();
            }

            @Override
            public void onMessages(String... permissions) {
                granted.addAll(Arrays.asList(permissions));
                deliverWhenComplete();
            }

            private void deliverWhenComplete() {
                if (granted.size() + denied.size() >= requested.length) {
                    listener.onResult(new PermissionResult(granted, denied));
                }
            }
        });
        fragment.checkAndRequest(requested);
    }
}
