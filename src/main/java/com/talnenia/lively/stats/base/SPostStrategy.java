/*
 * Lists how a stats event is handled: normal, immediate post, immediate file write, or end.
 */
package com.talnenia.lively.stats.base;

public enum SPostStrategy {

    NORMAL,
    //立即上报
    IMMEDIATELAY_POST,
    //立即写文件
    IMMEDIATELAY_WRITE_FILE,
    //结束
    END;

}
