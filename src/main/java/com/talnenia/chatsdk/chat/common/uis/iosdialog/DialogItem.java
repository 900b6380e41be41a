/*
 * Pairs an option id with its display label, giving an empty string instead of a null label.
 */
package com.talnenia.chatsdk.chat.common.uis.iosdialog;

public class DialogItem {

    private int id;
    private String label;

    DialogItem(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }
}
