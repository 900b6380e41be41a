/*
 * Serializable holder of shadow settings: which edge gets the shadow, one of the TYPE_ constants
 * with all edges by default, plus color, radius and x/y offsets.
 */
package com.talnenia.lively.uikit.shadow;

import java.io.Serializable;

public class ShadowProperty implements Serializable{
    public static final int TYPE_TOP = 0;
    public static final int TYPE_BOTTOM = 1;
    public static final int TYPE_LEFT = 2;
    public static final int TYPE_RIGHT = 3;
    public static final int TYPE_ALL = 4;

    public boolean mJustShowBottom;
    /**
     * 0:上；1:底部；2:左边；3:右部；4；所有边
     */
    private int type = TYPE_ALL;

    private int shadowColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;

}
