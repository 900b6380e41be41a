package com.talnenia.musically.musmedia.processing.gpuimage;

/**
 * A rotation to apply to a GPUImage.
 */
public enum Rotation {
    /**
     * Quarter-turn steps. NORMAL applies no rotation.
     */
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
