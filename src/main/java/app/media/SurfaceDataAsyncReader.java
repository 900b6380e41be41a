/*
 * Copies rendered frames on the GL thread and processes them on its own thread. start launches the
 * reader thread and blocks until it runs. enqueueFrame, called for each frame on the render
 * thread, draws the frame into an entry from the given pool, waits for the GPU, and queues the
 * entry. run takes queued entries and either passes the texture frame to the listener or reads its
 * pixels through the base class. stop ends the loop, waits for run to clean up and releases the
 * base reader.
 */
package app.media;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

public class SurfaceDataAsyncReader extends SurfaceDataReader implements Runnable {
    private EglCore eglCore;
    private FixedSizeRenderer eglSurface;


    protected ReaderParams params;

    /**
     * Queue of copied frames shared between the two threads. Its own monitor guards it and also
     * carries the wake-ups.
     */
    private List<ExtendedVideoInfo> pendingFrames = new ArrayList<>();//acquire , release,  recycle

    /**
     * Chooses texture delivery over pixel readback in run, and is read on each loop pass.
     */
    private boolean passthrough = false;
    private int frameIndex = 0;

    // sync start
    private final Object startLock = new Object();
    /**
     * running is true while run() is alive; it is set under startLock and cleared under stopLock.
     * reading is the loop condition and is volatile because stop clears it from another thread.
     */
    private boolean running;
    private final Object stopLock = new Object();
    private volatile boolean reading;
    // sync end

    private TextureQueue bufferPool;

    private ExtendedVideoInfo lastFrame = null;

    public SurfaceDataAsyncReader(final int readPattern, final TextureQueue bufferPool) {
        super(readPattern);
        this.bufferPool = bufferPool;
    }

    public void setPassthrough(boolean value) {
        passthrough = value;
    }

    /**
     * A second start while running only logs a warning. The wait loop retries after an interrupt,
     * so start returns only after run() has set running.
     */
    public void start(final ReaderParams items) {
        MusLogger.info("SurfaceDataAsyncReader", "startReading");
        synchronized (startLock) {
            if (running) {
                MusLogger.warn("SurfaceDataAsyncReader", "startReading failed as already being running");
            } else {
                reading = true;
                params = items;

                final Thread readingThread = new Thread(this, "SurfaceAsyncReader");
                readingThread.setPriority(Thread.MAX_PRIORITY);
                readingThread.start();

                // 等待读取线程启动
                while (!running) {
                    try {
                        startLock.wait();
                    } catch (InterruptedException i) {
                        // ignore
                    }
                }
            }
        }
    }

    @Override
    public void stop() {
        MusLogger.info("SurfaceDataAsyncReader", "stopRecording +");
        // Acts only once, because reading turns false. It wakes the reader from both possible
        // waits, waits in 1 s slices until run() finishes cleanup, then releases the base
        // renderer and readers and clears started.
        synchronized (stopLock) {
            if (reading) {
                reading = false;

                synchronized (pendingFrames) {
                    pendingFrames.notify();
                }

                // wake bufferPool
                if (bufferPool != null) {
                    bufferPool.wakeWaiter();
                }

                while (running) {
                    try {
                        MusLogger.info("SurfaceDataAsyncReader", "stopRecording mReadingFence.wait!!!");
                        stopLock.wait(1000);
                    } catch (final InterruptedException e) {
                        // nop
                    }
                }
                super.stop();
            }
        }
        MusLogger.info("SurfaceDataAsyncReader", "stopRecording -");
    }

    /**
     * 在渲染线程调用
     */
    public void enqueueFrame(ExtendedVideoInfo extendedVideoInfo,
            boolean drawDirect, boolean needReflesh, boolean mirrorY) {
        synchronized (startLock) {
            if (listener == emptyListener || !running) {
                // 尚未准备好，还不能处理frame
                return;
            }
        }

        // drawDirect selects X mirroring; otherwise mirrorY selects Y mirroring. When both are
        // false, the flags from the previous frame stay. directOutput follows mirrorY.
        if (drawDirect || mirrorY) {
            if (drawDirect) {
                params.mirrorX = true;
                params.mirrorY = false;
            } else {
                params.mirrorX = false;
                params.mirrorY = true;
            }
            params.directOutput = mirrorY;
        }

        // The base reader is initialised once per start, with sizes taken from params; stop
        // releases it.
        if (!started) {
            start(params.width, params.height, params.encodeWidth, params.encodeHeight);
            started = true;
        }

        // At most three copies wait at once; when more are pending, the frame is dropped without
        // being copied.
        if (pendingFrames.size() <= 2) {
            synchronized (pendingFrames) {

                // 从缓存复用
                ExtendedVideoInfo backdropFrame = bufferPool.acquire();

                // Draws the incoming texture into the pool entry's framebuffer, using the source
                // and encode sizes and the mirror flags from params.
                super.computeReadModeWithFormat(
                        extendedVideoInfo.getTextureId(), backdropFrame.getTextureId(),
                        backdropFrame.getFramebufferId(), params.width, params.height,
                        params.encodeWidth, params.encodeHeight, params.mirrorX, params.mirrorY,
                        true, false);

                // glFinish makes the copy complete before the reader thread, on its own context,
                // uses the entry.
                GLES20.glFinish();

                extendedVideoInfo.release(); //enqueueFrame， finish, release
                backdropFrame.release(); //enqueueFrame, finish, release
                pendingFrames.add(backdropFrame);
                // 通知读取线程
                pendingFrames.notify();
            }
        }
    }

    @Override
    public void run() {
        MusLogger.info("SurfaceDataAsyncReader", "run tid:" + Thread.currentThread().getId());

        // Announces running before EGL setup so that start can return. If setup fails, the thread
        // skips the loop but still reaches cleanup.
        synchronized (startLock) {
            running = true;
            startLock.notify();
        }

        boolean initSuccess = false;
        try {
            // Context is created from the render thread's context carried in params, with a 2x2
            // surface so it can be made current on this thread.
            eglCore = new EglCore(params.eglContext, 0);//surface context
            eglSurface = new FixedSizeRenderer(eglCore, 2, 2);
            eglSurface.makeCurrent();
            initSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (initSuccess) {
            while (reading) {
                ExtendedVideoInfo srcFrame = null; // 直接使用mPendingFrames中的frame

                synchronized (pendingFrames) {
                    // Waits in 10 ms slices so that a cleared reading flag is noticed even without
                    // a notify. An interrupt, or a queue still empty after waking, ends the loop.
                    while (reading && pendingFrames.isEmpty()) {
                        try {
                            pendingFrames.wait(10);
                        } catch (final InterruptedException e) {
                            break;
                        }
                    }

                    if (!pendingFrames.isEmpty()) {
                        srcFrame = pendingFrames.remove(0);
                    } else {
                        // 队列为空，结束读取
                        break;
                    }
                }

                int tex = srcFrame.getTextureId();
                // Entries without a positive texture id are released and skipped.
                if (tex <= 0) {
                    srcFrame.release(); // finish, release
                    continue;
                }

                // Passthrough sends the pool entry itself, with encode size and rotation 0.
                // Otherwise the base class reads pixels at encode size.
                if (passthrough) {
                    srcFrame.release(); // finish, release
                    listener.onSurfacePreviewFrame(srcFrame,
                            params.width, params.height, params.encodeWidth, params.encodeHeight,
                            0, false, System.currentTimeMillis());

                } else {
                    super.readFrame(tex, params.width, params.height,
                            params.encodeWidth, params.encodeHeight, true);

                    srcFrame.release(); //finish, release
                }

                srcFrame.recycle();
            }
        }

        // Entries still queued at exit are recycled.
        synchronized (pendingFrames) {
            while (pendingFrames.size() > 0) {
                ExtendedVideoInfo last = pendingFrames.remove(0);
                last.recycle(); // finish，release pendingFrames
            }
        }

        if (null != lastFrame) {
            lastFrame.recycle(); // finish, release
        }

        if (null != eglSurface)
            eglSurface.releaseSurface();

        if (null != eglCore)
            eglCore.release();

        // Clearing running under stopLock and notifying wakes the 1 s wait in stop at once.
        synchronized (stopLock) {
            running = false;
            MusLogger.info("SurfaceDataAsyncReader", "mReadingFence.notify");
            stopLock.notify();
        }
        MusLogger.info("SurfaceDataAsyncReader", "run -");
    }


    /**
     * Sizes and context are fixed for each start. The mirror and directOutput fields are rewritten
     * by enqueueFrame on each frame.
     */
    public static final class ReaderParams {
        public final int width;
        public final int height;
        public final int encodeWidth;
        public final int encodeHeight;
        public final Object eglContext;

        public boolean mirrorX;
        public boolean mirrorY;
        public boolean directOutput;

        public ReaderParams(int width, int height, int encodeWidth, int encodeHeight, Object eglContext) {
            this.width = width;
            this.height = height;
            this.encodeWidth = encodeWidth;
            this.encodeHeight = encodeHeight;
            this.eglContext = eglContext;
        }
    }
}
