/*
 * Callbacks a recorder uses to report readiness, errors, elapsed time, resume, finish and reset.
 */
package com.talnenia.musically.musmedia.mediastreamer;

public interface SoftEncodeRecordListener {

    void onRecordVideoInfo(int info);

    void onRecordError(int errorCode);

    void onRecordReady();

    void onUpdateRecordTime(int recordTime);

    void onRecordResumed(boolean resumed);

    void onRecordFinished();

    void onRecordReset();
}
