/*
 * A class with no members; its instances carry only their type and identity.
 */
package com.talnenia.musically.common.wrapper;

public class EmptyMarker
{
}
