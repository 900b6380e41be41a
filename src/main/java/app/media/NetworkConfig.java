/*
 * Network configuration and helpers shared by the request code. Subclasses answer readiness, host
 * and header questions per instance. Static state set by init, a context and a NetworkHost, backs
 * helpers that describe the connection, hand parameter and header filtering to the host, open
 * preferences and clear WebView cookies. The class also supplies a lazily chosen Executor, and
 * Gson setups that read dates as epoch milliseconds and accept numeric or string booleans.
 */
package app.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Network settings. An instance supplies network readiness, host and request headers (see
 * HttpHeaderProvider); the static part holds the network helpers. init must run first: context
 * and host stay null until then, and most static methods here dereference them.
 */
public abstract class NetworkConfig {
	/**
	 * Per-instance contract; none of the static helpers below call these three methods.
	 */
	public abstract boolean isNetworkReady(final Context context);

	public abstract String getHost();

	public abstract Map<String, String> getHeaders();

    /**
     * Set by init. getOperatorName, getNetworkName, getPreferences and isNetworkAvailable read it.
     */
    private static Context context;
    /**
     * Set by init. getHostInfo, filterParams and filterHeaders delegate to it.
     */
    private static NetworkHost host;

    private static final Object lock = new Object();
    /**
     * Read and written only inside the lock in getExecutor, so one instance is chosen and then
     * reused.
     */
    private static volatile Executor executor;
    private static Timer timer = new Timer(true);

    /**
     * Bounds the fallback pool's queue at 10 tasks. That pool keeps 5 core threads, queues up to
     * 10 more tasks, then grows toward 128 threads. Once all are busy and the queue is full, the
     * executor's default policy rejects further submissions.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(10);
    /**
     * Names the fallback pool's threads with a counter that starts at 1.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "Acme #" + counter.incrementAndGet());
        }
    };

    /**
     * The context comes from AppGlobals, not from the caller. netHost is also handed to
     * HttpManager.
     */
    public static void init(NetworkHost netHost) {
        context = AppGlobals.getContext();
        host = netHost;
        HttpManager.init(netHost);
    }

    /**
     * File name that getPreferences opens in private mode.
     */
    private static String prefsName = "USER_PROFILE";

    // Also accepts numbers (non-zero is true) and the string "1" as booleans
    private static final TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {

        @Override
        public void write(JsonWriter out, Boolean value) throws IOException
        {
            if(value == null)
            {
                out.nullValue();
            } else
            {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException
        {
            // Worked cases: the number 2 reads as true. The string "true" reads as false, because
            // only "1" counts. A fractional number such as 1.5 makes nextInt throw
            // NumberFormatException, and arrays or objects reach the IllegalStateException.
            JsonToken token = in.peek();
            Boolean result;
            switch(token)
            {
                case BOOLEAN:
                    result = in.nextBoolean();
                    break;

                case NULL:
                    in.nextNull();
                    result = null;
                    break;

                case NUMBER:
                    result = in.nextInt() != 0;
                    break;

                case STRING:
                    result = in.nextString().equalsIgnoreCase("1");
                    break;

                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
            }
            return result;
        }

    };

    public static String getOperatorName() {
        // The result stays "UNKNOWN" if anything below throws, including a null context before
        // init or an operator code shorter than three characters. The assignment happens only
        // after the string is fully built.
        String operator = "UNKNOWN";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = manager.getNetworkOperatorName();
            String value = manager.getNetworkOperator();
            if (!TextUtils.isEmpty(value)) {
                // The operator code is split after its third character, so name "Net" with code
                // "12345" gives "Net(123:45)".
                operator = name + "(" + value.substring(0, 3) + ":" +
                        value.substring(3) + ")";
            } else {
                operator = name;
            }

        } catch (Exception e) {
        }
        return operator;
    }

    public static String getNetworkName() {
        // Returns an empty string when no network is connected, or when any step throws, since
        // name is then never assigned.
        String name = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }

            // Wi-Fi reports "WiFi", the exact string isWifi compares against. Mobile links report
            // their radio technology through getNetworkTypeName. Any other connected type gives
            // "UNKNOWN".
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                name = "WiFi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager tp = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                name = getNetworkTypeName(tp.getNetworkType());
            } else {
                name = "UNKNOWN";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getHostInfo() {
        return host.getHostInfo();
    }

    public static boolean isWifi() {
        return "WiFi".equals(getNetworkName());
    }

    public static String getNetworkTypeName(int type) {
        String typeName = "UNKNOWN";

        // Any type code not listed here, including newer radio types, falls through and returns
        // "UNKNOWN".
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeName = "CDMA - 1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeName = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeName = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeName = "CDMA - EvDo rev. 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeName = "CDMA - EvDo rev. A";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                typeName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                typeName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeName = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName = "CDMA - eHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeName = "CDMA - EvDo rev. B";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeName = "HSPA+";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeName = "iDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName = "LTE";
                break;
        }

        return typeName;
    }

    /**
     * Parameters, like headers below, go through the host's own filtering, and its result is
     * returned as is.
     */
    public static Map<String, String> filterParams(Map<String, String> params) {
        return host.filterParams(params);
    }

    public static Map<String, String> filterHeaders(Map<String, String> headers) {
        return host.processHeaders(headers);
    }

    public static SharedPreferences getPreferences() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no ConnectivityManager, no active network, or the lookup
        // throws. Otherwise it returns the active network's isAvailable value, which reports
        // availability rather than the connected state that getNetworkName checks.
        if (cm != null) {
            try {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    return activeNetwork.isAvailable();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    public static Executor getExecutor() {
        // The whole check runs under the lock, so concurrent first calls agree on one Executor.
        synchronized (lock) {
            if (executor == null) {
                // AsyncTask's shared pool is preferred; the private ThreadPoolExecutor is built
                // only if that field is null.
                executor = AsyncTask.THREAD_POOL_EXECUTOR;

                if (executor == null) {
                    executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, taskQueue, threadFactory);
                }
            }

            return executor;
        }
    }

    public static Gson createGson() {
        // Dates are written as their millisecond value and read back from a JSON number; a null
        // Date gives a null element.
        JsonSerializer serializer = new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type type, JsonSerializationContext context) {
                return src == null ? null : new JsonPrimitive(src.getTime());
            }
        };
        JsonDeserializer deserializer = new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                return json == null ? null : new Date(json.getAsLong());
            }
        };

        // booleanAdapter is registered for both Boolean.class and Boolean.TYPE, so boxed Boolean
        // and primitive boolean fields both use it.
        return new GsonBuilder().registerTypeAdapter(Date.class, serializer)
                .registerTypeAdapter(Date.class, deserializer)
                .registerTypeAdapter(Boolean.class, booleanAdapter)
                .registerTypeAdapter(Boolean.TYPE, booleanAdapter)
                .create();

    }

    /**
     * Same registrations as createGson, but the builder is returned unbuilt so callers can add
     * adapters or options before calling create.
     */
    public static GsonBuilder createGsonBuilder() {
        JsonSerializer serializer = new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type type, JsonSerializationContext context) {
                return src == null ? null : new JsonPrimitive(src.getTime());
            }
        };
        JsonDeserializer deserializer = new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                return json == null ? null : new Date(json.getAsLong());
            }
        };

        return new GsonBuilder().registerTypeAdapter(Date.class, serializer)
                .registerTypeAdapter(Date.class, deserializer)
                .registerTypeAdapter(Boolean.class, booleanAdapter)
                .registerTypeAdapter(Boolean.TYPE, booleanAdapter);

    }

    public static String getMacAddress(Context context) {
        // This placeholder is returned when context is null, when there is no connection info, or
        // when the reported address is empty.
        String macAddress = "00-00-00-00-00-00";
        if (context != null) {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if (wifiInf != null)
                macAddress = wifiInf.getMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "00-00-00-00-00-00";
            }
        }
        return macAddress;
    }

    @TargetApi(21)
    public static void clearCookies(String url) {
        // createInstance must be called before CookieSyncManager.getInstance, which the
        // pre-Lollipop sync below uses.
        CookieSyncManager.createInstance(AppGlobals.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) return;

        // Strip a leading "." before Honeycomb
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && (url.startsWith(".")))
            url = url.substring(1);

        // Get cookies and expire them
        String cookiestring = cookieManager.getCookie(url);
        if (cookiestring == null) return;
        // Each cookie is split at "=" and only its name is kept. The name is then rewritten with
        // an empty value and an expiry already in the past, so the cookie manager drops it.
        String[] cookies = cookiestring.split(";");
        for (String cookie : cookies) {
            String[] cookieparts = cookie.split("=");
            // The same name is expired on every domain form, because the cookie may have been set
            // on the exact host or on a dotted parent domain.
            for (String domain : getCookieDomains(url)) {
                cookieManager.setCookie(domain, cookieparts[0] + "=; Expires=Wed, 31 Dec 2015 23:59:59 GMT");
            }
        }

        // Pending changes are written out with CookieSyncManager.sync before Lollipop and with
        // CookieManager.flush from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    private static HashSet<String> getCookieDomains(String url) {
        HashSet<String> result = new HashSet<String>();
        String domian = Uri.parse(url).getHost();
        result.add(domian);
        result.add("." + domian);

        int start = domian.indexOf(".");
        int end = domian.lastIndexOf(".");
        if (start != end) {
            result.add(domian.substring(domian.indexOf('.')));
        }

        return result;
    }
}
