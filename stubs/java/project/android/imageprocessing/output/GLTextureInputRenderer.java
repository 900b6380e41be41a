// Stand-in for the image-processing library's GLTextureInputRenderer: a target that receives rendered textures.
package project.android.imageprocessing.output;

public interface GLTextureInputRenderer {
    void newTextureReady(int texture, Object source, boolean newData);
}
