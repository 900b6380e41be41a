/*
 * Choices for reporting events: normal, immediate post, immediate file write.
 */
package com.talnenia.musically.musservice.statistic.musstatistic;

/**
 * @title SPostStrategy
 * @description 事件上报策略
 */
public enum SPostStrategy {

    NORMAL,
    IMMEDIATELAY_POST,

    IMMEDIATELAY_WRITE_FILE,
    END
}
