/*
 * Renders camera frames on the GLSurfaceView thread. A separate looper thread owns the
 * SurfaceTexture fed by an OES texture. onDrawFrame latches each frame, copies it into pooled
 * framebuffers, optionally rescales and filters it, then hands it to SurfaceDataAsyncReader for
 * encoding and draws it on screen. setCameraPreviewSize only records sizes and raises
 * previewSizeChanged, and the GL thread rebuilds filters and pools on the next draw.
 * onSurfaceCreated must run before any drawing, since it creates the texture and SurfaceTexture
 * and posts them to the camera handler. A timing pass measures the filter path and stores a
 * smaller working size when it is slow.
 */
package app.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.talnenia.musically.musmedia.graphic.tex.PreviewAppearance;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class CameraSurfaceRenderer implements GLSurfaceView.Renderer {
    private CameraManager.CameraHandler messageHandler;
    private ShaderProgram shaderProgram;

    /**
     * Capacity of each TextureQueue, and also the length of transformMatrix, which holds the 16
     * floats of the 4x4 texture transform.
     */
    private final int bufferSize = 16;
    private TextureQueue bufferPool;
    private TextureQueue encodeBufferPool;
    private TextureQueue cameraBufferPool;
    private OverlayRenderer overlayRenderer;
    private final float[] transformMatrix = new float[bufferSize];
    private FrameFilter frameFilter;

    /**
     * Guards updateTexImage and the handshake in startGlThread, where the GL thread waits until
     * the looper thread has created surfaceTexture.
     */
    private final Object surfaceTextureLock = new Object();
    private SurfaceTexture surfaceTexture = null;

    private Looper glLooper;
    private int oesTextureId = -1;
    private SurfaceDataAsyncReader surfaceDataReader;
    private TextureFilter textureFilter;
    private SecondaryFilter secondaryFilter;

    /**
     * previewWidth/Height are the preview size as set. cameraWidth/Height are the same size,
     * swapped for 90 or 270 degree rotation so that they describe the upright image.
     */
    private int previewWidth, previewHeight;
    private boolean previewSizeChanged;
    private boolean mirrored;
    /**
     * needFilterCheck means no stored working size is used, so the filter path gets timed.
     * suggestedWidth/Height is the working size that filters run at.
     */
    private boolean needFilterCheck;
    private int suggestedWidth, suggestedHeight;
    private int cameraWidth, cameraHeight;
    private long glThreadId;

    /**
     * skipNextFrame drops the first frame latched after a surface size change.
     */
    private boolean skipNextFrame = false;
    private boolean paused = false;

    // 优化处理
    private int frameCounter;
    /**
     * State of the timing run in adjustPreviewResolution: frames counted, milliseconds summed
     * between them, the last timestamp, and whether a size has been saved.
     */
    private int elapsedMs;
    private long lastCheckTime;
    private boolean resizeDone;

    private boolean recording;
    private boolean flipVertical;

    private PreviewFrameListener previewFrameListener;
    private PreviewFrameListener rawFrameListener;
    private int surfaceOutType;// 数据输出类型
    /**
     * Fixed width of the frame given to SecondaryFilter. textureHeight is derived from it in
     * setCameraPreviewSize to keep the camera's aspect ratio.
     */
    private final int textureWidth = 320;
    private int textureHeight = 180;
    private boolean keepAspect = true;
    private Context context;
    private int cameraId;

    private PreviewAppearance previewAppearance;


    public CameraSurfaceRenderer(Context context, CameraManager.CameraHandler handler) {
        messageHandler = handler;
        paused = false;
        this.context = context;
    }

    public void setSurfaceOutType(int surfaceOutType) {
        this.surfaceOutType = surfaceOutType;
    }

    /**
     * Also forwarded to a running reader, where it selects handing texture frames to the listener
     * instead of reading pixels back.
     */
    public void setKeepAspect(boolean value) {
        keepAspect = value;
        if (null != surfaceDataReader)
            surfaceDataReader.setPassthrough(value);
    }

    /**
     * Size that the encoder copies are drawn at. It is only used when the pools and reader are
     * next created.
     */
    public void setEncodeSize(int encodeSize, int encodeHeight) {
        this.encodeWidth = encodeSize;
        this.encodeHeight = encodeHeight;
    }

    private int encodeWidth, encodeHeight;

    public void setPreviewFrameListener(PreviewFrameListener listener) {
        previewFrameListener = listener;
    }

    public void setRawFrameListener(PreviewFrameListener listener) { rawFrameListener = listener; }

    public void setRecording(boolean value) {
        if (recording != value) {
        }
        recording = value;
    }

    public void setFlipVertical(boolean value) {
        flipVertical = value;
    }

    public void setFrameFilter(FrameFilter filter) {
        frameFilter = filter;
    }

    /**
     * Sets paused so onDrawFrame returns early. It then drops the SurfaceTexture, releasing it
     * explicitly only below Jelly Bean, frees GL objects and quits the looper thread.
     * onSurfaceCreated clears paused again.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void pause() {
        Log.i("CameraSurfaceRenderer", "notifyPausing +");
        paused = true;
        if (null != surfaceTexture) {
            MusLogger.debugCaller("CameraSurfaceRenderer", "renderer pausing -- releasing SurfaceTexture");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                surfaceTexture.release();
            }

            surfaceTexture = null;
        }
        releaseGlResources();
        if (null != glLooper) {
            glLooper.quit();
            glLooper = null;
        }
        MusLogger.info("CameraSurfaceRenderer", "notifyPausing -");
    }

    /**
     * Frees filters, shader, pools and the OES texture and clears the timing state. It deletes GL
     * objects, so it runs where the GL context is current.
     */
    private void releaseGlResources() {
        releaseRenderObjects();
        releaseBufferPools();
        releaseFrameFilter();
        resetResizeState();
    }

private void releaseRenderObjects() {
    releaseFilters();
    releaseShaderProgram();
}

    private void releaseFrameFilter() {
        {
            if (null != frameFilter) {
                frameFilter.release();
            }
        }
    }

    /**
     * Deletes the camera OES texture and invalidates the three pools. -1 marks that no texture
     * exists, so repeated calls do nothing.
     */
    private void releaseBufferPools() {
        if (oesTextureId != -1) {
            GlUtil.deleteTexture(oesTextureId);
            oesTextureId = -1;
        }
        if (bufferPool != null) {
            bufferPool.invalidate();
            bufferPool = null;
        }
        if (cameraBufferPool != null) {
            cameraBufferPool.invalidate();
            cameraBufferPool = null;
        }
        if (encodeBufferPool != null) {
            encodeBufferPool.invalidate();
            encodeBufferPool = null;
        }
    }

/**
 * Clears previewReady first so that onDrawFrame stops drawing until initRenderPipeline rebuilds
 * everything. It also stops the reader thread, which holds encodeBufferPool, before that pool is
 * invalidated.
 */
private void releaseFilters() {
    previewReady = false;
    {
        if (null != textureFilter) {
            textureFilter.release();
            textureFilter = null;
        }
        if (null != surfaceDataReader) {
            surfaceDataReader.stop();
            surfaceDataReader = null;
        }

        if(null!=secondaryFilter){
            secondaryFilter.release();
            secondaryFilter=null;
        }


        if (null != overlayRenderer) {
            overlayRenderer.release();
            overlayRenderer = null;
        }

        if (null != bufferPool) {
            bufferPool.invalidate();
            bufferPool = null;
        }

        if (null != encodeBufferPool) {
            encodeBufferPool.invalidate();
            encodeBufferPool = null;
        }

        if (null != cameraBufferPool) {
            cameraBufferPool.invalidate();
            cameraBufferPool = null;
        }
    }
}

    private void releaseShaderProgram() {
        if (null != shaderProgram) {
            shaderProgram.release();
            shaderProgram=null;
        }
    }

    // Shader program need be released before re-apply.
    private void setupSurfaceShaders(final int width, final int height) {

        shaderProgram = new ShaderProgram();
        shaderProgram.init(width, height, false);

        MusLogger.info("CameraSurfaceRenderer",
                "setupSurfaceShaders surfaceWidth%d, surfaceHeight:%d", width, height);
    }

    /**
     * Only stores sizes and sets previewSizeChanged, so the actual rebuild happens in onDrawFrame.
     * Calling it again with the same size and mirror flag still forces a rebuild while the
     * pipeline is not ready.
     */
    public void setCameraPreviewSize(
            final int prvSettingWidth, final int prvSettingHeight, final int rotation,
            final boolean mirror, final int cameraId) {
        if (prvSettingWidth == previewWidth && prvSettingHeight == previewHeight && mirror == mirrored) {
            MusLogger.info("CameraSurfaceRenderer",
                    "setCameraPreviewSize equal!! prvSettingWidth:%d, prvSettingHeight:%d, rotation:%d",
                    prvSettingWidth, prvSettingHeight, rotation);
            if (!previewReady) {
                previewSizeChanged = true;
            }
        } else {
            // For 1280x720 at rotation 90, cameraWidth becomes 720 and cameraHeight 1280.
            if (rotation == 0 || rotation == 180) {
                cameraWidth = prvSettingWidth;
                cameraHeight = prvSettingHeight;
            } else {
                cameraWidth = prvSettingHeight;
                cameraHeight = prvSettingWidth;
            }

            // textureHeight below is textureWidth scaled by the camera aspect. 720*320/1280 gives
            // 180 before macroblock alignment; at rotation 0, 1280*320/720 gives 568 after integer
            // division.
            previewWidth = prvSettingWidth;
            previewHeight = prvSettingHeight;

            // 保持相机图像比例，调整输出给向后的矩阵的输出比例
            textureHeight = MacroBlock.alignToMacroBlock(cameraWidth * textureWidth / cameraHeight);

            MusLogger.info("CameraSurfaceRenderer",
                    "setCameraPreviewSize prv size:%dx%d, rotation:%d, cam size:%dx%d, ft size:%dx%d",
                    prvSettingWidth, prvSettingHeight, rotation, cameraWidth, cameraHeight,
                    textureWidth, textureHeight);
            this.cameraId = cameraId;
            mirrored = mirror;
            previewSizeChanged = true;
        }
    }

    // following method are only invoked from  the GLThread
    private void initRenderPipeline(boolean isFrontCamera, int texWith, int texHeight) {

        MusLogger.info("CameraSurfaceRenderer",
                "isFrontCamera:%s, texWith:%d, texHeight:%d", Boolean.toString (isFrontCamera), texWith, texHeight);

        // Builds the GL-thread pipeline in order: the OES-to-2D filter at camera size, then the
        // working size, then an optional overlay scaler and three pools. isFrontCamera receives
        // mirrored but is only logged.
        textureFilter = new TextureFilter();
        textureFilter.init(0, texWith, texHeight);
        if (null != frameFilter)
            frameFilter.onSizeChanged(texWith, texHeight);

        // When the check is needed, the working size is the full camera size, and
        // adjustPreviewResolution later times the filter at that size.
        needFilterCheck = FilterChecker.getInstance().checkNeedFilter(context, cameraId);
        MusLogger.info("CameraSurfaceRenderer", "mNeedDoFilterCheck:%s", needFilterCheck);

        if (needFilterCheck) {
            suggestedWidth = cameraWidth;
            suggestedHeight = cameraHeight;
        } else {
            suggestedWidth = FilterChecker.getInstance().getSuggestedSize(context, cameraId)[0];
            suggestedHeight = FilterChecker.getInstance().getSuggestedSize(context, cameraId)[1];
            // A stored size is rejected if its height/width ratio differs from the camera's by
            // more than 0.1. For example, 480x848 gives 1.767 against 720x1280 at 1.778, a 0.011
            // gap, so it is kept.
            float ratio1 = suggestedHeight * 1.0f / suggestedWidth;//高比上宽，suggest 的比例
            float ratio2 = cameraHeight * 1.0f / cameraWidth;//camera 的比例
            if (Math.abs(ratio1 - ratio2) > 0.1f) {//如果比例不相等，重新估算大小
                MusLogger.info("CameraSurfaceRenderer", "Suggest ratio is not equal to camera ratio. So reCheck.");
                needFilterCheck = true;
                suggestedWidth = cameraWidth;
                suggestedHeight = cameraHeight;
            }
        }

        // The overlay scaler is created only when both dimensions differ. With it, frames are
        // rescaled to the working size before filtering.
        if (suggestedWidth == cameraWidth || suggestedHeight == cameraHeight) {
            // 尺寸相同时不需要OverlayRenderer
        } else {
            overlayRenderer = new OverlayRenderer();
            overlayRenderer.init(suggestedWidth, suggestedHeight);
            overlayRenderer.setRect(cameraWidth, cameraHeight, 0, 0, 1, 1, PreviewAppearance.ScaleType.FULL);
        }

        // Sixteen-entry pools: working size for filter input and output, camera size for the first
        // OES copy, and encode size for the reader's copies.
        bufferPool = new TextureQueue(bufferSize, suggestedWidth, suggestedHeight, false);
        cameraBufferPool = new TextureQueue(bufferSize, cameraWidth, cameraHeight, false);
        encodeBufferPool = new TextureQueue(bufferSize, encodeWidth, encodeHeight, false);

        // Set last so that onDrawFrame never uses a half-built pipeline.
        previewReady = true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        MusLogger.info("CameraSurfaceRenderer", "onSurfaceCreated tid:" + Thread.currentThread().getId());

        // Drops any messages still queued on the camera handler before posting new ones for this
        // surface.
        messageHandler.removeCallbacksAndMessages(null);
        glThreadId = Thread.currentThread().getId();
        if (null != surfaceTexture) {
            MusLogger.debugCaller("CameraSurfaceRenderer", "releasing SurfaceTexture");
            surfaceTexture = null;
        }

        // A new surface comes with a new GL context, so old objects are released and rebuilt.
        // surfaceTexture is only dropped here, not released.
        releaseGlResources();

        // The OES texture must exist before startGlThread, because the SurfaceTexture is bound to
        // its id.
        oesTextureId =  GlUtil.createTexture();
        startGlThread(); // 相机渲染的surface

        // Message 0 carries the SurfaceTexture, its texture id and the current EGL context to the
        // camera handler.
        messageHandler.sendMessage(messageHandler.obtainMessage(0, createFrameMessage()));

        paused = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        MusLogger.info("CameraSurfaceRenderer", "onSurfaceChanged size:%dx%d", width, height);

        // The first frame after a resize is latched but not drawn.
        skipNextFrame = true;

        // Draw rectangles are reapplied only if the old program had already rendered. Otherwise
        // onDrawFrame applies them after it builds the pipeline.
        boolean reload = (shaderProgram != null && shaderProgram.getRenderCount() > 0);
        releaseShaderProgram();
        /*
         *  release 之后，根据最新的尺寸重新创建ShaderProgram，显示surface
         * */
        setupSurfaceShaders(width, height);
        // 如果需要，重新设置绘制区域
        if (reload)
            applyDrawRects();

        // Tells the listener about the GL context, which may be new after a surface change.
        if (null != previewFrameListener && GlUtil.hasEgl14()) {
            previewFrameListener.onEglContextUpdate((EGLContext) EglCore.getCurrentContext());
        }

        // Posts message 1, with no payload, to the camera handler after each size change.
        messageHandler.sendMessage(messageHandler.obtainMessage(1));
    }

    /**
     * The first setRect covers camera-size frames and the second covers working-size frames.
     * onDrawFrame passes 1 to draw only when the overlay scaled the frame, otherwise 0.
     */
    private void applyDrawRects() {
        shaderProgram.clear();
        shaderProgram.setRect(cameraWidth, cameraHeight, 0, 0, 1, 1,
                null != previewAppearance ? previewAppearance.scaleType : PreviewAppearance.ScaleType.FULL);
        if (null != overlayRenderer)
            shaderProgram.setRect(suggestedWidth, suggestedHeight, 0, 0, 1, 1,
                    null != previewAppearance ? previewAppearance.scaleType : PreviewAppearance.ScaleType.FULL);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The GL calls below need the GL thread's context, so calls from other threads are
        // refused.
        if (glThreadId != Thread.currentThread().getId()) {
            MusLogger.warnCaller("CameraSurfaceRenderer", "Error. Not in GLThread");
            return;
        }
        if (paused ) {
            MusLogger.info("CameraSurfaceRenderer", "mPaused:%s", Boolean.toString(paused));
            return;
        }

        if (null == surfaceTexture)
            return;

        // updateTexImage latches the newest camera frame into the OES texture.
        synchronized (surfaceTextureLock) {
            surfaceTexture.updateTexImage();
        }

        if (skipNextFrame) {
            skipNextFrame = false;
            return;
        }

        // The transform maps texture coordinates for the latched frame. It is passed to the OES
        // copy and to the filter.
        surfaceTexture.getTransformMatrix(transformMatrix);

        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }

        // The rebuild runs here, on the GL thread, because setCameraPreviewSize may be called from
        // another thread.
        if (previewSizeChanged) {
            previewSizeChanged = false;
            releaseFilters();
            initRenderPipeline(mirrored, cameraWidth, cameraHeight);
            applyDrawRects();
        }

        if (!previewReady) {
            return;
        }

        int cameraTextureId = oesTextureId;

        //============== step1. create start=====================
        // create BgTexture
        ExtendedVideoInfo bgTexture = cameraBufferPool.acquire();

        //============== step1. create end=====================

        //============== step2. drawTexOES start=====================
        //start: drawTexOES
        boolean isFilterActive = false;
        // Without a FrameFilter, the frame is treated as preview-only and unfiltered.
        boolean isPreviewOnly = true;
        boolean isShouldResetCheck = false;
        if (null != frameFilter) {
            isFilterActive = frameFilter.isFilterActive();
            isPreviewOnly = frameFilter.isPreviewOnly();
            isShouldResetCheck = frameFilter.shouldResetCheck();
        }

        // The overlay rescale is used only while the filter is active. Otherwise frames stay at
        // camera size from start to end.
        final boolean hasOverlay = null != overlayRenderer && isFilterActive;

        // Copies the OES camera texture into the camera-size pool entry's framebuffer. The
        // returned value is what the overlay renders from.
        int eLap = textureFilter.apply(cameraTextureId, bgTexture.getTextureId(),
                bgTexture.getFramebufferId(), false, 2, transformMatrix);
        bgTexture.release(); // only drawTexOES, release

        //end: drawTexOES
        //============== step2. drawTexOES end=====================

        //============== step3. apply mask start=====================
        // start: applyMask

        boolean isInputDrawed = false;

        // From here, bgTexture is reassigned to whichever pool entry holds the latest result, and
        // the replaced entry is recycled. The same variable is later enqueued to the reader and
        // drawn.
        if (isFilterActive) {
            if (hasOverlay) {
                // 绘制到建议尺寸的缓冲帧
                ExtendedVideoInfo modifiedBgTexture = bufferPool.acquire();
                overlayRenderer.render(eLap, modifiedBgTexture.getTextureId(),
                        false, 0, null);

                bgTexture.recycle(); // applyMask, cameraBufferPool，不release，只recycle
                bgTexture = modifiedBgTexture;
                modifiedBgTexture.release();
            }



            // SecondaryFilter is created lazily on the first filtered frame. releaseFilters drops
            // it, so a rebuild creates a new one.
            if (null == secondaryFilter) {
                secondaryFilter = new SecondaryFilter(surfaceOutType);
                secondaryFilter.setListener(rawFrameListener);
            }

            // Frames that are not preview-only also go to SecondaryFilter at the small
            // textureWidth x textureHeight size.
            if(!isPreviewOnly){
                secondaryFilter.onFrameAvailable(
                        bgTexture.getTextureId(), suggestedWidth, suggestedHeight, textureHeight,
                        textureWidth, false,
                        false, false , true);
                bgTexture.release(); // apply backdrop, release
            }

            ExtendedVideoInfo inputExtendedVideoInfo = bufferPool.acquire();
            int inputTexture = inputExtendedVideoInfo.getTextureId();
            int srcTexture = bgTexture.getTextureId();
            // The filter draws into a fresh working-size entry and returns the texture that holds
            // the result, which may be the source unchanged.
            int resultTextureID = frameFilter.process(srcTexture,
                    inputTexture, suggestedWidth, suggestedHeight, transformMatrix);

            inputExtendedVideoInfo.release(); // addBackdrop, BufferPool，return
            bgTexture.release(); // addBackdrop, cameraBufferPool，release

            // Timing runs only when a result was actually written, the check is pending and the
            // frame is not preview-only. shouldResetCheck restarts the count instead.
            if (resultTextureID != srcTexture) {
                // 结果写入了新的帧，回收源帧
                bgTexture.recycle(); // addBackdrop, cameraBufferPool，now recycle
                bgTexture = inputExtendedVideoInfo;
                isInputDrawed = true;

                // measure。同步测量耗时，滤镜尺寸自适应设备
                if (needFilterCheck && !isPreviewOnly) {
                    if (isShouldResetCheck) {
                        resetResizeState();

                    } else if (!resizeDone) {
                        adjustPreviewResolution();
                    }
                }

            } else {
                // 如果result的帧还是源帧，回收
                inputExtendedVideoInfo.recycle();
            }
        }

        // end: applyMask
        //============== step3. apply mask end=====================

        //============== step4. notify enc&preview start=====================
        // start: notifyEnc&Preview

        // predict for Encode
        // enqueueFrame 复制到另一个BufferPool，后续由读取线程处理
        if (null != previewFrameListener) {
            // The reader is created on the first frame after a listener is set. It is sized to the
            // texture bgTexture holds (working size with the overlay, camera size otherwise) and
            // is given this EGL context.
            if (null == surfaceDataReader) {
                final SurfaceDataAsyncReader.ReaderParams readerParams = new SurfaceDataAsyncReader.ReaderParams(
                        hasOverlay ? suggestedWidth : cameraWidth,
                        hasOverlay ? suggestedHeight : cameraHeight,
                        encodeWidth, encodeHeight, EglCore.getCurrentContext());

                surfaceDataReader = new SurfaceDataAsyncReader(surfaceOutType, encodeBufferPool);
                surfaceDataReader.setListener(previewFrameListener);
                surfaceDataReader.setPassthrough(keepAspect);
                if (GlUtil.hasEgl14()) {
                    previewFrameListener.onEglContextUpdate((EGLContext) EglCore.getCurrentContext());
                }

                surfaceDataReader.start(readerParams);

                MusLogger.info("CameraSurfaceRenderer", "camera tex size:%dx%d, encoding size:%dx%d, suggested:%dx%d, mSurfaceOutType:%d",
                        cameraWidth, cameraHeight,encodeWidth, encodeHeight, suggestedWidth, suggestedHeight, surfaceOutType);
            }

            // Frames reach the encoder path only while recording; the reader thread keeps running
            // otherwise.
            if (recording) {
                surfaceDataReader.enqueueFrame(bgTexture, isInputDrawed, mirrored, flipVertical);
            }


        } else if (null != surfaceDataReader) {
            // Removing the listener stops the reader thread.
            surfaceDataReader.stop();
            surfaceDataReader = null;
        }

        // end: notifyEnc&Preview
        //============== step4. notify enc&preview end=====================

        //============== step5. showBg start=====================
        // start: showBg

        shaderProgram.draw(hasOverlay ? 1 : 0, bgTexture.getTextureId(), isInputDrawed, 2);

        //============== step5. showBg end=====================

        //============== step6. final =====================
        // 使用完毕后release
        bgTexture.release(); // showBg, release
        // Ends this frame's use of whichever entry bgTexture now refers to.
        bgTexture.recycle(); // showBg, now recycle

        //============== step6. final end=====================

    }

    /**
     * Bundles the SurfaceTexture, OES id and current EGL context for message 0. surfaceTexture is
     * set only once startGlThread has returned.
     */
    private CameraManager.TextureHolder createFrameMessage() {
        return new CameraManager.TextureHolder(surfaceTexture, oesTextureId, EglCore.getCurrentContext());
    }

    // opt reduce measure delay
    private void resetResizeState(){
        // Restarts the timing so that the next 11 measured frames are sampled again.
        frameCounter = 0;
        elapsedMs = 0;
        lastCheckTime = 0;
        resizeDone = false;
    }

    /**
     * Called once per measured frame. Calls 1 to 11 record timestamps, giving 10 intervals summed
     * in elapsedMs, and call 12 decides. Over 330 ms means slower than about 30 fps, so the width
     * drops to 480, 320 or 240 depending on camera width. For example, 720x1280 becomes 480 wide
     * and 1280*480/720 = 853 high before alignment. The chosen size, reduced or full, is saved
     * with FilterChecker. resizeDone then stops further calls until a reset.
     */
    private void adjustPreviewResolution() {
        if (frameCounter <= 10) {
            if (lastCheckTime != 0) {
                elapsedMs += System.currentTimeMillis() - lastCheckTime;
            }
            frameCounter ++;
            lastCheckTime = System.currentTimeMillis();
        } else {
            int newWidth, newHeight;
            newWidth = cameraWidth;
            newHeight = cameraHeight;
            MusLogger.info("CameraSurfaceRenderer", "cost:%d", elapsedMs);

            if (elapsedMs > 330) {
                // 和循环时的每秒30帧比较
                if (cameraWidth >= 720) {
                    newWidth = 480;
                } else if (cameraWidth >= 480) {
                    newWidth = 320;
                } else {
                    newWidth = 240;
                }
                newHeight = MacroBlock.alignToMacroBlock(cameraHeight * newWidth / cameraWidth);
            }
            MusLogger.info("CameraSurfaceRenderer", "resize:%dx%d, src:%dx%d", newWidth, newHeight, cameraWidth, cameraHeight);
            FilterChecker.getInstance().saveSuggestedSize(context, cameraId, newWidth, newHeight);
            resizeDone = true;
        }
    }

    /**
     * 保证所有调用此方法的线程被锁直到
     * 1. glLooper被赋值
     * 2. surfaceTexture 被赋值
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startGlThread() {
        // Any earlier looper thread is quit first. The new thread creates the SurfaceTexture
        // before publishing its Looper, so once the wait sees glLooper set, surfaceTexture is set
        // too. An interrupt ends the wait early.
        if (null != glLooper) {
            glLooper.quit();
            glLooper = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(-8);
                Looper.prepare();

                surfaceTexture = new SurfaceTexture(oesTextureId);

                glLooper = Looper.myLooper();

                synchronized (surfaceTextureLock) {
                    surfaceTextureLock.notify();
                }

                Looper.loop();
            }
        }).start();

        synchronized (surfaceTextureLock) {
            try {
                while (glLooper == null) {
                    surfaceTextureLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set only by initRenderPipeline and cleared by releaseFilters. onDrawFrame draws only while
     * it is true.
     */
    private boolean previewReady;
}
