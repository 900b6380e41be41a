/*
 * Holds an id and a label for one dialog row; getLabel turns a null label into an empty string.
 */
package com.talnenia.musically.musuikit.iosdialog;

public class DialogItem {
    private int itemId;
    private String label;

    DialogItem(int itemId, String label) {
        this.itemId = itemId;
        this.label = label;
    }

    public String getLabel() {
        return this.label == null ? "" :this.label;
    }
}
