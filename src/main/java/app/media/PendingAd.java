/*
 * Holds one queued ad with its key and a used flag; a null key is stored as an empty string, so
 * getKey never returns null.
 */
package app.media;

public class PendingAd {
    private boolean used = false;
    private AdItem ad = null;
    private String key = "";

    public PendingAd(AdItem ad, String key) {
        this.ad = ad;

        this.key = (key != null ? key : "");
    }

    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getKey() {
        return key;
    }

    public AdItem getAd() {
        return ad;
    }
}
