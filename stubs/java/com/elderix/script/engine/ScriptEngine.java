// Stand-in for the ad SDK's ScriptEngine: no script interpreter is available, so loading keeps the script and calling a function fails.
package com.elderix.script.engine;

import org.json.JSONObject;

public class ScriptEngine {
    private Object bridge;
    private JSONObject script;

    public void setBridge(Object bridge) {
        this.bridge = bridge;
    }

    public void load(JSONObject script) {
        this.script = script;
    }

    public JSONObject callFunction(String name, JSONObject params) {
        throw new UnsupportedOperationException("script engine not available: " + name);
    }
}
