/*
 * Gives callers one shared CookieManager, built lazily on the first getInstance() call and set to
 * accept all cookies, so every caller reads and writes the same cookie store.
 */
package app.media;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * CookieManager 的外层包装，提供单例使用
 */
public class CookieManagerHolder {
    private CookieManager cookieManager;
    /**
     * Volatile so the unlocked first null check sees a fully built holder.
     */
    private static volatile CookieManagerHolder instance = null;

    public static CookieManagerHolder getInstance() {
        if(instance == null) {
            synchronized (CookieManagerHolder.class) {
                if (instance == null) {
                    instance = new CookieManagerHolder();
                }
            }
        }
        return instance;
    }

    private CookieManagerHolder() {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }
}
