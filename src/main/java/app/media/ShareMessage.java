package app.media;

public class ShareMessage extends ApiResponse {
    /**
     * Type 3; copies another response field by field into the generic fields.
     */
    public ShareMessage(ApiResponse record) {
        super(3);
        this.timestamp = record.getTimestamp();
        this.title = record.getTitle();
        this.cached = record.isCached();
        this.errorCode = record.getErrorCode();
        this.errorMessage = record.getErrorMessage();
    }
}
