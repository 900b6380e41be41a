// Stand-in for Alibaba SecurityGuard's manager. The real signing is hidden in a native library that is absent:
// saved tokens are kept in memory, and a "signature" is the fixed text STAND-IN-SIGNATURE (no algorithm, no key),
// given only for a key whose token was saved.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardManager {
    private static final String STAND_IN_SIGNATURE = "STAND-IN-SIGNATURE";
    private static final String STAND_IN_SECURITY_BODY = "STAND-IN-SECURITY-BODY";
    private static final Map<String, String> GLOBAL_USER_DATA = new HashMap<String, String>();
    private static SecurityGuardManager instance;

    private final Map<String, String> tokens = new HashMap<String, String>();

    private final ISafeTokenComponent safeTokenComponent = new ISafeTokenComponent() {
        @Override
        public boolean saveToken(String key, String token, String authCode, int type) throws SecException {
            if (key == null || token == null) {
                throw new SecException("key and token are required");
            }
            synchronized (tokens) {
                tokens.put(key, token);
            }
            return true;
        }

        @Override
        public String signWithToken(String key, byte[] data, int type) throws SecException {
            synchronized (tokens) {
                if (!tokens.containsKey(key)) {
                    throw new SecException("no token saved for " + key);
                }
            }
            return STAND_IN_SIGNATURE;
        }
    };

    private final ISecurityBodyComponent securityBodyComponent = new ISecurityBodyComponent() {
        @Override
        public String getSecurityBodyDataEx(String time, String appKey, String authCode,
                HashMap<String, String> extend, int flag, int env) {
            return STAND_IN_SECURITY_BODY;
        }
    };

    private SecurityGuardManager() {
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public static synchronized void setGlobalUserData(String key, String value) {
        GLOBAL_USER_DATA.put(key, value);
    }

    public ISafeTokenComponent getSafeTokenComp() {
        return safeTokenComponent;
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return securityBodyComponent;
    }
}
