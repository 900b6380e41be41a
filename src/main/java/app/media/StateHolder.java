package app.media;

/**
 * Result of a verification step, posted on the EventBus: code names the step (1 phone, 3
 * captcha), enabled is false when the step failed, message carries the code or token it produced.
 */
public class StateHolder {
    private int code;
    private boolean enabled = true;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
