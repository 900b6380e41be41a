/*
 * Describes one downloadable face resource package and builds its local paths from the storage
 * directory, package name and version. The paths nest: the base mus_im_face directory holds one
 * folder per package, and that folder holds the versioned zip and the unpacked resource folder
 * with its info.plist and Resource assets. Certificate licenses live in a separate versioned
 * directory. isInstalled combines the on-disk check with the bundle identifier.
 */
package com.talnenia.musically.musresources.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import app.media.StorageDirs;
import app.media.StringUtils3;

public class MusResourcesBean implements Serializable {
    public static final String FACE_CERT_NAME = "face_cert";

    private String version;
    private String packageUrl;
    private String packageName;
    private String cfBundleIdentifier;
    private boolean withoutFaceDetection;
    private boolean optional;
    private boolean useAudioFilter;

    public boolean isOptional() {
        return optional;
    }

    public boolean isUseAudioFilter() {
        return useAudioFilter;
    }

    public void setUseAudioFilter(boolean useAudioFilter) {
        this.useAudioFilter = useAudioFilter;
    }

    public boolean hasCfBundleIdentifier() {
        return !TextUtils.isEmpty(getCfBundleIdentifier());
    }

    public String getCfBundleIdentifier() {
        return cfBundleIdentifier;
    }

    public void setCfBundleIdentifier(String cfBundleIdentifier) {
        this.cfBundleIdentifier = cfBundleIdentifier;
    }

    public boolean isWithoutFaceDetection() {
        return withoutFaceDetection;
    }

    public void setWithoutFaceDetection(boolean withoutFaceDetection) {
        this.withoutFaceDetection = withoutFaceDetection;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public static String getBaseDirectory() {
        return StorageDirs.getStorageDir("mus_im_face").getAbsolutePath();
    }

    public String getPackageDirectory() {
        return getBaseDirectory() + "/" + getPackageName();
    }

    /**
     * For package mask and version 1.2 this gives <base>/mask/mask_1_2.zip; dots become
     * underscores, and a null version throws NullPointerException.
     */
    public String getZipPath() {
        return getPackageDirectory() + "/" + getPackageName() + "_" + getVersion().replace(".", "_") + ".zip";
    }

    public String getResourceDirectory() {
        return getPackageDirectory() + "/" + getResourceFolderName();
    }

    /**
     * Uses the same naming as the zip, without the extension: mask and 1.2 give mask_1_2_res, so
     * each version unpacks into its own folder.
     */
    public String getResourceFolderName() {
        return getPackageName() + "_" + getVersion().replace(".", "_") + "_res";
    }

    public String getResourceAssetsDirectory() {
        return getResourceDirectory() + "/Resource/";
    }

    public static String getCertDirectory(String version) {
        return StorageDirs.getStorageDir("mus_im_face_cert").getAbsolutePath() + "/mus_im_face_cert_" + version.replace(".", "_");
    }

    public static String getCertLicensePath(String version) {
        return getCertDirectory(version) + "/license.lic";
    }

    /**
     * True only for an existing regular file, so a directory named license.lic does not count.
     */
    public static boolean hasCertLicense(String version) {
        File file = new File(getCertLicensePath(version));
        return file.exists() && file.isFile();
    }

    public String getInfoPlistPath() {
        return getResourceDirectory() + "/info.plist";
    }

    /**
     * True only when the resource directory exists and lists at least one entry; list returns null
     * on an I/O error, which also gives false.
     */
    public boolean hasResourceFiles() {
        boolean result = false;
        File file = new File(getResourceDirectory());
        if (file.exists() && file.isDirectory()) {
            String[] subFiles = file.list();
            if (subFiles != null && subFiles.length > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Takes the text after the last dot, then cuts at the first underscore: a.b.smile_v2 gives
     * smile, an identifier with no dots is used whole, and a blank one gives an empty string.
     */
    public String getBundleSimpleName() {
        String bundleName = "";
        if (StringUtils3.isNotBlank(cfBundleIdentifier)) {
            bundleName = cfBundleIdentifier
                .substring(cfBundleIdentifier.lastIndexOf(".") + 1);

            if (bundleName.contains("_")) {
                bundleName = bundleName.substring(0, bundleName.indexOf("_"));
            }
        }
        return bundleName;
    }

    public boolean isInstalled() {
        return hasResourceFiles() && hasCfBundleIdentifier();
    }
}
