/*
 * A checked exception that carries only a message, which it passes to Exception.
 */
package com.talnenia.musically.network.download;

public class LockedException extends Exception
{
    public LockedException(String message)
    {
        super(message);
    }
}
