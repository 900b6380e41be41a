/*
 * Holds the face detector results passed to the native face filter, with index-based getters for
 * reading each face's fields.
 */
package com.talnenia.musically.musmedia.processing.filter;

import com.sensetime.stmobile.model.STMobileFaceAction;

public class MusFaceFilterData {

    public STMobileFaceAction[] mFaceActions;

    public int mFaceCount;

    /**
     * Indexes mFaceActions directly without checking against mFaceCount, so an out-of-range i
     * throws ArrayIndexOutOfBoundsException.
     */
    public float[] getPointArray(int i) {
        return mFaceActions[i].face.getFloatFacePointsArray();
    }

    public int[] getRect(int i) {
        // Order is left, top, right, bottom.
        return new int[]{
                mFaceActions[i].face.rect.left,
                mFaceActions[i].face.rect.top,
                mFaceActions[i].face.rect.right,
                mFaceActions[i].face.rect.bottom
        };
    }

    public float getRoll(int i) {
        return mFaceActions[i].face.roll;
    }

    public float getPitch(int i) {
        return mFaceActions[i].face.pitch;
    }

    public float getYaw(int i) {
        return mFaceActions[i].face.yaw;
    }

    public int getFaceId(int i) {
        return mFaceActions[i].face.ID;
    }

    public int getFaceAction(int i) {
        return mFaceActions[i].face_action;
    }
}
