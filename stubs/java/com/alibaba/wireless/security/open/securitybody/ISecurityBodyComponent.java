// Stand-in for Alibaba SecurityGuard's security-body component (device risk data).
package com.alibaba.wireless.security.open.securitybody;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;

public interface ISecurityBodyComponent {
    String getSecurityBodyDataEx(String time, String appKey, String authCode, HashMap<String, String> extend,
            int flag, int env) throws SecException;
}
