/*
 * A serializable action target: a URL, a single host, a string-to-string meta map and a list of
 * Host entries. Of these, url, meta and hosts have getters, and each Host exposes only its host.
 */
package com.talnenia.musically.network.navigate.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Entry implements Serializable {
    private String url;
    private String host;
    private Map<String, String> meta;
    private List<Host> hosts;

    public String getUrl() {
        return url;
    }

    public Map<String, String> getMeta() {
        return meta;
    }


    public List<Host> getHosts() {
        return hosts;
    }

    /**
     * An inner class, so each Host needs an enclosing Entry instance.
     */
    public class Host implements Serializable {
        private String name;
        private String host;
        private boolean https;

        public String getHost() {
            return host;
        }
    }
}
