/*
 * Singleton wrapper around a security SDK's safe-token and security-body components that provides
 * request signatures, a security body string and an app secret read from an asset. init resets the
 * initialized flag and starts a thread that, holding the instance lock, sets up both components
 * and then wakes any waiters. Every public accessor takes the same lock, blocks in awaitInit until
 * a setup run has finished, and retries setup of a missing component. Setup failures are only
 * logged, so callers get null or a bare prefix instead of an exception. Accessors called before
 * any init keep waiting.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.talnenia.common.security.SecurityGuardInfo;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 阿里安全组件工具。
 */
public final class SecurityGuardUtils {

    private static final String TAG = "AliSecurityUtils";

    /**
     * Volatile so the loop in awaitInit sees the write made by the init thread.
     */
    private volatile boolean initialized;

    private ISafeTokenComponent safeTokenComponent;
    private ISecurityBodyComponent securityBodyComponent;

    private String channel;
    private String appKey;
    private String appSecret;

    private SecurityGuardUtils() {
    }

    public static SecurityGuardUtils getInstance() {
        return SecurityGuardHolder.instance;
    }

    /**
     * 初始化安全组件，并将它们保存起来。
     *
     */
    public void init(final Context context, final String channel) {
        this.channel = channel;
        synchronized (this) {
            // Setting the flag to false makes later accessors wait for this run. finishInit acts
            // only while the flag is false, so a thread that runs after another has already set it
            // does nothing.
            initialized = false;
        }
        // Setup runs off the caller's thread, and the thread reads the channel field when it runs
        // rather than at start().
        Thread initThread = new Thread("AliSecurityUtils-init") {
            @Override
            public void run() {
                synchronized (SecurityGuardUtils.this) {
                    finishInit(context, SecurityGuardUtils.this.channel);
                }
            }
        };
        initThread.start();
    }

    /**
     * 获得安全认证信息，等待初始化完成。
     *
     * @param context 应用上下文
     * @return 安全认证信息
     */
    public String getSecurityBody(Context context) {
        String wua = null;
        synchronized (this) {
            // wait() inside awaitInit releases this lock, which lets the init thread enter
            // finishInit.
            awaitInit();
            if (securityBodyComponent == null) {
                // Setup is retried on every call for as long as the component is still null.
                initSecurityBody(context, channel);
            }
            if (securityBodyComponent != null) {
                try {
                    wua = securityBodyComponent.getSecurityBodyDataEx(
                            null, null, "0335", null, 4, 0);
                } catch (SecException e) {
                    // On a SecException, wua stays null.
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return wua;
    }

    /**
     * 利用安全组件对{@code data}进行签名。
     *
     * @param context 应用上下文
     * @param data    即将被签名的内容
     * @return 已签名的字符串
     */
    public String signRequest(Context context, String data) {
        String sigStr = "";
        synchronized (this) {
            awaitInit();
            if (safeTokenComponent == null) {
                initSafeToken(context);
            }
            if (safeTokenComponent != null) {
                try {
                    // The same device id is used as the token owner in initSafeToken, so signing
                    // finds the token saved there.
                    String deviceId = DeviceInfoUtils.getDeviceId(context);
                    byte[] dataBytes = data.getBytes("UTF-8");
                    sigStr = safeTokenComponent.signWithToken(deviceId, dataBytes, 0);
                    if (TextUtils.isEmpty(sigStr)) {
                        // 签名失败时重新保存token后再签名一次。
                        safeTokenComponent.saveToken(deviceId, buildTokenKey(context),
                                "0335", 1);
                        sigStr = safeTokenComponent.signWithToken(deviceId, dataBytes, 0);
                    }
                } catch (SecException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        // The prefix is always added, so a failed signing returns only these four characters.
        return "01a6" + sigStr;
    }

    public String getAppSecret() {
        synchronized (this) {
            awaitInit();
            // Null if initSafeToken failed before it read the asset.
            return appSecret;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /*
     * private methods
     */

    private void finishInit(Context context, String channel) {
        // notifyAll wakes the threads blocked in awaitInit. It requires the monitor, which the
        // caller holds.
        if (!initialized) {
            initSafeToken(context);
            initSecurityBody(context, channel);
            initialized = true;
            notifyAll();
        }
    }

    private void initSecurityBody(Context context, String channel) {
        try {
            // Failures are thrown so they all reach the single logging catch. The component then
            // stays null, or keeps whatever the SDK returned.
            if (context == null) {
                throw new IllegalArgumentException("Context == null");
            }
            if (TextUtils.isEmpty(channel)) {
                throw new IllegalArgumentException("channel is empty");
            }

            SecurityGuardManager.setGlobalUserData("Channel", channel);
            securityBodyComponent = SecurityGuardManager.getInstance(context).getSecurityBodyComp();
            if (securityBodyComponent == null) {
                throw new IOException("SecurityBodyComponent is empty!");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void initSafeToken(Context context) {
        BufferedReader br = null;
        InputStream inputStream = null;
        StringBuilder sb = new StringBuilder();
        try {
            if (context == null) {
                throw new IllegalArgumentException("Context == null");
            }
            safeTokenComponent = SecurityGuardManager.getInstance(context).getSafeTokenComp();
            if (safeTokenComponent == null) {
                throw new IOException("SafeTokenComponent is empty!");
            }

            // 读取assets中的config文件securityGuardInfo，并用其保存token。
            AssetManager am = context.getResources().getAssets();
            inputStream = am.open("securityGuardInfo");
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            SecurityGuardInfo guardConfig = new JsonHelper().fromJson(sb.toString(), SecurityGuardInfo.class);
            if (guardConfig == null) {
                throw new IOException("Security guard info is empty!");
            }
            // appKey and appSecret come from the asset's secondary-key and build-version fields,
            // and both must be non-empty before the token is saved.
            appKey = guardConfig.getSecondaryKey();
            appSecret = guardConfig.getBuildVersion();

            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                throw new IOException("Security guard info is invalid!");
            }
            String deviceId = DeviceInfoUtils.getDeviceId(context);
            boolean saved = safeTokenComponent.saveToken(deviceId, buildTokenKey(context),
                    "0335", 1);
            // The component is already non-null at this point, so signRequest will not rerun this
            // method. Instead it retries saveToken when a signature comes back empty.
            if (!saved) {
                throw new IOException("saveToken failed!");
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            // Both are closed even when setup failed partway through.
            closeQuietly(inputStream);
            closeQuietly(br);
        }
    }

    private void awaitInit() {
        // The loop repeats after spurious wakeups. Interrupts are swallowed, so an interrupted
        // caller keeps waiting.
        while (!initialized) {
            try {
                wait();
            } catch (InterruptedException ignore) {
            }
        }
    }

    private String buildTokenKey(Context context) {
        // For example appKey "k1" and id "a0ab…" give "k1&a0ab…". A null appKey becomes the text
        // "null".
        return appKey + "&" + DeviceInfoUtils.getDeviceId(context);
    }

    static final class SecurityGuardHolder {
        private static final SecurityGuardUtils instance = new SecurityGuardUtils();
    }
}
