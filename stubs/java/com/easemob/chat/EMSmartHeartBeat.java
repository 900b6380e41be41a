// Stand-in for the Easemob SDK's EMSmartHeartBeat: the heartbeat strategy over an XMPP connection.
package com.easemob.chat;

import org.jivesoftware.smack.XMPPConnection;

abstract class EMSmartHeartBeat {
    public abstract void onInit(XMPPConnection connection);

    public abstract void scheduleNextAlarm();

    public abstract void start();

    public abstract void stop();
}
