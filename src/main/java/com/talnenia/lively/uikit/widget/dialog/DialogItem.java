/*
 * Holds one dialog row: an id, a label, and whether the row is shown as a destructive action.
 */
package com.talnenia.lively.uikit.widget.dialog;

public class DialogItem {
    private int id;
    private String text;
    private boolean destructive;

    /**
     * This constructor is package-private, so only code in this package can build a
     * non-destructive item without passing the flag.
     */
    DialogItem(int id, String text) {
        this.id = id;
        this.text = text;
        this.destructive=false;
    }

    public DialogItem(int id, String text, boolean isRed) {
        this.id = id;
        this.text = text;
        this.destructive=isRed;
    }
    public String getText() {
        // A null label comes back as an empty string, so callers never receive null here.
        return text == null ? "" :text;
    }

    public boolean isDestructive() {
        return destructive;
    }
}
