// Stand-in for the YouTube Data API's ChannelSnippet: a() the title.
package com.google.api.a.a.a;

public class ChannelSnippet {
    private String title;

    public String a() {
        return title;
    }
}
