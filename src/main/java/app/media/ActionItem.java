/*
 * Holds one action-sheet entry, an icon resource id and a label, with a null label read back as
 * empty.
 */
package app.media;

public class ActionItem {

    private String label;

    private int iconResId;

    ActionItem(int icon, String label) {
        this.iconResId = icon;
        this.label = label;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }
}
