package com.talnenia.directly.core.model;

/**
 * Data of a response whose body carries nothing the client reads.
 */
public class EmptyModel {
}
