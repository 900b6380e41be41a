package com.talnenia.musically.musuikit.customview;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows a typed name on one line: line breaks are displayed as spaces. The text itself is left
 * unchanged.
 */
public class InputNameTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] ORIGINAL = new char[]{'\n', '\r'};

    private static final char[] REPLACEMENT = new char[]{' ', ' '};

    @Override
    protected char[] getOriginal() {
        return ORIGINAL;
    }

    @Override
    protected char[] getReplacement() {
        return REPLACEMENT;
    }
}
