/*
 * Reads a single count from the payload and treats any value of zero or more as supported.
 */
package app.media;

public class CountInfo extends MessagePayload {

    private long count = -1;

    public CountInfo(InstantMessageData imData) {
        super(imData);
        loadFields();
    }

    private void loadFields() {
        // The current -1 is passed as the default, so a payload without "count" keeps -1 and
        // isSupported returns false. A count of 0 is still supported.
        count = getPayload().optLong("count", count);
    }

    public long getCount() {
        return count;
    }

    @Override
    public boolean isSupported() {
        return count >= 0;
    }
}
