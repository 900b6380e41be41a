/*
 * Mutable extra data: a fromApp int and a mention id list. setMention stores the caller's list
 * reference, so later edits to that list show through.
 */
package com.talnenia.directly.core.model.msgext;

import java.util.List;

public class ParentExt {
    private int fromApp;
    private List<Long> mention;

    public int getFromApp() {
        return fromApp;
    }

    public void setFromApp(int fromApp) {
        this.fromApp = fromApp;
    }

    public List<Long> getMention() {
        return mention;
    }

    public void setMention(List<Long> mention) {
        this.mention = mention;
    }
}
