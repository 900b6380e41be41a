/*
 * Mutable bean describing a search filter: a position, display text, a tag list and two settings
 * that can be set but have no getter here. Until they are set, the ints are 0, the flag is false
 * and the object fields are null.
 */
package app.media;

import java.util.ArrayList;

public class SearchFilterBean {
    private int index;
    private  String title;
    private  String subtitle;
    private  boolean enabled;
    private  ArrayList<String> tags;
    private  int limit;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public ArrayList<String> getTags()
    {
        return tags;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getTags.
     */
    public void setTags(ArrayList<String> tags)
    {
        this.tags = tags;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

}
