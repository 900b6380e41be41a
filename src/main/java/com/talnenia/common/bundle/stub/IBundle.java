/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.talnenia.common.bundle.stub;

public interface IBundle {
}
