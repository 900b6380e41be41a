/*
 * Records how one segment of a clip was captured: camera, start and end times, shooting method,
 * speed, a Y/N cosmetic flag and orientation, with toString giving a one-line form for logs. The
 * string fields start at front, hold and N, while the numeric fields start at zero. An unset
 * segment therefore reads as a front-camera, hold segment with zero times and speed 0.
 */
package com.talnenia.musically.network.retrofitmodel.postbody;

public class MusicalSegmentVo {
    // cameraType
    public static final String CAMERA_TYPE_FRONT = "front";
    public static final String CAMERA_TYPE_BACK = "back";

    // shootMethod
    public static final String SHOOT_METHOD_HOLD  = "hold";
    public static final String SHOOT_METHOD_TIMER = "timer";

    // cosmetic
    public static final String COSMETIC_Y = "Y";
    public static final String COSMETIC_N = "N";

    /**
     * Setters accept any string; nothing here restricts these fields to the constants above.
     */
    private String cameraType = CAMERA_TYPE_FRONT; //front/back
    /**
     * Start and end are independent longs; no ordering between them is enforced.
     */
    private long startTime;
    private long endTime;
    private String shootMethod = SHOOT_METHOD_HOLD; // timer/hold
    /**
     * Defaults to 0.0, not 1.0, so a segment whose speed is never set reports speed 0.
     */
    private double speed;
    private String cosmetic = COSMETIC_N; // ['Y','N']
    private int orientation;

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getShootMethod() {
        return shootMethod;
    }

    public void setShootMethod(String shootMethod) {
        this.shootMethod = shootMethod;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getCosmetic() {
        return cosmetic;
    }

    public void setCosmetic(String cosmetic) {
        this.cosmetic = cosmetic;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        // With the defaults this gives MusicalSegmentVo{
        // cameraType:front,startTime:0,endTime:0,shootMethod:hold,speed:0.0,cosmetic:N,orientation:0}.
        return "MusicalSegmentVo{" +
                " cameraType:" + cameraType +
                ",startTime:" + startTime +
                ",endTime:" + endTime +
                ",shootMethod:" + shootMethod +
                ",speed:" + speed +
                ",cosmetic:" + cosmetic +
                ",orientation:" + orientation +
                '}';
    }
}
