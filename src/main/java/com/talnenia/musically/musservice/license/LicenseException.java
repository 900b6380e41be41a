/*
 * Checked exception that carries one boolean flag, false by default, with a getter and a setter.
 */
package com.talnenia.musically.musservice.license;

public class LicenseException extends java.lang.Exception {
    boolean mCanExtractSound = false;

    public boolean getCanExtractSound() {
        return mCanExtractSound;
    }

    public void setCanExtractSound(boolean canExtractSound) {
        this.mCanExtractSound = canExtractSound;
    }
}
