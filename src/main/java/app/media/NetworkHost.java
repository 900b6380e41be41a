/*
 * Declares what a host-specific network setup supplies: host allow checks, parameter and header
 * rewriting, a RequestConfig per request code, a Dns resolver and a CertificatePinner.
 */
package app.media;

import java.util.Map;

import okhttp3.CertificatePinner;
import okhttp3.Dns;

public interface NetworkHost {
    public boolean isHostAllowed(String host);

    public String getHostInfo();

    public Map<String, String> filterParams(Map<String, String> params);

    public Map<String, String> processHeaders(Map<String, String> originalHeaders);

    public RequestConfig getRequestConfig(int requestCode);

    public Dns getDns();

    public CertificatePinner createClient() throws Exception;
}
