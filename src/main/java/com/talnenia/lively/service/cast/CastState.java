/*
 * Wraps a single Cast that can only be read through its getter.
 */
package com.talnenia.lively.service.cast;

import com.talnenia.lively.service.storage.domain.Cast;

public class CastState {

    private Cast cast;

    public Cast getCast() {
        return cast;
    }
}
