/*
 * Pairs a Category with the CheckBox that displays it, so code holding one can reach the other;
 * both fields stay null until their setters run.
 */
package app.media;

import android.widget.CheckBox;

import com.talnenia.musically.musservice.domain.Category;

public class CategoryCheckItem {
    private Category category;
    private CheckBox checkBox;
    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
