// Stand-in for the media ID SDK's file identifier (obfuscated name a_2): its native fingerprint library is not there, so no file is ever identified.
package com.TelleDor.MFMediaIDJNI;

import android.content.Context;
import android.util.Log;

public class a_2 {

    /**
     * Identifies the music in the media file at source; the answer would be the SDK's response
     * text. Without the native library there is no answer, so this gives null (not identified).
     */
    public static String a(Context context, String source, String musicName) {
        Log.w("MFMediaID", "media identification is not available: " + source);
        return null;
    }
}
