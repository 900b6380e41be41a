/*
 * Reads the "leaders" array from an InstantMessage's JSON into a list of strings at construction.
 * hasLeaders reports whether the resulting list has any entries.
 */
package com.talnenia.lively.messenger.message;

import java.util.ArrayList;
import java.util.List;

import app.media.InstantMessage;

import org.json.JSONArray;

import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.common.util.JsonUtils;

public class LeadersMessage extends BaseInstantMessage {

    private List<String> leaders = new ArrayList<>();

    public LeadersMessage(InstantMessage instantMessage) {
        super(instantMessage);

        parseLeaders();
    }

    /**
     * A missing or non-array "leaders" key leaves the list empty. Entries that
     * JsonUtils.isNotEmpty rejects are dropped, so the list can be shorter than the array.
     */
    private void parseLeaders() {
        leaders = new ArrayList<>();

        JSONArray array = getJson().optJSONArray("leaders");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String leader = array.optString(i);
            if (JsonUtils.isNotEmpty(leader)) {
                leaders.add(leader);
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller show up in hasLeaders.
     */
    public List<String> getLeaders() {
        return leaders;
    }

    @Override
    public boolean hasLeaders() {
        return CollectionUtils.isNotEmpty(leaders);
    }
}
