// Stand-in for the Easemob SDK's EMConnectionListener (chat connection up/down).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
