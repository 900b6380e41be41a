/*
 * Plain value holder for a title, a subtitle and a scale factor. scale starts at 0 and the strings
 * at null until they are set.
 */
package app.media;

public class TextStyleInfo {


    private String title;

    /**
     * No range is enforced here, so 0 is kept as given.
     */
    private float scale;
    private String subtitle;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
