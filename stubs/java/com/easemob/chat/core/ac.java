// Stand-in for an obfuscated Easemob SDK packet (com.easemob.chat.core.ac): the one-way "white" heartbeat IQ.
package com.easemob.chat.core;

import org.jivesoftware.smack.packet.IQ;

public class ac extends IQ {
    public ac() {
        setType(IQ.Type.GET);
    }

    @Override
    public String getChildElementXML() {
        return null;
    }
}
