/*
 * Declares only an enum naming four texture program variants.
 */
package com.talnenia.musically.activity.gles;

public class Texture2dProgram {

    /**
     * Program type.
     */
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT, TEXTURE_EXT_BW, TEXTURE_EXT_FILT
    }

}
