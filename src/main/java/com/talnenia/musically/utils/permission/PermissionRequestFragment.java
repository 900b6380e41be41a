/*
 * Runs Android runtime permission requests from a headless support Fragment and reports the
 * results to one StatusCallback. getOrCreate finds or adds the fragment under a fixed tag.
 * setListener must be called before checkAndRequest, which either reports permissions that are
 * already granted at once or asks the system for them. Requests and settings-screen launches made
 * before the fragment is attached are queued in pendingActions and replayed from onAttach.
 * onRequestPermissionsResult reports each denied permission one at a time with its rationale flag,
 * then reports the granted ones together.
 */
package com.talnenia.musically.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.media.AppGlobals;
import app.media.ContextHelper;
import app.media.MusLogger;
import app.media.StatusCallback;

public class PermissionRequestFragment extends Fragment {

    /**
     * True from onAttach until onDetach; it decides whether a request runs now or is queued.
     */
    private boolean attached;
    /**
     * Work deferred until the fragment is attached; onAttach runs each entry once and removes it.
     */
    private List<Runnable> pendingActions = new ArrayList<>();

    /**
     * Cleared in onDetach, so after a detach and reattach it must be set again before
     * checkAndRequest.
     */
    private StatusCallback listener;

    /**
     * Reuses the fragment already registered under permissionTag, so repeated calls on one
     * activity share one instance. commit() is asynchronous, so a fragment that was just added is
     * not attached yet, and calls made on it right away land in pendingActions.
     */
    public static PermissionRequestFragment getOrCreate(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        String tag = permissionTag();
        PermissionRequestFragment permissionRequestFragment = (PermissionRequestFragment) fragmentManager.findFragmentByTag(tag);
        if (permissionRequestFragment == null) {
            permissionRequestFragment = PermissionRequestFragment.create();
            fragmentManager.beginTransaction().add(permissionRequestFragment, tag).commit();
        }
        return permissionRequestFragment;
    }

    public static PermissionRequestFragment create() {
        return new PermissionRequestFragment();
    }

    /**
     * Builds an intent for this app's system details screen, addressed by a package URI taken from
     * the global context.
     */
    private Intent createSettingsIntent() {
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + AppGlobals.getContext().getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void setListener(StatusCallback statusCallback) {
        this.listener = statusCallback;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener dropped here, any results that arrive while the fragment is detached
        // are not reported.
        listener = null;
        attached = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        if (pendingActions.size() > 0) {
            // Queued work is posted through the host activity's runOnUiThread. Removing each entry
            // through the iterator avoids a ConcurrentModificationException while the list is
            // drained.
            Iterator<Runnable> iterator = pendingActions.iterator();
            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();
                MusLogger.debug(permissionTag(), "onAttach");
                getActivity().runOnUiThread(runnable);
                iterator.remove();
            }
        }
    }

    public static String permissionTag() {
        return "PermissionRequestFragment";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MusLogger.debug(permissionTag(), "onRequestPermissionsResult");
        // Only results for request code 267, the code used by requestPermissionsNow, are handled.
        if (requestCode != 267) {
            MusLogger.debug(permissionTag(), "onRequestPermissionsResult  REQUEST_CODE");
            return;
        }
        // Null arrays or arrays of different lengths are ignored, so the listener hears nothing
        // for such a result.
        if (permissions == null || grantResults == null) {
            MusLogger.debug(permissionTag(), "onRequestPermissionsResult  size");
            return;
        }
        if (permissions.length != grantResults.length) {
            MusLogger.debug(permissionTag(), "onRequestPermissionsResult  length");
            return;
        }
        // Without a listener the whole result is dropped.
        if (listener != null) {

            List<String> grantedList = new ArrayList<>();
            // Example: permissions [A, B] with results [GRANTED, DENIED] call onStatusChanged(B,
            // rationale) during the loop, then onMessages([A]) afterwards.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permissions[i]);
                } else {
                    MusLogger.debug(permissionTag(), "onPermissionDenied");
                    boolean shouldShowRationale = shouldShowRequestPermissionRationale(permissions[i]);
                    listener.onStatusChanged(permissions[i], shouldShowRationale);
                }
            }
            String[] grantedArray = new String[grantedList.size()];
            grantedList.toArray(grantedArray);
            // onMessages is skipped when nothing was granted, so a listener can get denials with
            // no grant call.
            if (grantedArray.length > 0) {
                MusLogger.debug(permissionTag(), "onPermissionGranted");
                listener.onMessages(grantedArray);
            }

        }
    }

    /**
     * Requires setListener first. When every permission is already granted, the listener is
     * called at once and no system dialog is shown. An empty array counts as all granted.
     */
    public void checkAndRequest(String... permissions) {
        if (listener == null) {
            throw new IllegalStateException(
                    "Requested permission without listener set. You should call setListener() first");
        }
        if (allGranted(permissions)) {
            listener.onMessages(permissions);
        } else {
            requestPermissionsNow(permissions);
        }
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the details screen with request code 267; when the fragment is not attached, the
     * launch waits until onAttach.
     */
    public void openSettings() {
        if (attached) {
            startActivityForResult(createSettingsIntent(), 267);
        } else {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(createSettingsIntent(), 267);
                }
            });
        }
    }

    /**
     * Asks the system for every given permission under code 267 without filtering out the ones
     * already granted; the answer arrives in onRequestPermissionsResult. When the fragment is
     * detached, the array is captured by the deferred Runnable.
     */
    public void requestPermissionsNow(final String... permissions) {
        if (attached) {
            requestPermissions(permissions, 267);
        } else {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    requestPermissions(permissions, 267);
                }
            });
        }
    }

    /**
     * Checks against the global application context rather than the fragment's context, so it also
     * works while the fragment is detached.
     */
    private boolean isGranted(String permission) {
        return ContextHelper.checkPermission(AppGlobals.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
