package app.media;

/**
 * An abstract interface that defines a panel for displaying emotions
 */
public interface EmotionPanel {

    /**
     * Sets the panel to emotion of a specific index
     */
    void setSelectedIndex(int index);

    /**
     * Gets the index of current emotion panel
     */
    int getSelectedIndex();
}
