/*
 * Public class with no fields or methods.
 */
package com.talnenia.lively.misc.placeholder;

public class Placeholder {
}
