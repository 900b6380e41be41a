// Stand-in for the YouTube Data API's Channel (obfuscated name a): a() the id, d() the snippet.
package com.google.api.a.a.a;

public class a_2 {
    private String id;
    private ChannelSnippet snippet;

    public String a() {
        return id;
    }

    public ChannelSnippet d() {
        return snippet;
    }
}
