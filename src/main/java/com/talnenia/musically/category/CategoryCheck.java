/*
 * Holds one category together with the checkbox that shows it, so code holding one can reach the
 * other.
 */
package com.talnenia.musically.category;

import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musuikit.customview.SmoothCheckBox;

public class CategoryCheck {

    /**
     * Both fields stay null until their setters run, and each can be replaced separately.
     */
    private SmoothCheckBox checkBox;
    private Category category;

    public SmoothCheckBox getCheckBox() {
        return checkBox;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCheckBox(SmoothCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public Category getCategory() {
        return category;
    }
}
