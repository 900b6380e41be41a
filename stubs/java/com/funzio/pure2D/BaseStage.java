// Stand-in for Pure2D's BaseStage: a GL surface view whose renderer tells the scene when the surface is ready; it draws nothing itself.
package com.funzio.pure2D;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.funzio.pure2D.c.a.e;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseStage extends GLSurfaceView {
    private k scene;
    private boolean surfaceCreatedBefore;

    public BaseStage(Context context) {
        super(context);
    }

    public BaseStage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetManager getAssets() {
        return getContext().getAssets();
    }

    public void setScene(k scene) {
        this.scene = scene;
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                boolean firstTime = !surfaceCreatedBefore;
                surfaceCreatedBefore = true;
                BaseStage.this.scene.onSurfaceCreated(new e(gl), firstTime);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                gl.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        });
    }
}
