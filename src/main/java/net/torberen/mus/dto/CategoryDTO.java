/*
 * Holds one category with its id, name, icon and the id of its parent category, read from JSON
 * with unknown fields ignored.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryDTO implements Serializable {
    
    private Long categoryId;
    private String icon;
    private String name;
    /**
     * A wrapper, so a category with no parent value holds null.
     */
    private Long parentId;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getIcon() {
        return icon;
    }


    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Lists categoryId, icon and parentId but not name. A category with id 3, no icon and parent 1
     * prints CategoryDTO [categoryId=3, icon=null, parentId=1].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CategoryDTO [categoryId=");
        sb.append(categoryId);
        sb.append(", icon=");
        sb.append(icon);
        sb.append(", parentId=");
        sb.append(parentId); 
        sb.append("]");
        return sb.toString();
    }
}
