// Stand-in for ShareSDK's PlatformDb: the stored account of a platform (empty until authorized, which never happens here).
package cn.sharesdk.framework;

public class PlatformDb {
    private String token;
    private String userId;
    private String userName;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    void clear() {
        token = null;
        userId = null;
        userName = null;
    }
}
