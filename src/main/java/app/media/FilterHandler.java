package app.media;

import com.talnenia.musically.musmedia.graphic.tex.PreviewAppearance;

import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * The end of a FilterPipeline's graph: each texture it is handed is drawn over the whole view.
 */
public class FilterHandler implements GLTextureInputRenderer {

    private final FilterPipeline pipeline;
    private ShaderProgram program;
    private int width;
    private int height;

    public FilterHandler(FilterPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void newTextureReady(int texture, Object source, boolean newData) {
        int surfaceWidth = pipeline.getWidth();
        int surfaceHeight = pipeline.getHeight();
        if (program == null) {
            program = new ShaderProgram();
        }
        if (width != surfaceWidth || height != surfaceHeight) {
            width = surfaceWidth;
            height = surfaceHeight;
            program.init(width, height, false);
            program.clear();
            program.setRect(width, height, 0f, 0f, 1f, 1f, PreviewAppearance.ScaleType.FULL);
        }
        program.draw(0, texture, false, ShaderProgram.FILL_STRETCH);
    }
}
