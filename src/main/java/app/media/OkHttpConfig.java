/*
 * Supplies the settings a NetworkHost provides. These are per-timeout request configs carrying the
 * given interceptors, a certificate pinner built from a bundled key store, an optional extended
 * DNS, a shared header set with a user agent, and the rule for which hosts count as the app's own.
 * HttpManager calls getRequestConfig, createClient, getDns and isHostAllowed on its provider, and
 * isHostAllowed decides which requests its interceptors sign and check.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.talnenia.musically.common.jni.MusicallyNative;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import okhttp3.CertificatePinner;
import okhttp3.Dns;
import okhttp3.Interceptor;

public class OkHttpConfig implements NetworkHost {
    private ExtendedDns.DnsListener clientBuilder;
    private List<Interceptor> interceptors;
    private List<Interceptor> networkInterceptors;

    public OkHttpConfig(ExtendedDns.DnsListener clientBuilder, List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
        this.clientBuilder = clientBuilder;
        this.interceptors = interceptors;
        this.networkInterceptors = networkInterceptors;
    }

    /**
     * The store is read from the app assets as BKS, with its password from the native helper's
     * getCertKey. The stream is closed even on failure, and any exception reaches the caller of
     * createClient.
     */
    private KeyStore loadKeyStore(Context context) throws Exception {
        InputStream stream = null;
        try {
            stream = context.getAssets().open("musically.bks");
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(stream, MusicallyNative.getInstance().getCertKey(AppGlobals.getContext()).toCharArray());
            KeyStore keyStore2 = keyStore;
            return keyStore2;
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    @Override
    public RequestConfig getRequestConfig(int timeoutType) {
        final RequestConfig.Builder builder = RequestConfig.builder()
                .interceptors(interceptors)
                .networkInterceptors(networkInterceptors);

        // Type 1 sets the connect, read and write timeouts to 120 seconds each; every other type
        // keeps the builder's defaults.
        switch (timeoutType) {
            case 1:
                builder
                        .connectTimeout(120)
                        .readTimeout(120)
                        .writeTimeout(120)
                        .build();
                break;
            default:
                break;

        }
        return builder.build();
    }

    @Override
    public CertificatePinner createClient() throws Exception {
        KeyStore keyStore = loadKeyStore(AppGlobals.getContext());
        Enumeration<String> aliases = keyStore.aliases();
        ArrayList<String> arrayList = new ArrayList<>(1);
        while (aliases.hasMoreElements()) {
            arrayList.add(CertificatePinner.pin(keyStore.getCertificate(aliases.nextElement())));
        }
        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        builder.add("*.app.example", arrayList.toArray(new String[0]));
        return builder.build();
    }

    @Override
    public Dns getDns() {
        // The preference is read when HttpManager builds a client, so a change affects only
        // clients built afterwards. Returning null leaves OkHttp's system DNS in place.
        if (AppPrefs.getInstance().isExtendedDnsEnabled()) {
            final ExtendedDns dns = new ExtendedDns();
            dns.setListener(clientBuilder);
            dns.setServers(DnsServers.DNS_SERVERS);
            return dns;
        }
        return null;
    }

    @Override
    public String getHostInfo() {
        String hostInfo = "";
        try {
            hostInfo = String.format(Locale.US, "AppClient/%s (Android; %s %s %s;rv:%d)"
                    , AppHostConfig.getVersionCode()
                    , Build.MANUFACTURER
                    , Build.MODEL
                    , Build.VERSION.RELEASE
                    , Build.VERSION.SDK_INT);
            // Drops control characters and anything outside ASCII, which OkHttp refuses in header
            // values. After a removal, i steps back so the character shifted into that slot is
            // checked too; for example, a model "Café" loses the "é". Any exception gives an empty
            // user agent.
            for (int i = 0; i < hostInfo.length(); ++i) {
                char ch = hostInfo.charAt(i);
                if (ch <= '\u001f' || ch >= '\u007f') {
                    hostInfo = StringUtils3.removeChar(hostInfo, ch);
                    --i;
                }
            }
        } catch (Exception e) {
            hostInfo = "";
        }
        return hostInfo;
    }

    @Override
    public Map<String, String> filterParams(Map<String, String> headers) {
        // The device name is cut to its first 20 characters before accents are stripped; a
        // 25-character name keeps only characters 1 to 20.
        final String mobile = StringUtils2.stripAccents((Build.MANUFACTURER + " " + Build.MODEL).length() > 20 ? (Build.MANUFACTURER + " " + Build.MODEL).substring(0, 20) : (Build.MANUFACTURER + " " + Build.MODEL));
        final String locale = AppGlobals.getLocaleString();
        // Any locale whose lower-case form contains "cn", such as "zh_CN", gets the Chinese
        // Accept-Language.
        if (StringUtils3.indexOf(locale.toLowerCase(Locale.US), "cn") >= 0) {
            headers.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
        }
        headers.put("X-Requested-With", "XMLHttpRequest");
        headers.put("network", NetworkConfig.getNetworkName());
        headers.put("version", AppHostConfig.getVersionName());
        headers.put("os", "android " + Build.VERSION.RELEASE);
        headers.put("language", locale);
        headers.put("country", AppGlobals.getCountryCode());
        headers.put("timezone", AppGlobals.getTimeZoneOffset());
        headers.put("mobile", mobile);
        headers.put("build", SecurityGuardUtils.getInstance().getAppSecret());
        headers.put("User-Agent", this.getHostInfo());
        headers.put("Connection", "close");
        headers.put("flavor-type", AppHostConfig.getWebUrl());
        return headers;
    }

    @Override
    public Map<String, String> processHeaders(Map<String, String> headers) {
        // The header fields are added before the slider cookie, which may then merge with a Cookie
        // entry the caller already put in the map.
        filterParams(headers);
        addSliderCookie(headers);
        return headers;
    }

    @Override
    public boolean isHostAllowed(String host) {
        // Empty hosts are refused. Configured and domain matches ignore case, while the whitelist
        // needs an exact match. For example, "API.app.example" passes but "myapp.example" fails,
        // since a subdomain needs the leading dot.
        return !TextUtils.isEmpty(host)
                && (isConfiguredHost(host)
                || isDomainOrSubdomain(host, "app.example")
                || isDomainOrSubdomain(host, "messenger.example")
                || HostWhitelist.getInstance().containsHost(host));
    }

    /**
     * The hosts of the configured log, API, library and direct URLs; a URL is compared by its host
     * name, not as text.
     */
    private static boolean isConfiguredHost(String host) {
        for (String url : new String[]{AppHostConfig.getLogUrl(), AppHostConfig.getApiHost(),
                AppHostConfig.getLibraryHost(), AppHostConfig.getDirectHost()}) {
            // Null URLs are skipped. A URL without a host gives null, which equalsIgnoreCase
            // treats as no match.
            if (url != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDomainOrSubdomain(String host, String domain) {
        String lower = host.toLowerCase(Locale.US);
        return lower.equals(domain) || lower.endsWith("." + domain);
    }

    private static void addSliderCookie(Map<String, String> headers) {
        // With a stored value "abc", this adds the header "slider-show-cookie: abc" and sets
        // Cookie to "SLIDER_SHOW_COOKIE=abc". An existing Cookie such as "a=1" is kept after it,
        // giving "SLIDER_SHOW_COOKIE=abc; a=1". A blank value adds nothing.
        String sliderCookie = NetworkConfig.getPreferences().getString("SLIDER_SHOW_COOKIE", "");
        if (!StringUtils3.isBlank(sliderCookie)) {
            headers.put(StringUtils3.replaceAll("SLIDER_SHOW_COOKIE", "_", "-").toLowerCase(Locale.US), sliderCookie);
            StringBuilder builder = new StringBuilder("SLIDER_SHOW_COOKIE").append("=").append(sliderCookie);
            if (headers.containsKey("Cookie")) {
                builder.append("; ").append(headers.get("Cookie"));
            }
            headers.put("Cookie", builder.toString());
        }
    }
}
