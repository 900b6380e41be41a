package app.media;

import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

/**
 * Message posted on EventBus to PageStackTracker. type 0 adds the page to the stack, and type 1 takes
 * the leave path. landing defaults to true.
 */
public class PageEvent {
    private int type = 0;
    private SPage page;
    private boolean landing = true;
    private boolean remove;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SPage getPage() {
        return page;
    }

    public void setPage(SPage page) {
        this.page = page;
    }

    public boolean isLanding() {
        return landing;
    }

    public void setLanding(boolean landing) {
        this.landing = landing;
    }

    public boolean isRemove() {
        return remove;
    }
}
