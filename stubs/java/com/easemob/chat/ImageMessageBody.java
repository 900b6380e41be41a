// Stand-in for the Easemob SDK's ImageMessageBody: a local image file attached to a chat message.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private final String localUrl;
    private boolean sendOriginalImage;
    EMCallBack downloadCallback;

    public ImageMessageBody(File file) {
        this.localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }

    @Override
    public String toString() {
        return "image:" + new File(localUrl).getName();
    }
}
