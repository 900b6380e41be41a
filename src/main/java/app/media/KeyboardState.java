/*
 * Records whether the keyboard is shown and its height, and renders both as text.
 */
package app.media;

public class KeyboardState {

    private int type;
    /**
     * Stays 0 until setKeyboardHeight is called.
     */
    private int keyboardHeight;

    public KeyboardState(int type) {
        this.type = type;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type=");
        // Only type 1 prints as shown; every other value, including 0, prints as hidden.
        sb.append(type == 1 ? "keyboard_shown" : "keyboard_hidden");
        sb.append(", keyboard_height=");
        sb.append(keyboardHeight);
        return sb.toString();
    }
}
