/*
 * Holds one page of a paged result: the page's elements plus its zero-based index, page size, page
 * count and total element count. hasNextPage and hasPreviousPage work from number, size and total,
 * not from totalPages, which is only stored and returned. Reads of the content never return null,
 * because the getter, the element count and the iterator all fall back to an empty list.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageDTO<T> implements Serializable, Iterable<T> {
    /**
     * Null after the no-argument constructor; setContent turns a null argument into an empty list.
     */
    private List<T> content = null;
    private int number;
    private int size;
    private int totalPages;

    private long total;

    public PageDTO() {
    }

    /**
     * pageNum is stored as given, and the navigation checks treat it as zero-based.
     */
    public PageDTO(List<T> data, int pageNum, int pageSize, int totalPages, long total) {
        setContent(data);
        this.number = pageNum;
        this.size = pageSize;
        this.totalPages = totalPages;
        this.total = total;
    }

    public List<T> getContent() {
        return content == null ? Collections.<T>emptyList() : content;
    }

    public int getNumber() {
        return number;
    }

    public int getNumberOfElements() {
        return content == null ? 0 : content.size();
    }

    public int getSize() {
        return size;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Returns the same value as getTotal; setTotal and setTotalElements both write that single
     * field.
     */
    public long getTotalElements() {
        return total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public boolean hasContent() {
        return content != null && !content.isEmpty();
    }

    /**
     * True while elements remain beyond this page. With number 1, size 10 and total 25, (1+1)*10 =
     * 20 < 25 gives true. With number 2, 30 < 25 gives false.
     */
    public boolean hasNextPage() {
        return (getNumber() + 1) * getSize() < total;
    }

    public boolean hasPreviousPage() {
        return getNumber() > 0;
    }

    public boolean isFirstPage() {
        return !hasPreviousPage();
    }

    /**
     * Also true for an empty result, since a total of 0 leaves nothing after any page.
     */
    public boolean isLastPage() {
        return !hasNextPage();
    }

    @Override
    public Iterator<T> iterator() {
        return content == null ? Collections.<T>emptyList().iterator() : content.iterator();
    }

    /**
     * A null argument becomes an immutable empty list, so content is non-null after this call.
     */
    public void setContent(List<T> data) {
        this.content = data == null ? Collections.<T>emptyList() : data;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setTotalElements(long totalElements) {
        this.total = totalElements;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public String toString() {
        return "PageDTO{" +
                "total=" + total +
                ", number=" + number +
                ", size=" + size +
                ", totalPages=" + totalPages +
                ", elementsSize="+ (content == null ? "null" : content.size()) +
                '}';
    }
}
