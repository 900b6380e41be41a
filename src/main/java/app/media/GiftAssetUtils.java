package app.media;

import android.content.Context;

import com.talnenia.livegift.R;
import com.talnenia.lively.service.storage.domain.LiveGift;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GiftAssetUtils{
    private static Map<String,PlistNode> stringsCache=new HashMap();
    private static Map<String,PlistNode> plistCache=new HashMap();
    private static final String[] smallGiftPackages=new String[]{"panda","bob_hub","lovebang","mouster"};

    public GiftAssetUtils(){
    }

    public static String stripAssetPrefix(String input){
        if(StringUtils2.isBlank(input)){
            input="";
        }else if(input.startsWith("asset:///")){
            input=input.substring("asset:///".length());
        }
        return input;
    }

    public static String toFileUrl(String path){
        return StringUtils2.isNotBlank(path)&&!path.startsWith("asset:///")&&!path.startsWith("http://")&&!path.startsWith("https://")?"file://"+path:path;
    }

    public static String previewImagePath(String packageName){
        return toFileUrl(packageName)+"/preview/preview@2x.png";
    }

    public static String loadLocalizedString(Context context,String bundlePath,String key,String defaultValue){
        InputStream is=null;
        Locale locale=context.getResources().getConfiguration().locale;

        try{
            String stringsPath=bundlePath+"/"+locale.getLanguage()+".lproj/Localizable.strings";
            if(stringsCache.get(stringsPath)!=null){
                // A cache hit returns inside the try, so a failing key lookup here also ends in
                // defaultValue.
                return stringsCache.get(stringsPath).get(key).toString();
            }

            if(stringsPath.startsWith("asset:///")){
                is=context.getAssets().open(stripAssetPrefix(stringsPath));
            }else{
                is=new FileInputStream(stringsPath);
            }

            PlistNode plistNode=(PlistNode)PlistReader.read(is);
            stringsCache.put(stringsPath,plistNode);
            return plistNode.get(key).toString();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            FileHelper.closeQuietly(is);
        }

        return defaultValue;
    }

    public static Object loadPlistValue(Context context,String bundlePath,String key){
        InputStream is=null;

        try{
            String plistPath=bundlePath+"/Info.plist";
            if(plistCache.get(plistPath)!=null){
                Object cachedValue=plistCache.get(plistPath).get(key).getValue();
                return cachedValue;
            }

            if(plistPath.startsWith("asset:///")){
                is=context.getAssets().open(stripAssetPrefix(plistPath));
            }else{
                is=new FileInputStream(plistPath);
            }

            PlistNode plistNode=(PlistNode)PlistReader.read(is);
            plistCache.put(plistPath,plistNode);
            Object value=plistNode.get(key).getValue();
            return value;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            FileHelper.closeQuietly(is);
        }

        // Null on any failure, and callers treat null as absent.
        return null;
    }

    public static int loadMovieWidth(Context context,String bundlePath){
        Object value=loadPlistValue(context,bundlePath,"LLMovieWidth");
        // Zero when the key or file is missing; a non-numeric value throws ClassCastException,
        // since the cast is outside loadPlistValue's catch.
        return value!=null?((Number)value).intValue():0;
    }

    public static int loadMovieHeight(Context context,String bundlePath){
        Object value=loadPlistValue(context,bundlePath,"LLMovieHeight");
        return value!=null?((Number)value).intValue():0;
    }

    public static int loadDisplayTime(Context context,String bundlePath,int defaultValue){
        Object value=loadPlistValue(context,bundlePath,"LLDisplayTime");
        // The value is stored as seconds and returned in milliseconds: 2.5 becomes 2500, and
        // anything below a millisecond is truncated.
        return value!=null?(int)(((Number)value).floatValue()*1000.0F):defaultValue;
    }

    public static int getGiftViewHeight(Context context,LiveGift gift){
        int isSmallGift=0;
        String[] packages=smallGiftPackages;
        int count=packages.length;

        for(int i=0;i<count;++i){
            String pkg=packages[i];
            if(pkg.equals(gift.packageName)){
                isSmallGift=1;
                break;
            }
        }

        // Packages listed in smallGiftPackages get the small gift dimension, and all others get
        // the regular one.
        int giftHeightPx=context.getResources().getDimensionPixelOffset(isSmallGift!=0?R.dimen.show_icon_small_gift_h:R.dimen.show_icon_gift_h);
        return giftHeightPx;
    }
}
