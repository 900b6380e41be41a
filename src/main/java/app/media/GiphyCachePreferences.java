/*
 * Caches Giphy results, a sticker list and a keywords version as Gson JSON in the
 * Chat_Core_Config_Preferences file. The Giphy list is wrapped together with its save time in a
 * string map stored under one key. getGiphyCache hands the list back only if it is less than an
 * hour old. getStickerList, and the early exits of getGiphyCache, return empty lists when nothing
 * usable is stored.
 */
package app.media;

import com.talnenia.directly.core.logicmodel.Giphy;
import com.talnenia.directly.core.model.ServerStickerDownloadModel;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class GiphyCachePreferences extends SharedPrefsHelper {

    static class InstanceHolder {
         final static GiphyCachePreferences instance = new GiphyCachePreferences("Chat_Core_Config_Preferences");
    }

    public static GiphyCachePreferences getInstance(){
        return InstanceHolder.instance;
    }

    public GiphyCachePreferences(String name) {
        super(name);
    }

    public void saveGiphyCache(List<Giphy> giphies) {
        // Both values are strings, so the whole map serialises as one HashMap<String,String>, with
        // the list's JSON nested as a string inside the outer JSON.
        HashMap<String,String> giphyCache = new HashMap<String, String>();
        giphyCache.put("map_key_giphy_last_time", String.valueOf(System.currentTimeMillis()));
        giphyCache.put("map_key_giphy_cache_value", String.valueOf(GsonProvider.getGson().toJson(giphies)));
        saveLastUpdated(GsonProvider.getGson().toJson(giphyCache));
    }

    private void saveLastUpdated(String json) {
        getAccessor().putString("chat_core_giphy_last_updated",json);
    }

    /**
     * 去到本地 giphy 的缓存，如果没有缓存，或者
     * 缓存超出了一个小时，那么就返回一个空列表[List&lt;Giphy&gt;]对象
     *
     * @return giphy cache
     */
    public List<Giphy> getGiphyCache() {
        List<Giphy> giphies=new LinkedList<>();
        String json=getAccessor().getString("chat_core_giphy_last_updated","");
        if(StringUtils.isBlank(json))
            return giphies;
        Map<String,String> giphyCacheMap=(Map<String, String>)GsonProvider.getGson().fromJson(json,new TypeToken<HashMap<String,String>>(){}.getType());
        String lastTime=giphyCacheMap.get("map_key_giphy_last_time");
        String giphyCache=giphyCacheMap.get("map_key_giphy_cache_value");
        if(StringUtils.isBlank(lastTime) || StringUtils.isBlank(giphyCache))
            return giphies;
        // The timestamp comes from System.currentTimeMillis in saveGiphyCache, and 3600000 ms is
        // one hour. A cache saved 59 minutes ago is parsed and returned. One saved 60 or more
        // minutes ago gives the empty list.
        long time=Long.valueOf(lastTime);
        //超过一个小时
        if((System.currentTimeMillis()-time) >=3600000L)
            return giphies;
        giphies=(List<Giphy>)GsonProvider.getGson().fromJson(giphyCache,new TypeToken<List<Giphy>>(){}.getType());
        return giphies;
    }

    public void saveStickerList(List<ServerStickerDownloadModel> sericeStickerEntities) {
        String giphyModelsString = GsonProvider.getGson().toJson(sericeStickerEntities);
        // A blank result leaves the previously cached list in place.
        if (!StringUtils.isBlank(giphyModelsString)) {
            getAccessor().putString("chat_core_sticker_list_cache", giphyModelsString);
        }
    }

    public List<ServerStickerDownloadModel> getStickerList() {
        String giphyModelsString = "";
        giphyModelsString = getAccessor().getString("chat_core_sticker_list_cache", "");
        // Copying into a new LinkedList gives callers a list they can modify. An empty store,
        // which Gson parses to null, leaves that list empty.
        List<ServerStickerDownloadModel> sericeStickerEntityList = new LinkedList<>();
        List<ServerStickerDownloadModel> giphyModels = (List<ServerStickerDownloadModel>) GsonProvider.getGson().fromJson(giphyModelsString, new TypeToken<List<ServerStickerDownloadModel>>() {
        }.getType());
        if (CollectionUtils.isNotEmpty(giphyModels)) {
            sericeStickerEntityList.addAll(giphyModels);
        }
        return sericeStickerEntityList;
    }

    public void saveKeywordsVersion(String version) {
        // The save time is stored beside the version; getKeywordsUpdateTime returns -1 until the
        // first save.
        getAccessor().putLong("chat_core_giphy_keywords_last_update_time", new Date().getTime());
        getAccessor().putString("chat_core_giphy_keywords_last_version", version);
    }

    public long getKeywordsUpdateTime() {
        return getAccessor().getLong("chat_core_giphy_keywords_last_update_time", -1L);
    }

    public String getKeywordsVersion() {
        return getAccessor().getString("chat_core_giphy_keywords_last_version", "VERSION_NOT_DEFINED");
    }

}
