// Stand-in for Alibaba SecurityGuard's checked SecException.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException(String message) {
        super(message);
    }
}
