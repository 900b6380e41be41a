package com.talnenia.musically.common.utils;

import net.torberen.mus.util.BaseFlag;

/**
 * A bit set read from an int value, e.g. the dl_relationship flags of a chat message.
 */
public class BitFlags extends BaseFlag {

    public BitFlags(int flag) {
        setFlag(flag);
    }
}
