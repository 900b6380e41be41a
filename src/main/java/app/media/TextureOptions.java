/*
 * Maps the configured filter name to a GL minification filter and reads the mipmap level count.
 */
package app.media;

import android.opengl.GLES20;

import org.json.JSONObject;

public class TextureOptions {
    public int minFilter;
    public int mipmapLevels;

    public TextureOptions(JSONObject config) {
        String minFilterName = config.optString("filter");
        if ("nearest".equals(minFilterName)) {
            minFilter = GLES20.GL_NEAREST;
        } else if ("linear".equals(minFilterName)) {
            minFilter = GLES20.GL_LINEAR;
        } else {
            // Any other or missing name gives 0, which is not a GL filter constant.
            minFilter = 0;
        }
        // Defaults to 0 when mipmaps is absent.
        mipmapLevels = config.optInt("mipmaps", 0);
    }
}
