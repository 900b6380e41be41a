/*
 * Holds the outcome of an API call on top of a typed SystemMessage: success and cache flags, an
 * error code and text, and a title, message and timestamp, all read through getters.
 */
package app.media;

public class ApiResponse extends SystemMessage {
    protected boolean success;
    protected boolean cached;
    protected String errorCode;
    protected String errorMessage;
    /**
     * Starts at -1, and title and message start as empty strings, so these getters never return
     * null until assigned; errorCode and errorMessage start as null.
     */
    protected long timestamp = -1;
    protected String title = "";
    protected String message = "";

    public ApiResponse(int type) { super(type); }
    public long getTimestamp() { return this.timestamp; }
    public String getTitle() { return this.title; }
    public String getMessage() { return this.message; }
    public boolean isSuccess() { return this.success; }
    public boolean isCached() { return this.cached; }
    public String getErrorCode() { return this.errorCode; }
    public String getErrorMessage() { return this.errorMessage; }
}
