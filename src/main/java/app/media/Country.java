package app.media;

/**
 * A region the user can pick: its ISO country code, its display name and whether it is the
 * picked one.
 */
public class Country {
    private final String code;
    private final String name;
    private boolean selected;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
