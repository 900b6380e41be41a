/*
 * Listens for connectivity broadcasts and starts a server time sync whenever the active network
 * reports a connected state.
 */
package com.talnenia.musically.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnenia.musically.network.json.ServerTimeSync;

public class NetworkStateReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        // No active network yields null here, so no sync is attempted.
        if (connectivityManager.getActiveNetworkInfo() != null) {
          NetworkInfo.State state = connectivityManager.getActiveNetworkInfo().getState();
          if (NetworkInfo.State.CONNECTED == state) {
            ServerTimeSync.syncServerTime();
          }
        }
      }
    } catch (Exception e) {
      // Exceptions, including any thrown by the sync, are only printed rather than propagated out
      // of onReceive.
      e.printStackTrace();
    }
  }

}
