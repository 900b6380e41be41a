/*
 * Builds request headers describing the device, network, OS, locale and app, and supplies host,
 * user agent and readiness values drawn from app-wide helpers. Each getHeaders call builds a new
 * map.
 */
package app.media;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class HttpHeaderProvider extends NetworkConfig{
    public HttpHeaderProvider(){
    }

    @Override
    public Map<String,String> getHeaders(){
        Map headers=new HashMap();
        String mobile=Build.MANUFACTURER+" "+Build.MODEL;
        // The device string is cut to 20 characters, so a 25-character manufacturer and model
        // keeps only its first 20.
        if(mobile.length()>20){
            mobile=mobile.substring(0,20);
        }

        String language=AppGlobals.getLocaleString();
        String languageLowery=language.toLowerCase();
        // The match ignores case, so a locale string such as zh_CN adds the Chinese-first
        // Accept-Language value.
        if(StringUtils2.indexOf(languageLowery,"cn")>=0){
            headers.put("Accept-Language","zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
        }

        headers.put("X-Requested-With","XMLHttpRequest");
        headers.put("network",NetworkConfig.getNetworkName());
        headers.put("version",EnvironmentConfig.getPushChannel());
        headers.put("os","android "+DeviceUtils.getOsVersion());
        headers.put("language",language);
        headers.put("country",AppGlobals.getCountryCode());

        EnvironmentConfig.TimeZoneInfo timeZoneInfo=null;
        if(timeZoneInfo!=null){
            headers.put("timezone",timeZoneInfo.getTimeZoneString());
        }

        headers.put("mobile",mobile);
        headers.put("cpu",EnvironmentConfig.getCpuAbi());
        headers.put("build",SecurityGuardUtils.getInstance().getAppSecret());
        headers.put("User-Agent",getUserAgent());
        // Asks the server not to keep the connection open after the response.
        headers.put("Connection","close");

        EnvironmentConfig.NetworkHelper networkHelp=null;
        if(networkHelp!=null){
            networkHelp.fillParams(headers);
        }

        return headers;
    }

    public String getUserAgent(){
        return NetworkConfig.getHostInfo();
    }

    @Override
    public String getHost(){
        return AppGlobals.getSliderCookie();
    }

    @Override
    public boolean isNetworkReady(Context context){
        return PushChannelChecker.isAliPush();
    }
}
