/*
 * Static helpers that query Android connectivity, Wi-Fi and interface state. They report network
 * availability, network type, MAC and IP addresses, whether an HTTP code is a success and whether
 * the caller runs on the main thread. Several of them fall back to false, UNKNOWN, a zeroed MAC
 * string or null instead of throwing.
 */
package app.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.TextUtils;

import com.talnenia.musically.common.data.NetworkType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具
 */
public class NetworkUtils {


    /**
     * Returns false when the service is missing, there is no active network, or the query throws;
     * otherwise returns the active network's isAvailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            try {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    return info.isAvailable();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }



    public static String getMacAddress(Context context) {
        // Fallback used when there is no context, no connection info or an empty address.
        String macAddress = "00-00-00-00-00-00";
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                macAddress = info.getMacAddress();
                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = "00-00-00-00-00-00";
                }
            }
        }

        return macAddress;
    }

    public static boolean isSuccessCode(int code) {
        // Accepts 2xx only: 200 and 299 pass, while 199 and 300 do not.
        return code >= 200 && code < 300;
    }



    public static NetworkType getNetworkType(Context context) {
        // Only a connected or connecting active network gets classified. Any exception, including
        // one caused by a null context, leaves UNKNOWN.
        NetworkType networkType = NetworkType.UNKNOWN;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                networkType = NetworkType.UNKNOWN;
            } else if (!networkInfo.isConnectedOrConnecting()) {
                networkType = NetworkType.UNKNOWN;
            } else {
                switch (networkInfo.getType()) {
                    // Ethernet counts as WIFI and WiMAX as CELLULAR; any other type, such as
                    // Bluetooth, is UNKNOWN.
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_ETHERNET:
                        networkType = NetworkType.WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_WIMAX:
                        networkType = NetworkType.CELLULAR;
                        break;
                    default:
                        networkType = NetworkType.UNKNOWN;
                        break;
                }
            }
        } catch (Exception e) {
        }
        return networkType;
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so it is reported as not the main
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The Wi-Fi connection's IPv4 address as a dotted string; null without Wi-Fi access.
     */
    public static String getWifiIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }
            // The address is little-endian: the low byte is the first part.
            int ip = wifiInfo.getIpAddress();
            // Each shift brings the next byte into the low 8 bits and the mask drops the rest, so
            // bits 0-7 print first and bits 24-31 print last.
            return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The first non-loopback IPv4 address of any network interface; null when there is none.
     */
    public static String getMobileIp() {
        try {
            // Interfaces and their addresses are scanned in the order the platform lists them, so
            // the result on a device with several interfaces is not necessarily the cellular one.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Link-local and other non-loopback IPv4 addresses are accepted, and IPv6
                    // addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
