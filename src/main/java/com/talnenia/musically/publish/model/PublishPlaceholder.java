/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package com.talnenia.musically.publish.model;

public class PublishPlaceholder {
}
