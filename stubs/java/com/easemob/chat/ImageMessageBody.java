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

    /** The address the image is kept at for others; this chat has no server, so it is the local file's. */
    public String getRemoteUrl() {
        return new File(localUrl).toURI().toString();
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
