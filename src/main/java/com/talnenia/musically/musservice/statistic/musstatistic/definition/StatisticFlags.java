/*
 * Defines two shared constants holding the boxed Boolean values true and false.
 */
package com.talnenia.musically.musservice.statistic.musstatistic.definition;

public class StatisticFlags
{
    public static final Boolean ENABLED = true;
    public static final Boolean DISABLED = false;
}
