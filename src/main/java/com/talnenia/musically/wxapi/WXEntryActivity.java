/*
 * Handles requests that arrive from WeChat through the ShareSDK handler activity. A get-message
 * request relaunches this app, and a show-message request that carries app-extend content shows
 * its extra info as a short toast.
 */
package com.talnenia.musically.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null) {
            // Any non-null message starts the app's own launch intent, so the user arrives at its
            // start screen.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if(wxMediaMessage != null && wxMediaMessage.mediaObject != null
            && wxMediaMessage.mediaObject instanceof WXAppExtendObject){

            WXAppExtendObject obj = (WXAppExtendObject) wxMediaMessage.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
