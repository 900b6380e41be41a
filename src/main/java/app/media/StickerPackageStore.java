package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for sticker and emoji packages.
 */
public class StickerPackageStore {

    /**
     * Splits a list into consecutive pages of pageSize items, keeping order. The last page holds
     * the rest; an empty list gives no pages.
     */
    public static <T> List<List<T>> paginate(List<T> list, int pageSize) {
        List<List<T>> pages = new ArrayList<>();
        for (int start = 0; start < list.size(); start += pageSize) {
            pages.add(new ArrayList<>(list.subList(start, Math.min(start + pageSize, list.size()))));
        }
        return pages;
    }
}
