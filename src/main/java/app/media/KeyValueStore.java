/*
 * Wraps a BaseConfig store of ConfigItem2 entries with typed getters and a parse cache for JSON
 * objects. Writes and removals go to the store and evict the key from the static parse cache, so
 * getObject parses again after any change made through this class.
 */
package app.media;

import java.util.HashMap;
import java.util.Map;

/* @anno 数据存储服务
 */
public class KeyValueStore {
	/**
	 * Static parse cache for getObject, shared by all instances. putEntry, putString and remove drop
	 * the key from it.
	 */
	private static Map<String, Object> memoryCache =new HashMap<String,Object>();
	
	public KeyValueStore() {
	}
	
	/**
	 * Each instance creates its own store when it is constructed.
	 */
	BaseConfig<ConfigItem2,ConfigStorage<ConfigItem2>> store =
			ConfigFactory.create(AppGlobals.getContext(), 1);
	/**
	 * 获取一条记录对象
	 * @param key
	 * @return
	 */
	public ConfigItem2 getEntry(String key){
		ConfigItem2 entry = store.getValue(key);
		if(entry == null){
			entry = new ConfigItem2();
		}
		
		// Returns the entry only when its item key equals the requested key, otherwise null; a
		// null key throws here.
		if(!key.equals(entry.getItemKey())){
			return null;
		}else{
			return entry;
		}
	}
	
	public void putEntry(ConfigItem2 entry){
		memoryCache.remove(entry.getItemKey());
		store.putString(entry.getItemKey(), entry.getContent());
	}
	
	public boolean putString(String itemKey , String content){
		memoryCache.remove(itemKey);
		return store.putString(itemKey, content);
	}

	public int getInt(String itemKey , int originValue){
		// The int, boolean and string getters read the store directly and never touch the parse
		// cache.
		return store.getInt(itemKey, originValue);
	}
	
	public boolean getBoolean(String itemKey , boolean originValue){
		return store.getBoolean(itemKey, originValue);
	}
	
	public String getString(String itemKey , String originValue){
		return store.getString(itemKey, originValue);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getObject(String itemKey , Class<T> returnClass){
		// The cache is keyed by item key alone, so a hit is cast to whatever returnClass the
		// caller passes.
		T result = (T) memoryCache.get(itemKey);
		if(result == null ){
			String json = store.getString(itemKey, null);
			if(json == null){
				return null;
			}
			try{
				result = GsonProvider.getGson().fromJson(json, returnClass);
				memoryCache.put(itemKey,result);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public int remove(String itemKey) {
		memoryCache.remove(itemKey);
		// Maps the store's boolean result to 1 or 0.
		return store.remove(itemKey)?1:0;
	}
	
	
}
