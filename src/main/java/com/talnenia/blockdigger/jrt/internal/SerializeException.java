/*
 * Checked exception type with no fields and only the default constructor.
 */
package com.talnenia.blockdigger.jrt.internal;

public class SerializeException extends Exception {}
