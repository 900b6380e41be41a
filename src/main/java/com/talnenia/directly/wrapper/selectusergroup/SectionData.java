/*
 * Holds the display and selection settings for one section of the picker; being Serializable lets
 * it travel in fragment arguments, as HomeSearchResultFragment reads it from EXTRA_SECTION.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import java.io.Serializable;

public class SectionData implements Serializable {
    public static final int TYPE_USER = 1;
    public static final int TYPE_CONVERSATION = 2;
    public static final int TYPE_MSG = 3;
    public static final int MODE_SINGLE_CHOOSE = 1;
    public static final int MODE_MULTI_CHOOSE = 2;

    public int type;
    public int mode;
    public String header = "";
    /**
     * With the -1 default, hasShowCount and hasShowSearchCount return false, as they do for 0 or
     * any negative value.
     */
    public int showCount = -1;
    public int showSearchCount = -1;
    public boolean needHighlightSearchKey = false;
    public boolean needHighlight = false;
    public boolean needPopup = false;
    public int realDataCount;
    public int realSearchDataCount;
    public boolean isShowingAll = false;
    public boolean needShow = true;//默认显示，这个flag是为home page search存在的

    public boolean hasShowCount() {
        return showCount > 0;
    }

    public boolean hasShowSearchCount() {
        return showSearchCount > 0;
    }

    /**
     * Equality compares only the header, so two sections with the same header are equal whatever
     * their type or mode.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof SectionData) {
            SectionData oDate = (SectionData)o;
            if(header.equals(oDate.header)) {
                return true;
            }
        }
        return false;
    }
}
