// Stand-in for SenseTime's STMobileFaceAction: one detected face and its action flags (no detector runs here).
package com.sensetime.stmobile.model;

public class STMobileFaceAction {
    public STMobile106 face;
    public int face_action;
}
