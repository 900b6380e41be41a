/*
 * The serializable shape of a discovery reply: A/B cluster strings, a version group string, a list
 * of domain entries and the request it answers. Each DomainEntry maps business keys to lists of
 * ActionEntry, and each ActionEntry pairs an action type string with an Entry that holds the
 * target URL and hosts. Only some fields have getters.
 */
package com.talnenia.musically.network.navigate.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DiscoverNavigatorBean implements Serializable {
    private String abTestClusters;
    private String abTestClustersInner;
    private String versionGroups;
    private List<DomainEntry> discovered;
    private DiscoverRequest origin;


    public String getAbTestClusters() {
        // A null value becomes an empty string, so callers can use the result without checking for
        // null.
        return abTestClusters == null ? "" : abTestClusters;
    }


    /**
     * Returns the stored list itself, which is null when nothing has been set.
     */
    public List<DomainEntry> getDiscovered() {
        return discovered;
    }


    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing
     * DiscoverNavigatorBean.
     */
    public class DiscoverRequest implements Serializable {
        private Long userId;
        private Long timestamp;
        private Integer regionCode;
        private String os;
        private String clientType;
        private String clientVersion;
        private String osVersion;
        private String latitude;
        private String longitude;
        private String ip;
        private String country;
        private String region;
        private String gender;
        private String twitterId;
        private String facebookId;
        private String instagramId;
        private String timezone;
        private String email;
        private String mobile;
        private Map<String, Object> ext;

    }

    public class DomainEntry implements Serializable {
        private DomainType domainType;
        private Map<String, List<ActionEntry>> business;


        public DomainType getDomainType() {
            return domainType;
        }


        /**
         * Returns the stored map itself, so changes made by a caller show up in this entry.
         */
        public Map<String, List<ActionEntry>> getBusiness() {
            return business;
        }

    }

    public class ActionEntry implements Serializable {
        private String actionType;
        private Entry entry;

        /**
         * A raw string rather than the ActionType enum, so values that no ActionType constant
         * matches pass through as they are.
         */
        public String getActionType() {
            return actionType;
        }


        public Entry getEntry() {
            return entry;
        }

    }

}
