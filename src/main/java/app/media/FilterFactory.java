/*
 * Maps a numeric filter id to a newly created filter chain: ids 1 to 5, 7, 8 and 10 to 14 build a
 * DrawableFilter from the application context and a drawable resource, 6 builds a FolkFilter and 9
 * a PopFilter. Each call creates a new instance, and any other id yields null.
 */
package app.media;

import com.talnenia.musically.musmedia.R;

public class FilterFactory {


    /**
     * Callers must handle a null result, since ids outside 1 to 14 match no case.
     */
    public static FilterChain createFilter(int filterId) {
        FilterChain mFilter = null;
        // Each DrawableFilter takes the shared context from AppGlobals, so that context must be
        // set before a filter is created.
        switch (filterId) {
            case (1):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.rixi);
                break;
            case (2):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.dongren);
                break;
            case (3):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.clarendon);
                break;
            case (4):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.reyes);
                break;
            case (5):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.moon);
                break;
            case (6):
                mFilter = new FolkFilter();
                break;
            case (7):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.gingham);
                break;
            case (8):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.lark);
                break;
            case (9):
                mFilter = new PopFilter();
                break;
            case (10):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.nashville);
                break;
            case (11):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.slumber);
                break;
            case (12):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.inkwell);
                break;
            case (13):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.crema);
                break;
            case (14):
                mFilter = new DrawableFilter(AppGlobals.getContext(), R.drawable.valencia);
                break;
        }
        return mFilter;
    }
}
