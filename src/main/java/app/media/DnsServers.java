/*
 * Fixed IPv4 DNS servers that OkHttpConfig.getDns hands to ExtendedDns when extended DNS is
 * enabled.
 */
package app.media;

public final class DnsServers {
    public static final String[] DNS_SERVERS = new String[]{
            "8.8.8.8", "8.8.4.4", "205.251.198.30",
            "1.2.4.8", "210.2.4.8",
            "101.226.4.6",
            "123.125.81.6",
            "223.5.5.5", "223.6.6.6"
    };
}
