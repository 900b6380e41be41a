/*
 * Holds a label and a selected index, which starts at -1 until setSelectedIndex is called.
 */
package app.media;

public class OptionItem {
    public String label;
    public int selectedIndex = -1;

    public OptionItem(String label) {
        this.label = label;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
