/*
 * Reads a count from the payload and is supported only when that count is strictly positive.
 */
package app.media;

public class PositiveCountInfo extends MessagePayload {

    private long count = -1;

    public PositiveCountInfo(InstantMessageData imData) {
        super(imData);
        loadFields();
    }

    private void loadFields() {
        // No default is passed here, so the -1 initializer is always overwritten by whatever
        // optLong returns.
        count = getPayload().optLong("count");
    }

    public long getCount() {
        return count;
    }

    @Override
    public boolean isSupported() {
        // Unlike CountInfo, zero is rejected: a count of 0 is unsupported, while 1 is accepted.
        return count > 0;
    }

}
