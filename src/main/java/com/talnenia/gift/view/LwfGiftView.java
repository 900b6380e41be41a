/*
 * Plays an LWF animation on a transparent GL surface kept above the window's other content.
 * Construction configures the surface, installs the scene and registers a callback; sceneReady is
 * set and loadLwf proceeds only once that callback fires. loadLwf then queues the work on the GL
 * thread, where the asset at assetPath becomes lwfData, textures under lwfDir are attached and an
 * LWF instance is built at the view's size.
 */
package com.talnenia.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;

import com.funzio.pure2D.BaseStage;
import com.funzio.pure2D.c.a.a.d;
import com.funzio.pure2D.c.a.e;
import com.funzio.pure2D.c_2;
import com.funzio.pure2D.k;
import com.funzio.pure2D.lwf.LWF;
import com.funzio.pure2D.lwf.LWFData;
import com.funzio.pure2D.lwf.a_2;
import com.funzio.pure2D.lwf.b;

import java.io.File;
import java.io.InputStream;

import app.media.FileHelper;

public class LwfGiftView extends BaseStage {

    private c_2 lwfScene;
    private b lwfFactory;
    private a_2 lwfParser;
    private LWF lwfInstance;
    private LWFData lwfData;

    private String assetPath;
    private String lwfDir;

    private boolean sceneReady;

    public LwfGiftView(Context context) {
        this(context, null);
    }

    public LwfGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        if (!LWF.a()) {
            Log.e("LWFCharacterActivity", "ERROR: loadLibrary");
        }

        // Z-order on top, an 8-8-8-8 RGBA config with no depth or stencil buffer and a translucent
        // holder format together let the transparent background show through.
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        lwfParser = new a_2();
        lwfScene = new c_2();

        // set the main scene
        setScene(lwfScene);

        lwfScene.a(new k.a_2() {

            @Override
            public void a(e scene, boolean result) {
                sceneReady = true;
                loadLwf();
            }
        });
    }

    private void loadLwf() {
        if (!sceneReady)
            return;

        // must run in GL thread
        queueEvent(new Runnable() {

            @Override
            public void run() {
                lwfFactory = new b();
                lwfScene.a(lwfFactory);
                InputStream stream = null;
                // An exception while opening or reading the asset is only logged. The stream is
                // closed either way, and if lwfData is null, texture loading and instancing are
                // skipped.
                try {
                    stream = getAssets().open(assetPath);
                    lwfData = lwfParser.a(stream);
                } catch (Exception e) {
                    Log.e("LWFCharacterActivity", " ERROR: " + e);
                } finally {
                    FileHelper.closeQuietly(stream);
                }

                if (lwfData != null) {

                    // load a texture for each texture name of the LWF data
                    int count = lwfData.c();
                    d[] reskins = new d[count];
                    for (int i = 0; i < count; i++) {
                        String texture = lwfData.a(i);

                        // Each path is lwfDir, the platform separator and the name at that index;
                        // for example, directory gifts/rose and name a.png give gifts/rose/a.png
                        // on Android.
                        reskins[i] = lwfScene.e().a(lwfDir + File.separator + texture, null);
                    }

                    lwfData.a(reskins);

                    // instantiate the LWF
                    lwfInstance = lwfFactory.a(lwfData);
                    // Width and height are read when this runs on the GL thread; before layout
                    // both are 0.
                    lwfInstance.a(getWidth(), getHeight());
                }
            }
        });

    }

}
