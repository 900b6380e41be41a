/*
 * Data gathered by one NetDiagnoser run; toString puts each field on its own line, with the trace
 * route set off by newlines.
 */
package app.media;

public class NetDiagResult {
    public boolean excellent;
    public String host;
    public String localDns;
    public String localIp;
    /**
     * Semicolon-joined addresses, left null when the host cannot be resolved.
     */
    public String remoteIp;
    public String traceRoute;

    @Override
    public String toString() {
        return "NetDiagResult{" +
                "\n excellent=" + excellent +
                "\n host='" + host + '\'' +
                "\n localDns='" + localDns + '\'' +
                "\n localIp='" + localIp + '\'' +
                "\n remoteIp='" + remoteIp + '\'' +
                "\n traceRoute='\n" + traceRoute + "\n'" +
                '}';
    }
}
