/*
 * Holds a single int source code, QUESTION, equal to 1.
 */
package net.torberen.mus.util;

public class MusicalSourceConst
{
    public static final int QUESTION = 1;
}
