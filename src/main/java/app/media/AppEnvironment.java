/*
 * Holds the application handle plus device, build and locale values as public mutable fields, all
 * set once by the constructor. The constructor also looks up Resources and a ConnectivityManager
 * from the application, so the application argument must not be null.
 */
package app.media;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

public class AppEnvironment {
	public Application application;
    public Resources resources;
    public ConnectivityManager connectivityManager;
    public String userAgent;
    public String appVersion;
    public String buildNumber;
    public String deviceModel;
    public String osVersion;
    public String imei;
    public String language;
    /**
     * The constructor replaces this empty default with its argument, so a null channel passed in
     * is stored as null.
     */
    public String channel = "";
    public String region;
    public int versionCode;
    public String appKey;
    public boolean debuggable;

    public AppEnvironment(Application application, String appKey, boolean debuggable, String userAgent, String appVersion, String buildNumber, String deviceModel, String osVersion,
            String imei, String language, String channel, String region, int versionCode) {
        if (this.application == null) {
            this.application = application;
        }
        this.appKey = appKey;
        this.debuggable = debuggable;
        resources = application.getResources();
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.userAgent = userAgent;
        this.appVersion = appVersion;
        this.buildNumber = buildNumber;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.imei = imei;
        this.language = language;
        this.channel = channel;
        this.region = region;
        this.versionCode = versionCode;
    }
}
