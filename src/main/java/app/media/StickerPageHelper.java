/*
 * Builds a flat, position-keyed page list for a sticker panel: first the emoji-match pages, 24
 * items each, then every package's display pages in package order. Call setItems and setPackages,
 * then buildItems, which fills items, packageIndexes, packageNames and pageInfos by flat position.
 * Match pages sit below pageItems.size() with package index 0. Later positions are mapped to a
 * package by subtracting each package's page count in turn. Readers then use getItem, getPageInfo
 * and indexOfPackage to position tabs and indicators.
 */
package app.media;

import android.support.v4.util.ArrayMap;

import com.talnenia.directly.core.model.ChatStickerPackageModel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class StickerPageHelper {

    /**
     * Sum of getDisplayPageSize over packages, recomputed by setPackages. It sets how many package
     * pages buildItems creates.
     */
    private int pageSizeTotal = 0;

    public List<List<EmojiMatch>> pageItems = new LinkedList<>();

    public List<ChatStickerPackageModel> packages = new LinkedList<>();

    public ArrayMap<Integer, Object> items = new ArrayMap<>();

    public ArrayMap<Integer, String> packageNames = new ArrayMap<>();

    public ArrayMap<Integer, Integer> packageIndexes = new ArrayMap<>();

    public ArrayMap<Integer, PageInfo> pageInfos = new ArrayMap<>();

    public StickerPageHelper() {

    }

    public void setItems(List<EmojiMatch> items) {
        pageItems.clear();
        // Splits the matches into pages of 24.
        pageItems.addAll(StickerPackageStore.paginate(items, 24));
    }

    public void setPackages(List<ChatStickerPackageModel> packs) {
        packages.clear();
        packages.addAll(packs);
        pageSizeTotal = 0;

        for (ChatStickerPackageModel pack : packages) {
            pageSizeTotal = pageSizeTotal + pack.getDisplayPageSize();
        }
    }

    public List<ChatStickerPackageModel> getPackages() {
        return packages;
    }

    public List<List<EmojiMatch>> getPageItems() {
        return pageItems;
    }

    public void buildItems() {
        // Positions 0 to getItemCount minus 1 are filled, with match pages first and package pages
        // next.
        for (int i = 0; i < getItemCount(); i++) {
            if (i < pageItems.size()) {
                items.put(i, pageItems.get(i));

                // Match pages share package index 0, and packages start at 1.
                packageIndexes.put(i, 0);
                // pageCount is the number of match pages and pageIndex is the page within them.
                pageInfos.put(i, new PageInfo(pageItems.size(), i));
            } else {
                items.put(i, buildItem(i - pageItems.size()));
            }
        }
    }

    public int getItemCount() {
        return pageSizeTotal + pageItems.size();
    }

    public Object getItem(Integer key) {
        return items.get(key);
    }

    /**
     * i is the offset past the match pages. Example: with packages of 2 and 3 pages and i = 3, 3
     * minus 2 is 1, which is not below 0, then 1 minus 3 is -2, so the second package is chosen
     * and -2 + 3 = 1 is its second page.
     */
    private Object buildItem(int i) {
        ChatStickerPackageModel currentPackage = null;

        List addedItems = new LinkedList();

        int pageIndex = i;
        for (ChatStickerPackageModel pack : packages) {
            pageIndex = pageIndex - pack.getDisplayPageSize();
            if (pageIndex < 0) {
                currentPackage = pack;
                break;
            }
        }
        if (null != currentPackage) {
            // Stored under the flat position, with the package's list index plus 1 as its index.
            packageIndexes.put(pageItems.size() + i, packages.indexOf(currentPackage) + 1);
            packageNames.put(pageItems.size() + i, currentPackage.getPackageName());
            // Packages not yet downloaded report a page count of 0 for their indicator.
            pageInfos.put(pageItems.size() + i, new PageInfo(currentPackage.isHasBeenDownload() ? currentPackage.getDisplayPageSize() : 0,
                    pageIndex + currentPackage.getDisplayPageSize()));

            if (null == currentPackage.getDisplayIcons()) {
                addedItems.addAll(new LinkedList());
            } else {
                // The page's icons are the display-icon entry at that page within the package.
                addedItems.addAll((Collection) currentPackage.getDisplayIcons().get(pageIndex + currentPackage.getDisplayPageSize()));
            }
        }

        // A downloaded package yields its icon list. Otherwise the package model itself is
        // returned as the page item.
        return currentPackage.isHasBeenDownload() ? addedItems : currentPackage;
    }

    public boolean isPageItem(int i) {
        return i < pageItems.size();
    }

    public ArrayMap<Integer, Integer> getPackageIndexes() {
        return packageIndexes;
    }

    public PageInfo getPageInfo(int i) {
        return pageInfos.get(i);
    }

    /**
     * ArrayMap orders integer keys by hash, which for Integer is the value, so this returns the
     * lowest position carrying the package name, which is its first page. No match gives 0.
     */
    public int indexOfPackage(ChatStickerPackageModel pack) {
        Set<Integer> positions = packageNames.keySet();
        int position;
        for (Integer key : positions) {
            String packName = packageNames.get(key);
            if (StringUtils2.isEqual(pack.getPackageName(), packName)) {
                position = key;
                return position;
            }
        }
        position = 0;

        return position;
    }

    /**
     * pageCount is the page total of the section a page belongs to, and pageIndex is the page's
     * place within that section.
     */
    public static class PageInfo {
        public int pageCount;
        public int pageIndex;

        public PageInfo() {
        }

        public PageInfo(int pageCount, int pageIndex) {
            this.pageCount = pageCount;
            this.pageIndex = pageIndex;
        }
    }
}
