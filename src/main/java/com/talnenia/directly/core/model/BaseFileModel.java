/*
 * Holds a file's size, type labels, checksum and location, where the location is either a remote
 * URL or a local path. getRemoteURL returns the location with a leading "_" query parameter taken
 * out, while isLegal checks the stored value as it is. The class is Serializable, so every field
 * goes along when an instance is serialized.
 */
package com.talnenia.directly.core.model;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import okhttp3.HttpUrl;

public class BaseFileModel  implements Serializable{
    private long length;
    private String type;
    private String displayType;
    private String md5;

    /**
     * 真实url
     */
    private String remoteURL;

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getRemoteURL() {
        String tempRemoteURL;
        // Only a value holding the literal text "?_=" is rewritten; a "_" parameter that follows
        // "&" leaves the value untouched here.
        if (!TextUtils.isEmpty(remoteURL)
                && remoteURL.contains("?_=")) {
            HttpUrl httpUrl = HttpUrl.parse(remoteURL);
            // When "?_=" is present but no "_" value is parsed, the stored string comes back
            // unchanged.
            if (httpUrl.queryParameterValues("_")
                    .size() == 0) {
                tempRemoteURL = remoteURL;
            } else {
                // Only the first "_" value is removed. With querySize() of 2, "a/b?_=9&x=1"
                // becomes "a/b?&x=1".
                String temp = httpUrl.queryParameterValues("_")
                                     .get(0);
                // replace() removes every copy of "?_=" + temp. The marker goes entirely when querySize()
                // is 1; otherwise a "?" takes its place. Example: temp "9" with querySize() of 1 turns
                // "a/b?_=9" into "a/b".
                tempRemoteURL = remoteURL.replace("?_=" + temp, httpUrl.querySize() == 1 ? "" : "?");
            }
        } else {
            tempRemoteURL = remoteURL;
        }
        return tempRemoteURL;
    }

    public void setRemoteURL(String remoteURL) {
        this.remoteURL = remoteURL;
    }

    @Override
    public String toString() {
        return "BaseFileModel{" +
                "length=" + length +
                ", type='" + type + '\'' +
                ", displayType='" + displayType + '\'' +
                ", md5='" + md5 + '\'' +
                ", remoteURL='" + remoteURL + '\'' +
                '}';
    }

    /**
     * A location that begins with "http" needs a positive length and a non-empty md5. Any other
     * location is treated as a local path, which must also exist as a file. The check reads the
     * stored remoteURL, not the value that getRemoteURL rewrites.
     */
    public boolean isLegal() {
        if (TextUtils.isEmpty(remoteURL)) {
            return false;
        }
        if(remoteURL.startsWith("http")){
            if(length <= 0 || TextUtils.isEmpty(md5)){
                return false;
            }else {
                return true;
            }
        }else {
            File file = new File(remoteURL);
            if(!file.exists()  || length <= 0 || TextUtils.isEmpty(md5)){
                return false;
            }else {
                return true;
            }
        }
    }
}
