/*
 * Adapts PageDTO to lists that are loaded page by page with no reliable totals. Page numbers are
 * raised to at least 1, and the end of the list is detected by an empty page rather than by
 * totalPages.
 */
package com.talnenia.musically.musservice.domain;

import java.util.Collections;
import java.util.List;

import net.torberen.mus.dto.PageDTO;

public class UnPageDTO<T> extends PageDTO<T> {
    public UnPageDTO() {
        // Empty content on page 1. The size stays 0 here because only the other constructor
        // applies the default of 20.
        super(Collections.EMPTY_LIST, 1, 0, 0, 0);
    }

    public UnPageDTO(List<T> content, int number, int size, int totalPages, long totalElements) {
        // Values of 0 or less are replaced. For example, number 0 and size -5 become page 1 with
        // size 20.
        super(content, number <= 0 ? 1 : number, size <= 0 ? 20 : size, totalPages, totalElements);
    }

    @Override
    public void setNumber(int number) {
        super.setNumber(number <= 0 ? 1 : number);
    }

    @Override
    public boolean isFirstPage() {
        // Both 0 and 1 count as first, so a number set directly on the parent with a 0 base is
        // still treated as the first page.
        return getNumber() == 0 || getNumber() == 1;
    }

    @Override
    public boolean isLastPage() {
        // A page counts as last only when it holds no elements. For example, a partial page of 5
        // out of a size of 20 still reports a next page, and the following, empty fetch ends the
        // list.
        return getNumberOfElements() <= 0;
    }

    @Override
    public boolean hasNextPage() {
        return !isLastPage();
    }

    @Override
    public boolean hasPreviousPage() {
        return !isFirstPage();
    }
}
