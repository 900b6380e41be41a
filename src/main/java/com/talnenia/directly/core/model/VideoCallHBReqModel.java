/*
 * Request body holding one nullable vsId, which can be set but not read here.
 */
package com.talnenia.directly.core.model;

public class VideoCallHBReqModel {
    private Long vsId;

    public void setVsId(Long vsId) {
        this.vsId = vsId;
    }
}
