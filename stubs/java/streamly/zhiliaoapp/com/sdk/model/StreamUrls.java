// Stand-in for the streaming SDK's StreamUrls: the answer of a stream-URL request.
package streamly.zhiliaoapp.com.sdk.model;

public class StreamUrls {
    private boolean success;
    private String errorCode;
    private String errorTitle;
    private String errorMsg;
    private String flvUrl;
    private String rtmpUrl;
    private String hlsUrl;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFlvUrl() {
        return flvUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public StreamUrls getResult() {
        return this;
    }
}
