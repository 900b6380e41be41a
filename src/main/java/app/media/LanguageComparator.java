/*
 * Orders Languages entries by their display text, using a collator for the default locale taken at
 * construction, so ordering follows that locale's rules rather than raw character codes.
 */
package app.media;

import com.talnenia.musically.common.config.Languages;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

public class LanguageComparator implements Comparator {
    private RuleBasedCollator collator;

    public LanguageComparator() {
        this.collator = (RuleBasedCollator) Collator.getInstance(Locale.getDefault());
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {
        // This is a raw Comparator, so any argument that is not a Languages throws
        // ClassCastException here.
        return this.compareLanguages((Languages) lhs, (Languages) rhs);
    }

    public int compareLanguages(final Languages first, final Languages second) {
        return this.collator.compare(first.getText(), second.getText());
    }


}
