/*
 * Enforces per-key daily and hourly caps on ad impressions, and stores both the caps and the
 * impression timestamps in SharedPreferences as JSON text. One process-wide instance from
 * getInstance holds two AdLoadMap tables: limitations maps a key to [dailyLimit, hourlyLimit], and
 * impressions maps a key to epoch-millisecond timestamps. Callers install caps with
 * setLimitations, log each shown ad with recordImpression, and ask isOverLimit before showing
 * another; impressions are kept only for capped keys. The instance methods are synchronized, and
 * the manager commits every change it makes at once.
 */
package com.torrobex.crystalexpress.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEAdLoadManager {

	private final static String TAG        = "CEAdLoadManager";
	private final static String KEY_DATA   = "data";
	private final static String KEY_LIMIT  = "limitation";
	/**
	 * Width of the rolling daily window, 86,400,000 ms, used both for counting and for pruning.
	 */
	private final static long MILINSECS_PER_DAY  = 1000L * 60 * 60 * 24;
	/**
	 * Width of the rolling hourly window, 3,600,000 ms.
	 */
	private final static long MILINSECS_PER_HOUR = 1000L * 60 * 60;

	/**
	 * Gates every verbose log call below; while false nothing is logged.
	 */
	private static boolean debug = false;
	///////////////////////////////////////////////////////////////////////////////////
	///                                 Utility Class                               ///
	///////////////////////////////////////////////////////////////////////////////////
	static class AdLoadMap extends HashMap<String, JSONArray> {

	    private static final long serialVersionUID = 1L;

	    public AdLoadMap() { }
	    /**
	     * Rebuilds the map from the text that toString writes, where each element is {"key": ...,
	     * "value": [...]}. An element that is not an object or lacks either field is skipped
	     * silently, and a repeated key keeps its last value.
	     */
	    public AdLoadMap(JSONArray jsonAry) {
	        this.clear();
	        for(int i = 0; i < jsonAry.length(); i++) {
	            try {
	                JSONObject jsonObj = jsonAry.getJSONObject(i);
	                this.put(jsonObj.getString("key"), jsonObj.getJSONArray("value"));
	            } catch(JSONException e) { }
	        }
	    }
	    @Override
	    public String toString() {
	        // Writes the same list of {"key","value"} objects that the constructor reads, so saved
	        // text loads back into an equal map; entries come out in HashMap order.
	        StringBuilder sb = new StringBuilder();
	        sb.append("[");
	        for(String key : keySet()) {
	            try {
	                JSONObject jsonObj = new JSONObject();
	                jsonObj.put("key", key);
	                jsonObj.put("value", get(key));
	                sb.append(jsonObj.toString()).append(",");
	            } catch (JSONException e) { }
	        }
	        // Trims the trailing comma only when at least one entry was written, so an empty map
	        // gives "[]".
	        if(sb.length() > 1)
	            sb.setLength(sb.length() - 1);
	        sb.append("]");
	        return sb.toString();
	    }
	    @Override
	    public boolean equals(Object obj) {
	        // Values are compared by their JSON text, so two separate arrays holding the same
	        // numbers in the same order count as equal.
	        if(obj == null || !(obj instanceof AdLoadMap))
	            return false;

	        AdLoadMap map = (AdLoadMap)obj;
	        if(size() != map.size())
	            return false;

	        for(String key : keySet()) {
	            if(!map.containsKey(key) || 
	               !get(key).toString().equals(map.get(key).toString())) {
	               return false;
	           }
	        }
	        return true;
	    }
	}

	public static class AdLimitations {

	    /**
	     * Each value is a pair [dailyLimit, hourlyLimit] in that order, which isOverLimit reads by
	     * index 0 and 1.
	     */
	    private AdLoadMap limits = new AdLoadMap();
	    
	    /**
	     * A second call with the same key replaces the earlier pair.
	     */
	    public void addLimitation(final String key, final int dailyLimit, final int hourlyLimit) {
	        try {
	            JSONObject obj = new JSONObject();
	            JSONArray value = new JSONArray();
	            value.put(dailyLimit);
	            value.put(hourlyLimit);
	            obj.put("key", key);
	            obj.put("value", value);
	            limits.put(key, value);
	        } catch(JSONException e) { }
	    }
	    public AdLoadMap getLimits() { return limits; }
	    @Override
	    public String toString() { return limits.toString(); }
	    @Override
	    public boolean equals(Object obj) {
	        if(obj == null || !(obj instanceof AdLimitations))
	            return false;

	        AdLimitations limits2 = (AdLimitations)obj;
	        return this.limits.equals(limits2.limits);
	    }
	}

	/**
	 * The first call builds the instance from this context; later calls return that instance and
	 * ignore their argument.
	 */
	public static synchronized CEAdLoadManager getInstance(Context context) {
	    
	    if(instance == null)
	        instance = new CEAdLoadManager(context);

	    return instance;
	}
	
	public synchronized void setLimitations(final AdLimitations limitations) {

	    // Null means no caps, so the stored impressions are dropped too, because they are only
	    // recorded and checked for capped keys. If there were no caps already, nothing is written.
	    if(limitations == null) {

	        if(this.limitations.size() > 0) {
	            this.limitations.clear();
	            save(KEY_LIMIT, this.limitations.toString());
	            // Also remove impressions
	            this.impressions.clear();
	            save(KEY_DATA, this.impressions.toString());
	        }

	    } else if(!limitations.getLimits().equals(this.limitations)) {

	        // The manager keeps its own copy of the caller's map.
	        this.limitations = new AdLoadMap();
	        this.limitations.putAll(limitations.getLimits());
	        save(KEY_LIMIT, this.limitations.toString());

	        // Impressions for keys that lost their cap are discarded, and the data entry is
	        // rewritten only when at least one was removed.
	        boolean isModified = false;
	        Iterator<String> iter = this.impressions.keySet().iterator();
	        while(iter.hasNext()) {
	            String key = iter.next();
	            if(!this.limitations.containsKey(key)) {
	                iter.remove();
	                isModified = true;
	                if(debug)
	                    Log.v(TAG, "key[" + key + "] is no longer used");
	            }
	        }

	        if(isModified)
	            save(KEY_DATA, this.impressions.toString());
	    }
	}

	public synchronized void recordImpression(final String pkAdGroup) {

	    // Only store AD with limitation
	    if(pkAdGroup == null || !this.limitations.containsKey(pkAdGroup))
	        return;

	    // The first impression for a key starts a one-element array; later ones append, so each
	    // array is in call order.
	    if(!impressions.containsKey(pkAdGroup)) {

	        JSONObject obj = new JSONObject();
	        JSONArray value = new JSONArray();
	        value.put(System.currentTimeMillis());
	        try {
	            obj.put("key", pkAdGroup);
	            obj.put("value", value);
	            impressions.put(pkAdGroup, value);
	        } catch (Throwable e) { }

	    } else {

	        impressions.get(pkAdGroup).put(System.currentTimeMillis());
	    }

	    if(debug)
	        Log.v(TAG, "key[" + pkAdGroup + "] on Ad Impression");

	    // The whole impression map is serialized and committed on every recorded impression.
	    save(KEY_DATA, impressions.toString());
	}

	public synchronized boolean isOverLimit(final String pkAdGroup) {

	    boolean isOverLimit = false;

	    // A key with no impressions or no cap is never reported as over the limit.
	    if(pkAdGroup == null ||
	       !impressions.containsKey(pkAdGroup) ||
	       !limitations.containsKey(pkAdGroup)) {
	        return false;
	    }

	    try {

	        long now = System.currentTimeMillis();
	        long yesterday = now - MILINSECS_PER_DAY;
	        long lastHour = now - MILINSECS_PER_HOUR;

	        // Limitations
	        JSONArray limits = limitations.get(pkAdGroup);
	        // A missing or non-numeric entry throws here, and the outer catch then returns false.
	        int dailyLimit = limits.getInt(0);
	        int hourlyLimit = limits.getInt(1);

	        // Execute limitation algorithm
	        JSONArray store = impressions.get(pkAdGroup);
	        int countDaily = 0, countHourly = 0;
	        boolean isChanged = false;
	        for(int i = 0; i < store.length(); i++) {
	            try {
	                long value = store.getLong(i);
	                // Only timestamps inside [now - 24h, now] are counted; anything older or in
	                // the future sets isChanged so the store gets pruned.
	                if(value >= yesterday && now >= value) {
	                    countDaily++;
	                    // The test is >=, so it reports that the cap has been reached. With
	                    // dailyLimit 3 and three impressions in the last day, the third match
	                    // makes countDaily 3 and returns true. With a limit of 0, one impression
	                    // is enough.
	                    if(countDaily >= dailyLimit) {
	                        isOverLimit = true;
	                        if(debug)
	                            Log.v(TAG, "key[" + pkAdGroup + "] [" + countDaily
	                                  + "] is over daily limitation[" + dailyLimit + "]");
	                        // Breaking stops the scan, so out-of-window entries after this point
	                        // go unseen and their pruning waits for a later call.
	                        break;
	                    }

	                    // Hourly counts are a subset of daily ones. With hourlyLimit 2 and
	                    // impressions 50 and 10 minutes ago, countHourly reaches 2 on the second
	                    // and the result is true.
	                    if(value >= lastHour) {
	                        countHourly++;
	                        if(countHourly >= hourlyLimit) {
	                            isOverLimit = true;
	                            if(debug)
	                                Log.v(TAG, "key[" + pkAdGroup + "] [" + countHourly
	                                        + "] is over hourly limitation[" + hourlyLimit + "]");
	                            break;
	                        }
	                    }

	                } else {
	                    isChanged = true;
	                }
	            } catch(Throwable e) { }
	        }

	        // Remove expired timestamp in store
	        if(isChanged) {
	            // Prunes every key in the map, not only the one being checked.
	            this.removeExpired(this.impressions);
	            save(KEY_DATA, this.impressions.toString());
	        }

	    } catch(Throwable e) { }

	    return isOverLimit;
	}


	///////////////////////////////////////////////////////////////////////////////////
	///                               Private Methods                               ///
	///////////////////////////////////////////////////////////////////////////////////
	private CEAdLoadManager(Context context) {

	    try {

	        // Both maps fall back to an empty array "[]" when nothing has been saved yet.
	        prefs = context.getSharedPreferences("ce_ad_load_manager",
	                                              Context.MODE_PRIVATE);
	        impressions = new AdLoadMap(new JSONArray(prefs.getString(KEY_DATA, "[]")));
	        limitations = new AdLoadMap(new JSONArray(prefs.getString(KEY_LIMIT, "[]")));

	        // Stale timestamps left from earlier runs are dropped at startup so they never count.
	        if(removeExpired(this.impressions))
	            save(KEY_DATA, this.impressions.toString());

	    } catch(Throwable e) { }
	}

	private void save(final String key, final String value) {

	    // commit writes before returning, on the calling thread.
	    prefs.edit().putString(key, value).commit();
	}

	/**
	 * Removes each timestamp outside [now - 24h, now] and then each key left with no timestamps,
	 * and reports whether anything changed. Example: [now - 90,000,000, now - 1,000] loses its
	 * first entry, because 90,000,000 ms is more than 86,400,000; i stays 0, the second entry is
	 * kept, and i becomes 1, which ends the loop.
	 */
	private boolean removeExpired(AdLoadMap map) {

	    boolean isModified = false;

	    if(map.size() > 0) {
	        long now = System.currentTimeMillis();
	        long yesterday = now - MILINSECS_PER_DAY;
	        Iterator<String> iterMap = map.keySet().iterator();
	        while(iterMap.hasNext()) {
	            String keyAdGroup = null;
	            try {
	                keyAdGroup = iterMap.next();
	                JSONArray ary = map.get(keyAdGroup);
	                // Index only advances when the current entry is kept
	                for(int i = 0; i < ary.length(); ) {
	                    long value = ary.getLong(i);
	                    if(value < yesterday || value > now) {
	                        ary.remove(i);
	                        if(debug)
	                            Log.v(TAG, "now=[" + now + "], [" + value + "] is expired");
	                        isModified = true;
	                    } else {
	                        i++;
	                    }
	                }
	                // Dropping emptied keys means the map holds no empty arrays after pruning.
	                if(ary.length() == 0) {
	                    iterMap.remove();
	                    isModified = true;
	                    if(debug)
	                        Log.v(TAG, "key[" + keyAdGroup + "] is no longer used");
	                }
	            } catch(Throwable e) { }
	        }
	    }
	    return isModified;
	}

	private SharedPreferences prefs = null;
	/**
	 * Maps a key to the epoch-millisecond times of its recorded impressions.
	 */
	private AdLoadMap impressions  = new AdLoadMap();
	private AdLoadMap limitations  = new AdLoadMap();
	private static CEAdLoadManager instance = null;
}
