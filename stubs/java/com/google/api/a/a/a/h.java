// Stand-in for the YouTube Data API's ChannelListResponse (obfuscated name h): a() is the list of channels.
package com.google.api.a.a.a;

import java.util.List;

public class h {
    private List<a_2> items;

    public List<a_2> a() {
        return items;
    }
}
