/*
 * Serializable Jackson bean that pairs a DiscoverRequest origin with a list of discovered
 * DomainEntry items. Unknown JSON properties are ignored during deserialization.
 */
package com.talnenia.lively.service.dto.discover;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean.DomainEntry;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoverNavigateBean implements Serializable {
    private DiscoverRequest origin;
    /**
     * Null when the JSON omits the field. The setter stores the given list reference as is.
     */
    private List<DomainEntry> discovered;

    public DiscoverRequest getOrigin() {
        return origin;
    }

    public void setOrigin(DiscoverRequest origin) {
        this.origin = origin;
    }

    public List<DomainEntry> getDiscovered() {
        return discovered;
    }

    public void setDiscovered(List<DomainEntry> discovered) {
        this.discovered = discovered;
    }
}
