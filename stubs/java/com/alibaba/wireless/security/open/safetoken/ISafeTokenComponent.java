// Stand-in for Alibaba SecurityGuard's safe-token component (token storage and request signing).
package com.alibaba.wireless.security.open.safetoken;

import com.alibaba.wireless.security.open.SecException;

public interface ISafeTokenComponent {
    boolean saveToken(String key, String token, String authCode, int type) throws SecException;

    String signWithToken(String key, byte[] data, int type) throws SecException;
}
