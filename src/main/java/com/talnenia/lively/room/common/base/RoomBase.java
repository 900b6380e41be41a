/*
 * Empty class with no fields or methods, so it adds no behavior.
 */
package com.talnenia.lively.room.common.base;

public class RoomBase {
}
