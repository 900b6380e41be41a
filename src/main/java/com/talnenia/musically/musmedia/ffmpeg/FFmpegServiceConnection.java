/*
 * Forwards media commands to a bound remote service through its AIDL proxy. The proxy is held from
 * connection until disconnection. Each call checks for it first, so calls made before the service
 * connects only log or return an empty result. A lost connection clears the proxy and asks for a
 * new bind.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.CrashLogger;

import app.media.MusMediaAidl;

public class FFmpegServiceConnection implements ServiceConnection {

    /**
     * Null until onServiceConnected runs, and null again after a disconnect.
     */
    MusMediaAidl service;

    public void stop() {
        // With no connection there is nothing to kill, so this skips silently, unlike runCommand,
        // which logs.
        if (service != null) {
            try {
                service.killProcess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void runCommand(String cmd) {
        if (service == null) {
            CrashLogger.logException("no mMusFfmpegAidl cmd:" + cmd);
        } else {
            try {
                service.runFilter(cmd);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void runWebFilter(String hEffectsDir, String srcWebPFileName) {
        if (service == null) {
            CrashLogger.logException("no mMusFfmpegAidl runWebFilter");
        } else {
            try {
                // The filter runs over the whole animation, from its start.
                service.webpFilterWithTime(hEffectsDir, srcWebPFileName, 0f);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public String runStringCommand(String cmd, String srcFile) {
        // The empty string is returned both when unbound and when the remote call throws, so
        // callers cannot tell either case from an empty output.
        String str = "";
        if (service == null) {
            return str;
        } else {
            try {
                str = service.runCommandWithOutput(cmd, srcFile);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return str;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface turns the raw binder into the typed interface, wrapping it in a proxy when
        // the service lives in another process.
        this.service = MusMediaAidl.Stub.asInterface(service);
        Log.e("fk live", "service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        // Rebinding right away lets this connection receive onServiceConnected again once the
        // service restarts.
        FFmpegServiceHelper.bind(ContextUtils.app());
        Log.e("fk live", "service dissssconnected");
    }
}
