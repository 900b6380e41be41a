package app.media;

import android.view.View;

/**
 * Traffic on the event bus between the discover page and the live category tile. The tile posts
 * 16 (lives to show, with itself as source) or 32 (no lives, remove it); the page posts 48 (reload
 * the category) when it comes into view and 80 (release the tile) when its view is destroyed.
 */
public class LiveCategoryAction {

    public int type;

    public View source;

    public LiveCategoryAction() {
    }

    public LiveCategoryAction(int type) {
        this.type = type;
    }
}
