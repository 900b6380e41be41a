/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.talnenia.musically.common.placeholder;

public class PlaceholderTwo {

}
