/*
 * Builds tracking events from values in the serving config plus fields given on each call,
 * serializes each one to a JSON string and hands it to an EventStore. Until start() creates the
 * store, events wait in an in-memory list, and start moves them into the store. Each append posts
 * at most one delayed flushTask on the Handler. That task folds the collected ad-request batches
 * into one AD_REQUEST event, then runs sendTask on a single-thread executor. sendTask flushes the
 * store unless the tracker is paused, and it reschedules itself only after a successful flush when
 * the config's timeout setting equals 1.
 */
package app.media;

import android.os.Handler;
import android.util.SparseIntArray;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elderix.sdk.tracking.EventField;
import com.elderix.sdk.tracking.EventKind;
import com.elderix.sdk.tracking.EventSource;
import com.elderix.sdk.util.Logger2;

public class EventTracker {
	private int sdkVersionCode = 22;
	private String appKey = null;
	private String deviceId = null;
	private String bundleId = null;
	private int platformId = 0;
	/**
	 * Keeps flushTask from being posted more than once; sendTask clears it when a send begins.
	 */
	private boolean flushScheduled = false;
	private boolean started = false;
	/**
	 * These defaults stand until start() replaces them with values from the settings.
	 */
	private long flushIntervalMs = 60000;
	/**
	 * Video-view events whose DURATION property is below this value are dropped.
	 */
	private long minVideoDuration = 3000;
	private EventStore eventStore = null;
	private ExecutorService executor = null;
	/**
	 * Holds serialized events produced before start() creates the store.
	 */
	private List<String> pendingEvents = null;
	private Handler handler = null;
	private ServingConfig config = null;
	/**
	 * When true, enqueue discards every event.
	 */
	private boolean reportingDisabled = false;
	private EventListener listener = null;
	private boolean paused = false;
	/**
	 * Read from the config once, on the first send that is not paused, and then reused.
	 */
	private Map<String, String> extraParams = null;
	/**
	 * Keyed by placement id. flushRequests empties it each time it turns the batches into an
	 * event.
	 */
	private Map<String, RequestBatch> requestBatches = null;
	
	/**
	 * Four config values are copied here once. Other values, such as test mode and the placement
	 * ids, are read from the config again for each event.
	 */
	public EventTracker(ServingConfig config, boolean reportingDisabled)
	{
		this.config = config;
		this.appKey = config.getServerUrl();
		this.deviceId = config.getToken();
		this.bundleId = config.getSdkVersion();
		this.platformId = config.getPriority();
		this.reportingDisabled = reportingDisabled;
		this.pendingEvents = new LinkedList<String>();
		this.requestBatches = new HashMap<String, RequestBatch>();
	}
	
	public void start(Handler handler, SdkSettings settings, File file)
	{
		// Only the first call with non-null settings does anything. A later call is ignored once
		// the store exists. Null settings leave the tracker unstarted, so events keep collecting
		// in pendingEvents.
		if (this.eventStore == null && settings != null)
		{
			this.handler = handler;
			this.flushIntervalMs = settings.getFlushIntervalMs();
			this.minVideoDuration = settings.getMinVideoDuration();
			this.eventStore = new EventStore(file, settings.getMaxEventStoreSize(), this.listener);
			this.executor = Executors.newSingleThreadExecutor();
			this.started = true;
			// This must run after started is set to true, because scheduleFlush inside
			// flushPending posts nothing while started is false.
			this.flushPending();
		}
	}
	
	public void setListener(EventListener listener)
	{
		this.listener = listener;
		if (this.eventStore != null)
			this.eventStore.setListener(listener);
	}
	
	private void sendEvent(EventRecord e)
	{
		JSONObject event = e.toJson();
		// A null JSON result drops the event silently.
		if (event != null)
			this.enqueue(event.toString());
	}
	
	/**
	 * Synchronized together with flushPending, so an event cannot be added to pendingEvents while
	 * that list is being drained into the store.
	 */
	private synchronized void enqueue(String event)
	{
		if (event != null && !this.reportingDisabled)
		{
			if (this.eventStore == null)
				this.pendingEvents.add(event);
			else
			{
				try
				{
					this.eventStore.append(event);
					// If append throws, the error is logged and no flush is scheduled for this
					// event.
					this.scheduleFlush();
				}
				catch(Exception ex)
				{
					Logger2.log(ex);
				}
			}
		}
	}
	
	private synchronized void flushPending()
	{
		if (this.pendingEvents.size() != 0)
		{
			// Each failed append is logged and the loop goes on. The list is cleared afterwards in
			// all cases.
			for(String pendingEvent : this.pendingEvents)
			{
				try
				{
					this.eventStore.append(pendingEvent);
				}
				catch(Exception ex)
				{
					Logger2.log(ex);
				}
			}
			this.scheduleFlush();
			this.pendingEvents.clear();
		}
	}
	
	/**
	 * Test extras are attached only in test mode; otherwise that argument is null. newNamedEvent
	 * is identical except that the caller supplies the event key.
	 */
	private EventRecord newEvent(EventKind kind, EventSource source)
	{
		return new EventRecord(
					this.appKey, 
					this.sdkVersionCode, 
					EventKind.getKey(kind), 
					this.config.getMaxCacheSize(),
					this.config.getExpireTime(),
					source,
					this.deviceId,
					this.config.getVersion(),
					this.config.getPlacementIds(),
					this.bundleId,
					this.platformId,
					this.config.isTestMode(),
					this.config.isTestMode() ? this.config.getExtras() : null,
					this.config.getAppId(),
					this.config.getPlacementId()
				);	
	}

	private EventRecord newNamedEvent(String name, EventSource source)
	{
		return new EventRecord(
					this.appKey, 
					this.sdkVersionCode, 
					name, 
					this.config.getMaxCacheSize(),
					this.config.getExpireTime(),
					source,
					this.deviceId,
					this.config.getVersion(),
					this.config.getPlacementIds(),
					this.bundleId,
					this.platformId,
					this.config.isTestMode(),
					this.config.isTestMode() ? this.config.getExtras() : null,
					this.config.getAppId(),
					this.config.getPlacementId()
				);	
	}

	public void reportBattery(String status, int level, int remainingSpace)
	{
		EventRecord e;
		try
		{
			e = this.newEvent(EventKind.BACKGROUND_FETCH, EventSource.APP);
			e.putString(EventField.BATTERY_STATUS, status);
			e.putInt(EventField.BATTERY_LEVEL, level);
			e.putInt(EventField.REMAINING_SPACE, remainingSpace);
			this.sendEvent(e);
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportRegister(int osType, String osVersion, String deviceModel, String manufacturer, String appVersion, int sdkVersion, int deviceLevel, String carrier)
	{
		try
		{
			EventRecord e = this.newEvent(EventKind.REGISTER, EventSource.APP)
				.putInt(EventField.OS_TYPE, osType)
				.putString(EventField.OS_VERSION, osVersion)
				.putString(EventField.DEVICE_MODEL, deviceModel)
				.putString(EventField.MANUFACTURER, manufacturer)
				.putString(EventField.APP_VERSION, appVersion)
				.putInt(EventField.SDK_VERSION, sdkVersion)
				.putString(EventField.CARRIER, carrier);
			// A device level of -1 means none is given, and the field is left out.
			if (deviceLevel != -1)
				e.putInt(EventField.DEVICE_LEVEL, deviceLevel);
			this.sendEvent(e);
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportUpgrade(int osType, String osVersion, String deviceModel, String manufacturer, String appVersion, int sdkVersion, int deviceLevel, String carrier)
	{
		try
		{
			EventRecord e = this.newEvent(EventKind.UPGRADE, EventSource.APP)
				.putInt(EventField.OS_TYPE, osType)
				.putString(EventField.OS_VERSION, osVersion)
				.putString(EventField.DEVICE_MODEL, deviceModel)
				.putString(EventField.MANUFACTURER, manufacturer)
				.putString(EventField.APP_VERSION, appVersion)
				.putInt(EventField.SDK_VERSION, sdkVersion)
				.putString(EventField.CARRIER, carrier);
			if (deviceLevel != -1)
				e.putInt(EventField.DEVICE_LEVEL, deviceLevel);
			this.sendEvent(e);
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportOpen(double[] loc, int deviceLevel)
	{
		try
		{
			EventRecord i = this.newEvent(EventKind.OPEN, EventSource.APP);
			if (deviceLevel != -1)
				i.putInt(EventField.DEVICE_LEVEL, deviceLevel);
			// NO_RETARGETING takes its value from config.isEnabled().
			i.putBoolean(EventField.NO_RETARGETING, this.config.isEnabled());
			// loc is read as latitude at index 0 and longitude at index 1.
			if (loc != null)
			{
				i
				.putDouble(EventField.LATITUDE, loc[0])
				.putDouble(EventField.LONGITUDE, loc[1]);
			}
			this.sendEvent(i);
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}		
	}
	
	public void reportClose(int duration)
	{
		try
		{
			this.sendEvent(this.newEvent(EventKind.CLOSE, EventSource.APP).putInt(EventField.DURATION, duration));
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}		
	}
	
	public void reportNetworkEvent(EventKind eventKind, JSONObject props)
	{
		try
		{
			this.sendEvent(this.newEvent(eventKind, EventSource.NETWORK).setProps(props));
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportAdEvent(EventKind eventKind, JSONObject props)
	{
		try
		{
			this.sendEvent(this.newEvent(eventKind, EventSource.AD).setProps(props));
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}

	
	public void reportFetchNetwork(JSONObject props)
	{
		try
		{
			this.sendEvent(this.newEvent(EventKind.FETCH, EventSource.NETWORK).setProps(props));
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportFetchAd(JSONObject props)
	{
		try
		{
			this.sendEvent(this.newEvent(EventKind.FETCH, EventSource.AD).setProps(props));
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportRemove(int itemId, int impressions, long fileSize)
	{
		
		try
		{
			this.sendEvent(this.newEvent(EventKind.REMOVE, EventSource.AD)
				.putInt(EventField.ITEM_ID, itemId)
				.putInt(EventField.IMPRESSIONS, impressions)
				.putLong(EventField.TOTAL_FILE_SIZE, fileSize)
			);
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportRemoveNetwork(JSONObject props)
	{
		try
		{
			this.sendEvent(this.newEvent(EventKind.REMOVE, EventSource.NETWORK).setProps(props));
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportVideoViewNetwork(JSONObject props)
	{
		// optInt returns 0 when DURATION is absent. With the default minimum of 3000, a duration
		// of 2999 is dropped, 3000 is sent, and a missing duration is dropped.
		if (props.optInt(EventField.getKey(EventField.DURATION)) >= this.minVideoDuration)
		{
			try
			{
				this.sendEvent(this.newEvent(EventKind.VIDEO_VIEW, EventSource.NETWORK).setProps(props));
			}
			catch (JSONException ex)
			{
				Logger2.log(ex);
			}
		}
	}
	
	public void reportVideoViewAd(JSONObject props)
	{
		if (props.optInt(EventField.getKey(EventField.DURATION)) >= this.minVideoDuration)
		{
			try
			{
				this.sendEvent(this.newEvent(EventKind.VIDEO_VIEW, EventSource.AD).setProps(props));
			}
			catch (JSONException ex)
			{
				Logger2.log(ex);
			}
		}
	}
	
	public void reportCustom(String name, JSONObject props)
	{
		try
		{
			this.sendEvent(this.newNamedEvent(name, EventSource.CUSTOM).setProps(props));
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportAdRequestNetwork(JSONObject props)
	{
		try
		{
			this.sendEvent(this.newEvent(EventKind.AD_REQUEST, EventSource.NETWORK).setProps(props));
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}

	/**
	 * flushRequests runs right after the add, so the new record goes out in an AD_REQUEST event
	 * during this call instead of waiting for the timer.
	 */
	public void recordRequest(String placementId, String posRecord, int posId, int result, long elapsedTime, int serialNo, String appSession)
	{
		RequestBatch b = this.requestBatches.get(placementId);
		if (b == null)
		{
			this.requestBatches.put(placementId, new RequestBatch());
			b = this.requestBatches.get(placementId);
		}
		b.add(posId, posRecord, result, elapsedTime, serialNo, appSession);
		
		this.flushRequests();
		
		//re-schedule flush
		this.scheduleFlush();	
	}
	
	/**
	 * A flush skipped while paused does not always reschedule itself, so resuming posts a flush
	 * again.
	 */
	public void resume()
	{
		this.paused = false;
		this.scheduleFlush();
	}
	
	/**
	 * Pausing stops only the store flush in sendTask; events are still appended to the store.
	 */
	public void pause()
	{
		this.paused = true;
	}

	/**
	 * For counts, Arrays.toString output such as "[1, 2]" is parsed back into a JSON array. Null arrays are
	 * sent as empty arrays.
	 */
	public void reportPreload(String[] placements, int[] counts)
	{
		try
		{
			// A null placements array is sent as an empty array.
			EventRecord p = this.newEvent(EventKind.PRELOAD, EventSource.APP);
			if (placements != null)
				p.putArray(EventField.PLACEMENTS, new JSONArray(Arrays.asList(placements)));
			else
				p.putArray(EventField.PLACEMENTS, new JSONArray());
			if (counts != null)
				p.putArray(EventField.COUNTS, new JSONArray(Arrays.toString(counts)));
			else
				p.putArray(EventField.COUNTS, new JSONArray());
			this.sendEvent(p);
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportError(String reason, String message, List<String> stack)
	{
		try
		{
			this.sendEvent(this.newEvent(EventKind.ERROR, EventSource.APP)
					.putString(EventField.ERROR_REASON, reason)
					.putString(EventField.ERROR_MESSAGE, message)
					.putArray(EventField.ERROR_STACK, new JSONArray(stack))
				);
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	public void reportTraffic(JSONObject props)
	{
		try
		{
			this.sendEvent(this.newEvent(EventKind.TRAFFIC, EventSource.APP).setProps(props));
		}
		catch (JSONException ex)
		{
			Logger2.log(ex);
		}
	}
	
	/**
	 * Merges every placement's batch into one event, with requests and results keyed by placement
	 * id. elapsedTime, serialNo and appSession are overwritten on each pass, so they come from
	 * whichever batch the HashMap iterates last. With a single placement, they are that batch's
	 * latest values.
	 */
	private void flushRequests()
	{
		if (this.requestBatches.size() != 0)
		{
			try
			{
				//build requests and results object
				JSONObject requests = new JSONObject();
				JSONObject results = new JSONObject();
				long elapsedTime = 0;
				Iterator<String> iterator = this.requestBatches.keySet().iterator();
				int serialNo = -1;
				String appSession = null;
				while (iterator.hasNext()) 
				{
					String placementId = iterator.next();
					RequestBatch b = this.requestBatches.get(placementId);
					requests.put(placementId, b.toRequestsJson());
					results.put(placementId, b.toResultsJson());
					elapsedTime = b.getElapsedTime();
					serialNo = b.getSerialNo();
					appSession = b.getAppSession();
				}
				// The map is cleared before the event is sent, so these batches are not reported a
				// second time by a later flush.
				this.requestBatches.clear();
				
				//report ad request event
				this.sendEvent(
					this.newEvent(EventKind.AD_REQUEST, EventSource.ADREQ)
					.putJson(EventField.REQUESTS, requests)
					.putJson(EventField.RESULTS, results)
					.putLong(EventField.ELAPSED_TIME, elapsedTime)
					.putInt(EventField.SERIAL_NO, serialNo)
					.putString(EventField.APP_SESSION, appSession)
				);
			}
			catch(Exception e)
			{
				Logger2.log(e);
			}
		}
	}
	
	
	/**
	 * Collects one placement's request strings, grouped by position id in ascending order through
	 * the TreeMap, and counts how often each result code occurs. The scalar fields keep only the
	 * values from the latest add.
	 */
	class RequestBatch
	{
		private Map<Integer, JSONArray> payloads = null;
		private SparseIntArray counts = null;
		private long elapsedTime = 0;
		private int serialNo = -1;
		private String appSession = null;
		
		public RequestBatch()
		{
			this.payloads = new TreeMap<Integer, JSONArray>();
			this.counts =  new SparseIntArray();
		}
		
		public void add(int posId, String requestUrl, int result, long elapsedTime, int serialNo, String appSession)
		{
			JSONArray posPayload = this.payloads.get(posId);
			if (posPayload == null)
			{
				posPayload = new JSONArray();
				this.payloads.put(posId, posPayload);
			}
			posPayload.put(requestUrl);
			this.elapsedTime = elapsedTime;
			this.serialNo = serialNo;
			this.appSession = appSession;
			
			// SparseIntArray.get returns 0 for a missing key, so the first occurrence of a result
			// stores 1. Example: results 1, 1, 2 give {1:2, 2:1}.
			this.counts.put(result , this.counts.get(result) + 1);
		}
		
		public JSONObject toRequestsJson()
		{
			if (this.payloads.size() > 0)
			{
				try
				{
					JSONObject payloadJson = new JSONObject();
					Iterator<Integer> iterator = this.payloads.keySet().iterator();
					while (iterator.hasNext()) 
					{
						Integer posId = iterator.next();
						// Position ids become string keys, for example 3 becomes "3".
						payloadJson.put(String.valueOf(posId), this.payloads.get(posId));
					}
					return payloadJson;
				}
				catch(Exception e)
				{
					//nop
				}
			}
			// An empty batch gives null here.
			return null;
		}
		
		public JSONObject toResultsJson()
		{
			if (this.counts.size() > 0)
			{
				try
				{
					JSONObject resultJson = new JSONObject();
					int result = -1;
					for(int i = 0; i < this.counts.size(); i++)
					{
						result = this.counts.keyAt(i);
						// SparseIntArray stores its keys in ascending order, so result codes are
						// written from lowest to highest.
						resultJson.put(String.valueOf(result), this.counts.valueAt(i));
					}
					return resultJson;
				}
				catch(Exception e)
				{
					//nop
				}
			}
			return null;
		}
		
		public long getElapsedTime()
		{
			return this.elapsedTime;
		}

		public int getSerialNo()
		{
			return this.serialNo;
		}

		public String getAppSession()
		{
			return this.appSession;
		}
	}

	private void scheduleFlush()
	{
		// A negative interval turns scheduling off, and nothing is posted before start().
		if (this.started && !this.flushScheduled && this.handler != null && this.flushTask != null && this.flushIntervalMs >= 0)
		{
			// The flag is set before posting, so many appends within one interval post only a
			// single task.
			this.flushScheduled = true;
			this.handler.postDelayed(this.flushTask, this.flushIntervalMs);
		}
	}
	
	private Runnable flushTask = new Runnable() 
	{
		@Override
		public void run() 
		{
			try
			{
				// This runs on the Handler's thread. The store flush itself is passed to the
				// executor so that it runs off that thread.
				flushRequests();
				executor.execute(sendTask);
			}
			catch(Exception e)
			{
				Logger2.log(e);
			}
		}
	};
	
    private Runnable sendTask = new Runnable() 
    {
		@Override
		public void run() 
		{
			boolean flushSuccess = false;
			try
			{
				// The flag is cleared first, so events appended during the flush can schedule the
				// next flush.
				flushScheduled = false;
				if (!paused)
				{
					if (extraParams == null)
					{
						// The headers are fetched and given to the store only once; later changes
						// to the config's headers are not picked up.
						extraParams = config.getHeaders();
						eventStore.setHeaders(extraParams);
					}
					flushSuccess = eventStore.flush();
				}
			}
			catch(Exception e)
			{
				Logger2.log(e);
			}
			
			try
			{
				//schedule the next flush after a successful one
				if (config.getTimeoutSeconds() == 1)
				{
					// Otherwise the next flush waits for a new append, a new recordRequest or a
					// call to resume().
					if (flushSuccess)
						scheduleFlush();
				}
			}
			catch(Exception e)
			{
				Logger2.log(e);
			}
		}
    };
}
