/*
 * Holds a navigator key URL and the time it was recorded; the timestamp stays 0 until
 * updateTimestamp runs.
 */
package app.media;

public class PendingRequest {

    private long timestamp;
    private String url;

    public void setUrl(String url){
        this.url = url;
    }

    public String getUrl(){
        return this.url;
    }

    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp(){
        return this.timestamp;
    }
}
