/*
 * Extends SiftGenericRespDTO with a list of SiftFilterEventDTO entries, a message id, two int
 * fields and a String-to-Integer map. Jackson fills it from JSON and skips unknown keys.
 */
package net.torberen.mus.dto.sift;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SiftFilterMsgRespDTO extends SiftGenericRespDTO {
    private List<SiftFilterEventDTO> events;
    /**
     * The getter and setter keep the underscore, so Jackson binds this field to the JSON key
     * msg_id exactly.
     */
    private String msg_id;
    /**
     * As a primitive, risk stays 0 when the JSON omits it, which looks the same as an explicit
     * zero. Trust behaves the same way.
     */
    private int risk;
    private Map<String, Integer> topics;
    private int trust;

    public List<SiftFilterEventDTO> getEvents() {
        return events;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getRisk() {
        return risk;
    }

    public Map<String, Integer> getTopics() {
        return topics;
    }

    public int getTrust() {
        return trust;
    }

    public void setEvents(List<SiftFilterEventDTO> events) {
        this.events = events;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setRisk(int risk) {
        this.risk = risk;
    }

    public void setTopics(Map<String, Integer> topics) {
        this.topics = topics;
    }

    public void setTrust(int trust) {
        this.trust = trust;
    }
}
