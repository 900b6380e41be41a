package app.media;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.elderix.script.engine.ScriptEngine;
import com.elderix.sdk.log.Logger2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScriptProvider implements ScriptBridge {
    public AdHost host;

    public JSONObject appInfo;
    public JSONArray segments;

    public ProviderConfig config;
    public List<AdUnitInfo> units;
    public String scriptPath;
    // Runs the provider's downloaded script
    public ScriptEngine scriptEngine;
    private String sessionId;

    public boolean started;
    public boolean disposed;
    public boolean readyReceived;
    public boolean unitsLoaded;

    private int pendingCalls = 0;
    private Map<String, Integer> functionIds;
    // Emits READY on the script's behalf if it has not done so in time
    private Runnable readyNotifier = new Runnable() {
        @Override
        public void run() {
            final JSONObject eventData = new JSONObject();
            try {
                eventData.put("type", "READY");
            } catch (JSONException e) {
                Logger2.logException(e);
            }
            if (!readyReceived) {
                readyReceived = true;
                host.sendEvent(config.id, eventData);
            }
        }
    };

    public ScriptProvider(AdHost host, JSONObject appInfo, JSONArray segments, ProviderConfig config, List<AdUnitInfo> units) {
        this.host = host;
        this.appInfo = appInfo;
        this.segments = segments;
        this.config = config;
        this.units = units;
        this.scriptPath = host.getStorage().getPath(this.config.id, ".script");
        this.scriptEngine = null;
        this.sessionId = System.currentTimeMillis() + "_" + this.config.id;
        File f = new File(host.getStorage().getPath(this.config.id, ""));
        if (!f.exists()) {
            f.mkdirs();
        }
        this.started = false;
        this.disposed = false;
        this.readyReceived = false;

        functionIds = new HashMap<>();
        functionIds.put("emit", 0);
        functionIds.put("getAppProperty", 1);
        functionIds.put("getSDKProperty", 2);
        functionIds.put("getProviderProperty", 3);
        functionIds.put("getValue", 4);
        functionIds.put("setValue", 5);
        functionIds.put("md5", 6);
        functionIds.put("getCampaignStatus", 7);
        functionIds.put("random", 8);
        functionIds.put("getSDKConfig", 9);
        functionIds.put("isAdBlocked", 10);
        functionIds.put("log", 11);
        functionIds.put("invoke", 12);
    }

    public synchronized void start() {
        if (this.started || this.disposed) {
            return;
        }
        this.started = true;

        this.host.post(new Runnable() {
            public void run() {
                ScriptProvider.this.beginSetup();
            }
        });
    }

    public synchronized void stop() {
        if (this.disposed) {
            return;
        }
        this.host.post(new Runnable() {
            public void run() {
                if (!ScriptProvider.this.disposed) {
                    ScriptProvider.this.disposed = true;
                    if (ScriptProvider.this.pendingCalls <= 0) {
                        ScriptProvider.this.scriptEngine = null;
                        ScriptProvider.this.host = null;
                    }
                }
            }
        });
    }

    private void beginSetup() {
        if (this.disposed) {
            return;
        }

        if (!isUpdateNeeded()) {
            loadCachedScript();
        } else {
            upgradeWithRetry(0);
        }
    }

    private void loadCachedScript() {
        if (this.disposed) {
            return;
        }

        try {
            if (this.host.getStorage().exists(this.scriptPath)) {
                JSONObject scriptJSON = new JSONObject(this.host.getStorage().read(this.scriptPath));
                loadScript(scriptJSON);
            }

            fetchAdData();
        } catch (Throwable e) {
            reportError(this.host, e);
        }
    }

    private JSONObject wrapValue(String value) {
        JSONObject wrapperJSON = new JSONObject();
        try {
            wrapperJSON.put("value", value);
        } catch (Throwable e) {
            reportError(this.host, e);
        }
        return wrapperJSON;
    }

    public synchronized void fetchAdData() {
        if (this.disposed) {
            return;
        }

        if (this.scriptEngine == null) {
            return;
        }

        if ((config.type.equals("ADTAG")) && unitsLoaded) {
            return;
        }

        this.readyReceived = false;
        host.postDelayed(readyNotifier, 20000);

        if (this.config.type.equals("ADLIST")) {
            try {
                JSONObject reqJSON = new JSONObject();
                JSONObject adListJSON = host.getAdList(this.config.id);

                if (adListJSON != null) {
                    reqJSON.put("adlist", adListJSON);
                }

                callScriptFunction("getAdListTag", reqJSON);
            } catch (Throwable e) {
                reportError(this.host, e);
            }

        } else if (this.config.type.equals("ADTAG")) {
            if (!unitsLoaded) {
                try {
                    JSONObject reqJSON = new JSONObject();
                    reqJSON.put("app", appInfo);

                    reqJSON.put("segments", segments);

                    reqJSON.put("provider", this.config.properties);

                    JSONObject segmentsJSON = new JSONObject();
                    segmentsJSON.put("items", segments);
                    reqJSON.put("segments", segmentsJSON);

                    JSONArray unitsJSONs = new JSONArray();
                    for (AdUnitInfo i : units) {
                        unitsJSONs.put(i.json);
                    }

                    JSONObject unitsJSON = new JSONObject();
                    unitsJSON.put("items", unitsJSONs);
                    reqJSON.put("units", unitsJSON);

                    PlacementGroupRegistry placementGroupRegistry = host.getPlacementGroupRegistry();
                    JSONObject pgJSON = new JSONObject();
                    for (PlacementGroup i : placementGroupRegistry.getGroups()) {
                        pgJSON.put(i.getId(), i.getValue().toString());
                    }
                    reqJSON.put("placement_groups", pgJSON);

                    callScriptFunction("getAdUnits", reqJSON);
                    unitsLoaded = true;
                } catch (Throwable e) {
                    reportError(this.host, e);
                }
            }
        }
    }

    public synchronized void resolveUnit(AdHost.AdUnit unitInfo, JSONObject event) {
        if (this.disposed) {
            return;
        }

        if (!this.started) {
            return;
        }

        try {
            JSONObject unitJSON = new JSONObject();
            unitJSON.put("unit_id", unitInfo.unitId);
            unitJSON.put("provider_id", unitInfo.providerId);
            unitJSON.put("weight", unitInfo.weight);
            unitJSON.put("pkey", unitInfo.pkey);
            unitJSON.put("props", unitInfo.props);

            JSONArray placementGroups = new JSONArray();
            String[] pgArray = unitInfo.placementGroups;
            for (int i = 0; i < pgArray.length; i++) {
                String pg = pgArray[i];
                placementGroups.put(pg);
            }
            unitJSON.put("placement_groups", placementGroups);

            JSONObject reqJSON = new JSONObject();
            reqJSON.put("unit", unitJSON);

            if (event.has("placement_group")) {
                reqJSON.put("placement_group", event.get("placement_group"));
            }
            if (event.has("placement")) {
                reqJSON.put("placement", event.get("placement"));
            }

            callScriptFunction("resolveUnit", reqJSON);
        } catch (Throwable e) {
            reportError(this.host, e);
        }
    }

    private void upgradeWithRetry(int retry) {
        if (this.disposed) {
            return;
        }

        if (retry > 3) {
            Logger2.log("Disable ad network [%d] for this session : too many retries", this.config.id);
            return;
        }

        Logger2.log("Start upgrading ad network [%d] ...", this.config.id);

        this.host.httpClient.request(this.config.url, "", new HttpClient.Callback() {
            public void onSuccess(JSONObject json) {
                try {
                    if (!ScriptProvider.this.disposed) {
                        Logger2.log("End upgrading ad network [%d] : Success", ScriptProvider.this.config.id);

                        ScriptProvider.this.host.getStorage().write(ScriptProvider.this.scriptPath, json.toString());

                        ScriptProvider.this.setStoredValue("updated_time", String.valueOf(ScriptProvider.this.config.updatedTime));

                        ScriptProvider.this.loadCachedScript();
                    }
                } catch (Throwable e) {
                    reportError(ScriptProvider.this.host, e);
                }
            }

            public void onError(int errorCode) {
                if (!ScriptProvider.this.disposed) {
                    Logger2.log("End upgrading ad network [%d] : error(%d)", ScriptProvider.this.config.id, errorCode);

                    ScriptProvider.this.host.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScriptProvider.this.upgradeWithRetry(retry + 1);
                        }
                    }, 5 * 1000 * (retry + 1));
                }
            }
        });
    }

    private JSONArray buildAdList() {
        final JSONArray adListJSON = new JSONArray();
        try {
            for (AdHost.AdItem ad : host.getAdItems(this.config.id)) {
                JSONObject imp = new JSONObject();
                imp.put("ad_id", ad.adId);
                imp.put("creative_id", ad.creativeId);
                imp.put("status", ad.status);
                adListJSON.put(imp);
            }
        } catch (Throwable e) {
            reportError(this.host, e);
        }
        return adListJSON;
    }

    @Override
    public JSONObject callFunction(String funcName, JSONObject paramsJSON) {
        JSONObject resJSON = new JSONObject();
        try {
            if (!functionIds.containsKey(funcName)) {
                Logger2.log("Unknown function invokation [%s]", funcName);
                return resJSON;
            }

            switch (functionIds.get(funcName)) {
                case 0: //"emit"
                    boolean doEmit = true;
                    if (paramsJSON.getString("type").equals("READY")) {
                        if (!readyReceived) {
                            readyReceived = true;
                            host.removeCallbacks(readyNotifier);
                        } else {
                            doEmit = false;
                        }
                    }

                    if (doEmit) {
                        this.host.sendEvent(this.config.id, paramsJSON);
                    }
                    break;
                case 1:  //"getAppProperty"
                    String key = paramsJSON.optString("key");
                    String value = null;

                    if (key != null) {
                        if (key.contains(":")) {
                            String[] pair = key.split(":");
                            int offset = Integer.parseInt(pair[1]) - 1;
                            JSONArray a = appInfo.optJSONArray(pair[0]);
                            if ((a != null) && (a.length() > offset)) {
                                value = a.optString(offset, "");
                            }
                        } else {
                            value = appInfo.optString(paramsJSON.optString("key", ""), "");
                        }
                    }

                    resJSON.put("value", value == null ? "" : value);
                    break;
                case 2: { //"getSDKProperty"
                    final String k = paramsJSON.optString("key", "");
                    resJSON.put("value", host.getSdkInfo().getProperty(k));
                }
                break;
                case 3: //"getProviderProperty"
                    resJSON.put("value", this.config.properties.optString(paramsJSON.optString("key", ""), ""));
                    break;
                case 4: //"getValue"
                    resJSON.put("value", getValueOrDefault(paramsJSON.optString("key", ""), ""));
                    break;
                case 5: //"setValue"
                    if (paramsJSON.has("key") && paramsJSON.has("value")) {
                        setStoredValue(paramsJSON.getString("key"), paramsJSON.getString("value"));
                    }
                    break;
                case 6: //"md5"
                    if (paramsJSON.has("key")) {
                        resJSON.put("value", HashUtil.md5(paramsJSON.getString("key")));
                    }
                    break;
                case 7: //"getCampaignStatus"
                    resJSON.put("value", buildAdList());
                    break;
                case 8: //"random"
                    resJSON.put("value", Math.random());
                    break;
                case 9: // sdkconfig
                    resJSON.put("value", host.getSdkConfigHolder().getSdkConfig());
                    break;
                case 10: // ad block
                    resJSON.put("value", host.isAdBlocked(paramsJSON.getString("key")) ? "Y" : "N");
                    break;
                case 11: // "log"
                    if (DebugConfig.enabled) {
                        Logger2.log("provider[" + config.id + "]" + paramsJSON.getString("key"));
                    }
                    break;
                case 12: // "invoke"
                    resJSON.put("value", runCommand(paramsJSON));
                    break;
            }
        } catch (Throwable e) {
            reportError(this.host, e);
        }

        return resJSON;
    }

    public boolean isReady() {
        return readyReceived;
    }


    private void loadScript(JSONObject scriptJSON) {
        try {
            this.scriptEngine = new ScriptEngine();
            this.scriptEngine.setBridge(this);
            this.scriptEngine.load(scriptJSON);
        } catch (Throwable e) {
            reportError(this.host, e);
        }
    }

    private void callScriptFunction(final String funcName, final JSONObject paramsJSON) {
        if (this.host == null || this.disposed) {
            return;
        }

        acquire();

        this.host.post(new Runnable() {
            public void run() {
                try {
                    if (DebugConfig.enabled) {
                        Logger2.log("Provider [%d] invoke function \"%s\"", ScriptProvider.this.config.id, funcName);
                    }

                    JSONObject resultJSON;
                    try {
                        resultJSON = ScriptProvider.this.scriptEngine.callFunction(funcName, paramsJSON);
                    } catch (Throwable e) {
                        ScriptProvider.this.release();

                        reportError(ScriptProvider.this.host, e);
                        return;
                    }

                    if (DebugConfig.enabled) {
                        Logger2.log("Provider [%d] invoke function \"%s\" result : \n%s", ScriptProvider.this.config.id, funcName, resultJSON.toString(2));
                    }

                    JSONObject retJSON = resultJSON.getJSONObject("retValue");
                    String action = retJSON.getString("action");

                    if (action.equals("NOP")) {
                        ScriptProvider.this.release();
                    } else if (action.equals("HTTP")) {
                        final String url = retJSON.getString("url");
                        final String method = retJSON.getString("method");
                        final String type = retJSON.getString("type");
                        final String callback = retJSON.optString("callback", null);
                        final String dataString = retJSON.optString("dataString", null);

                        final JSONObject postData = retJSON.optJSONObject("data");

                        final JSONObject ext = retJSON.optJSONObject("ext");
                        final JSONObject inspector = retJSON.optJSONObject("inspector");

                        if (type.equals("JSON")) {
                            if (method.equals("GET")) {
                                if (DebugConfig.enabled) {
                                    ScriptProvider.this.host.logMessage(String.format("Provider [%d] start http (GET) : %s", ScriptProvider.this.config.id, url));
                                }

                                ScriptProvider.this.host.httpClient.request(url, "", new HttpClient.Callback() {
                                    public void onSuccess(JSONObject json) {
                                        if (DebugConfig.enabled) {
                                            try {
                                                ScriptProvider.this.host.logMessage(String.format("Provider [%d] end http (GET) : \n%s", ScriptProvider.this.config.id, json.toString()));
                                            } catch (Exception e) {
                                                Logger2.logException(e);
                                            }
                                        }

                                        if (callback != null) {
                                            try {
                                                JSONObject reqJSON = new JSONObject();
                                                reqJSON.put("result", ScriptProvider.this.wrapValue("OK"));
                                                reqJSON.put("data", json);
                                                if (ext != null) {
                                                    reqJSON.put("ext", ext);
                                                }
                                                ScriptProvider.this.callScriptFunction(callback, reqJSON);
                                            } catch (Throwable e) {
                                                reportError(ScriptProvider.this.host, e);
                                            }
                                        }

                                        ScriptProvider.this.release();
                                    }

                                    public void onError(int errorCode) {
                                        Logger2.log("Provider [%d] end http (GET) : Error(%d)", ScriptProvider.this.config.id, errorCode);
                                        if (callback != null) {
                                            try {
                                                JSONObject reqJSON;
                                                reqJSON = new JSONObject();
                                                reqJSON.put("result", ScriptProvider.this.wrapValue("FAIL"));
                                                reqJSON.put("error", ScriptProvider.this.wrapValue(String.valueOf(errorCode)));
                                                if (ext != null) {
                                                    reqJSON.put("ext", ext);
                                                }
                                                ScriptProvider.this.callScriptFunction(callback, reqJSON);
                                            } catch (Throwable e) {
                                                reportError(ScriptProvider.this.host, e);
                                            }
                                        }

                                        ScriptProvider.this.release();
                                    }
                                });
                            } else if (method.equals("POST")) {
                                if (DebugConfig.enabled) {
                                    ScriptProvider.this.host.logMessage(String.format("Provider [%d] start http (POST) : %s ==> %s", ScriptProvider.this.config.id, url, postData.toString()));
                                }

                                ScriptProvider.this.host.httpClient.request(url, postData, new HttpClient.Callback() {
                                    public void onSuccess(JSONObject json) {
                                        if (DebugConfig.enabled) {
                                            try {
                                                ScriptProvider.this.host.logMessage(String.format("Provider [%d] end http (POST) : \n%s", ScriptProvider.this.config.id, json.toString()));
                                            } catch (Exception e) {
                                                Logger2.logException(e);
                                            }
                                        }

                                        if (callback != null) {
                                            try {
                                                JSONObject reqJSON = new JSONObject();
                                                reqJSON.put("result", ScriptProvider.this.wrapValue("OK"));
                                                reqJSON.put("data", json);
                                                if (ext != null) {
                                                    reqJSON.put("ext", ext);
                                                }
                                                ScriptProvider.this.callScriptFunction(callback, reqJSON);
                                            } catch (Throwable e) {
                                                reportError(ScriptProvider.this.host, e);
                                            }
                                        }

                                        ScriptProvider.this.release();
                                    }

                                    public void onError(int errorCode) {
                                        Logger2.log("Provider [%d] end getting ad list : Error(%d)", ScriptProvider.this.config.id, errorCode);
                                        if (callback != null) {
                                            try {
                                                JSONObject reqJSON;
                                                reqJSON = new JSONObject();

                                                reqJSON.put("result", ScriptProvider.this.wrapValue("FAIL"));
                                                reqJSON.put("error", ScriptProvider.this.wrapValue(String.valueOf(errorCode)));
                                                if (ext != null) {
                                                    reqJSON.put("ext", ext);
                                                }
                                                ScriptProvider.this.callScriptFunction(callback, reqJSON);
                                            } catch (Throwable e) {
                                                reportError(ScriptProvider.this.host, e);
                                            }
                                        }

                                        ScriptProvider.this.release();
                                    }
                                });
                            } else {
                                Logger2.log("Provider [%d] failed to handle callback: Unknown http method %s", ScriptProvider.this.config.id, method);
                                ScriptProvider.this.release();
                            }
                        } else if (type.equals("VAST")) {
                            if (DebugConfig.enabled) {
                                String message = String.format("Provider [%d] start http (VAST) : %s", ScriptProvider.this.config.id, url);

                                Logger2.log(message);

                                ScriptProvider.this.host.logMessage(message);
                            }

                            if (method.equals("GET")) {
                                VastFetcher.fetch(ScriptProvider.this.host.httpClient, url, inspector, new VastFetcher.Callback() {
                                    public void onSuccess(JSONObject json, String raw) {
                                        if (DebugConfig.enabled) {
                                            try {
                                                ScriptProvider.this.host.logMessage(String.format("Provider [%d] end http (VAST) : \n%s", ScriptProvider.this.config.id, json.toString()));
                                            } catch (Exception e) {
                                                Logger2.logException(e);
                                            }
                                        }

                                        if (callback != null) {
                                            try {
                                                JSONObject reqJSON = new JSONObject();
                                                reqJSON.put("result", ScriptProvider.this.wrapValue("OK"));
                                                reqJSON.put("data", json);
                                                reqJSON.put("rawVAST", raw);
                                                if (ext != null) {
                                                    reqJSON.put("ext", ext);
                                                }
                                                ScriptProvider.this.callScriptFunction(callback, reqJSON);
                                            } catch (Throwable e) {
                                                reportError(ScriptProvider.this.host, e);
                                            }
                                        }

                                        ScriptProvider.this.release();
                                    }

                                    public void onError(int errorCode) {
                                        Logger2.log("Provider [%d] end http (VAST) : Error (%d)\n", ScriptProvider.this.config.id, errorCode);
                                        if (callback != null) {
                                            try {
                                                JSONObject reqJSON;
                                                reqJSON = new JSONObject();

                                                reqJSON.put("result", ScriptProvider.this.wrapValue("FAIL"));
                                                reqJSON.put("error", ScriptProvider.this.wrapValue(String.valueOf(errorCode)));
                                                if (ext != null) {
                                                    reqJSON.put("ext", ext);
                                                }
                                                ScriptProvider.this.callScriptFunction(callback, reqJSON);
                                            } catch (Throwable e) {
                                                reportError(ScriptProvider.this.host, e);
                                            }
                                        }

                                        ScriptProvider.this.release();
                                    }
                                });
                            } else if (method.equals("POST")) {
                                VastFetcher.fetch(ScriptProvider.this.host.httpClient, url, inspector, new VastFetcher.Callback() {
                                    public void onSuccess(JSONObject json, String raw) {
                                        if (DebugConfig.enabled) {
                                            try {
                                                ScriptProvider.this.host.logMessage(String.format("Provider [%d] end http (VAST) : \n%s", ScriptProvider.this.config.id, json.toString()));
                                            } catch (Exception e) {
                                                Logger2.logException(e);
                                            }
                                        }

                                        if (callback != null) {
                                            try {
                                                JSONObject reqJSON = new JSONObject();
                                                reqJSON.put("result", ScriptProvider.this.wrapValue("OK"));
                                                reqJSON.put("data", json);
                                                reqJSON.put("rawVAST", raw);
                                                if (ext != null) {
                                                    reqJSON.put("ext", ext);
                                                }
                                                ScriptProvider.this.callScriptFunction(callback, reqJSON);
                                            } catch (Throwable e) {
                                                reportError(ScriptProvider.this.host, e);
                                            }
                                        }

                                        ScriptProvider.this.release();
                                    }

                                    public void onError(int errorCode) {
                                        Logger2.log("Provider [%d] end http (VAST) : Error (%d)\n", ScriptProvider.this.config.id, errorCode);
                                        if (callback != null) {
                                            try {
                                                JSONObject reqJSON;
                                                reqJSON = new JSONObject();

                                                reqJSON.put("result", ScriptProvider.this.wrapValue("FAIL"));
                                                reqJSON.put("error", ScriptProvider.this.wrapValue(String.valueOf(errorCode)));
                                                if (ext != null) {
                                                    reqJSON.put("ext", ext);
                                                }
                                                ScriptProvider.this.callScriptFunction(callback, reqJSON);
                                            } catch (Throwable e) {
                                                reportError(ScriptProvider.this.host, e);
                                            }
                                        }

                                        ScriptProvider.this.release();
                                    }
                                }, dataString);
                            } else {
                                Logger2.log("Provider [%d] failed to handle vast callback: Unknown http method %s", ScriptProvider.this.config.id, method);
                                ScriptProvider.this.release();
                            }
                        } else {
                            Logger2.log("Provider [%d] failed to handle action: %s", ScriptProvider.this.config.id, action);
                            ScriptProvider.this.release();
                        }
                    } else {
                        ScriptProvider.this.release();
                    }
                } catch (Throwable e) {
                    reportError(ScriptProvider.this.host, e);
                }
            }
        });
    }

    private boolean isUpdateNeeded() {
        long remoteUpdatedTime = Long.parseLong(getValueOrDefault("updated_time", "-1"));
        long localUpdatedTime = this.config.updatedTime;
        return remoteUpdatedTime < localUpdatedTime;
    }

    private String getValueOrDefault(String key, String defaultValue) {
        if (this.host != null) {
            return this.host.valueStore.getValueOrDefault(this.config.id, key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    private void setStoredValue(String key, String value) {
        if (this.host != null) {
            this.host.valueStore.setValue(this.config.id, key, value);
        }
    }

    private void acquire() {
        this.pendingCalls += 1;
    }

    private void release() {
        this.pendingCalls -= 1;
        if (this.pendingCalls == 0) {
            if (this.disposed) {
                this.scriptEngine = null;
                this.host = null;
            }
        }
    }

    private void reportError(AdHost aHost, Throwable e) {
        if ((aHost != null) && (aHost.errorHandler != null)) {
            ErrorReporter.reportException(aHost.errorHandler, e);
        }
    }

    private Object runCommand(JSONObject params) {
        try {
            if (host != null) {
                String command = params.optString("command");
                JSONObject param = params.optJSONObject("param");
                return host.callCommand(command, param);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return "";
    }
}
