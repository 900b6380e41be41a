/*
 * Mutable holder for the base URL and public key that StreamClient reads; both are null until set.
 */
package app.media;

public class ServerConfig {

    private String baseUrl;
    private String publicKey;

    public ServerConfig() {}

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
