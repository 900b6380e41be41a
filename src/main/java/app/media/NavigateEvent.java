package app.media;

/**
 * Posted when the server answers 423 with a non-zero block type: the type tells which verification
 * screen to open (1 SMS, 3 captcha).
 */
public class NavigateEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
