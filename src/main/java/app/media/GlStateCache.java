/*
 * Mirrors fixed-function OpenGL ES state, so enable flags, texture binding, color, blend, line
 * width and framebuffer reach GL only when the requested value differs from the cached one. Most
 * setters return true when they issued a GL call and false when the cache already matched.
 * Projection, viewport and scissor are always sent, and are also remembered so callers can save
 * and restore them through the array getters. setGl discards all cached state and must run
 * whenever the context is replaced, or the cache would skip calls the new context still needs.
 * post forwards work to the Host.
 */
package app.media;

import android.opengl.GLES11Ext;
import android.opengl.GLU;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class GlStateCache {
	
	private static final String TAG = GlStateCache.class.getSimpleName();
	
	private Host view;
	public GL10 gl;
	/**
	 * Compared by object reference; null after setGl or unbindTexture.
	 */
	private Texture boundTexture = null;
	private boolean texture2dEnabled = false;
	private TexCoords texCoords;
	private boolean texCoordArrayEnabled = false;
	private VertexArray vertexArray;
	private boolean vertexArrayEnabled = false;
	private boolean colorArrayEnabled = false;
	private boolean scissorEnabled = false;
	private boolean normalArrayEnabled = false;
	private boolean alphaTestEnabled = false;
	
	private RgbaColor color;
	private BlendFunc blend;
	/**
	 * Used when setBlend receives null; setDefaultBlend copies into this object rather than
	 * replacing it.
	 */
	private BlendFunc defaultBlend = BlendFunc.alphaBlend();
	private float lineWidth = 0;
	private int framebuffer = 0;
	private ClipRegion clipRegion;
	private ShaderProgram shader;
	
	private float[] projection = new float[5]; // [0] is projection mode, 1-4 follow glOrthof
	private int[] viewport = new int[4];
	private int[] scissor = new int[4];

	private int state = 0;
	
	public GlStateCache(GL10 gl, Host view) {
		this.view = view;
		setGl(gl);
	}
	
	/**
	 * Resets the cache without querying GL. Line width starts at 0, so a first setLineWidth(1)
	 * differs from the cache and reaches GL; the texture starts null, so the first bindTexture
	 * always binds.
	 */
	public void setGl(GL10 gl) {
		this.gl = gl;

		boundTexture = null;
		texture2dEnabled = false;
		texCoords = null;
		texCoordArrayEnabled = false;
		vertexArray = null;
		vertexArrayEnabled = false;
		colorArrayEnabled = false;
		scissorEnabled = false;
		normalArrayEnabled = false;
		alphaTestEnabled = false;
		
		color = new RgbaColor(1f, 1f, 1f, 1f);
		blend = new BlendFunc(0, 0);
		clipRegion = null;
		lineWidth = 0;
		framebuffer = 0;
		
		// Drains errors left by earlier calls, so later glGetError checks such as the one in
		// Texture.uploadBitmap see only their own failures.
		clearGlErrors();
	}
	
	/**
	 * Tasks are dropped without notice when no Host was given.
	 */
	public void post(Runnable task) {
		if (view != null) {
			view.queueEvent(task);
		}
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int value) {
		state = value;
	}
	
	/**
	 * glOrthof and gluPerspective multiply the current matrix, so the caller must select and reset
	 * the matrix beforehand. An unknown mode is logged but still cached.
	 */
	public void setProjection(float mode, float left, float right, float bottom, float top) {
		
		if (mode == 2f) {
			// perspective projection
			float w = right - left + 1;
			// For left 0, right 319, bottom 0, top 479: w is 320, h is 480, aspect about 0.667,
			// and the far plane is 480.
			float h = top - bottom + 1;
			// tan(53.125 / 2 degrees) is 0.5, so a camera h units away sees exactly h units
			// vertically at z = 0; the translate by half w and half h then puts the origin at the
			// lower left corner.
			float fovY = 53.125f;
			float aspect = w / h;
			float aNear = 0.001f;
			float aFar = Math.max(w, h);
			GLU.gluPerspective(gl, fovY, aspect, aNear, aFar);
			GLU.gluLookAt(gl, 0, 0, h, 0, 0, 0, 0, 1, 0);
			gl.glTranslatef(-w * 0.5f, -h * 0.5f, 0);
		}
		else if (mode == 1f) {
			// orthographic projection with the vertical bounds swapped
			gl.glOrthof(left, right, top, bottom, -1, 1);
		}
		else if (mode == 0f) {
			// orthographic projection
			gl.glOrthof(left, right, bottom, top, -1, 1);
		}
		else {
			Log.e(TAG, "Unknown Projection mode: " + mode, new Exception());
		}

		// Stores the arguments, not a matrix, so setProjection(float[]) can replay them.
		projection[0] = mode;
		projection[1] = left;
		projection[2] = right;
		projection[3] = bottom;
		projection[4] = top;
	}
	
	public void setProjection(float[] value) {
		setProjection(value[0], value[1], value[2], value[3], value[4]);
	}
	
	public void getProjection(float[] value) {
		value[0] = projection[0];
		value[1] = projection[1];
		value[2] = projection[2];
		value[3] = projection[3];
		value[4] = projection[4];
	}
	
	/**
	 * No comparison with the cache; glViewport is called every time.
	 */
	public void setViewport(int x, int y, int width, int height) {
		gl.glViewport(x, y, width, height);
		viewport[0] = x;
		viewport[1] = y;
		viewport[2] = width;
		viewport[3] = height;
	}
	
	public void setViewport(int[] value) {
		setViewport(value[0], value[1], value[2], value[3]);
	}
	
	public void getViewport(int[] value) {
		value[0] = viewport[0];
		value[1] = viewport[1];
		value[2] = viewport[2];
		value[3] = viewport[3];
	}
	
	public void setLineWidth(float width) {
		if (lineWidth != width) {
			lineWidth = width;
			gl.glLineWidth(width);
		}
	}
	
	public float getLineWidth() {
		return lineWidth;
	}
	
	/**
	 * Casts gl to GL11ExtensionPack, so the context must implement that interface or a
	 * ClassCastException is thrown.
	 */
	public boolean bindFramebuffer(int framebuffer) {
		boolean result = true;
		if (this.framebuffer == framebuffer) {
			result = false;
		} else {
			this.framebuffer = framebuffer;
			GL11ExtensionPack glext = (GL11ExtensionPack)gl;
			glext.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, this.framebuffer);
		}
		return result;
	}
	
	public int getFramebuffer() {
		return framebuffer;
	}
	
	/**
	 * Compares Texture objects by reference, not by textureId. A new binding also switches
	 * GL_TEXTURE_2D on through the cache.
	 */
	public boolean bindTexture(Texture texture) {
		boolean result = true;
		if (boundTexture == texture) {
			result = false;
		}
		else {
			setTexture2dEnabled(true);
			boundTexture = texture;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, boundTexture.textureId);
		}
		return result;
	}
	
	/**
	 * Clears the cache and disables GL_TEXTURE_2D, but issues no glBindTexture(0).
	 */
	public boolean unbindTexture() {
		boolean result = false;
		if (boundTexture != null) {
			boundTexture = null;
			setTexture2dEnabled(false);
			result = true;
		}
		return result;
	}

    /**
     * Same toggle pattern as the other client-state setters: when the flag already matches,
     * nothing is sent and the result is false.
     */
    public boolean setVertexArrayEnabled(boolean enabled) {
        boolean result = true;
        if (vertexArrayEnabled == enabled) {
            result = false;
        }
        else {
            vertexArrayEnabled = enabled;
            if (vertexArrayEnabled) {
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            }
            else {
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }
        return result;
    }

	/**
	 * glVertexPointer is skipped only when the old and new arrays are both Quads with equal x, y,
	 * width and height; any other array is re-pointed even if it is the same object. Always
	 * returns true.
	 */
	public boolean setVertexArray(VertexArray value) {
        boolean same = (vertexArray instanceof Quad && value instanceof Quad) && Quad.sameRect((Quad) vertexArray, (Quad) value);
		if (value != null && !same) {
			gl.glVertexPointer(value.componentCount, GL10.GL_FLOAT, 0, value.buffer);
		}
		vertexArray = value;
		return true;
	}
	
	public boolean isTexture2dEnabled() {
		return texture2dEnabled;
	}
	
	public boolean setTexture2dEnabled(boolean enabled) {
		boolean result = true;
		if (texture2dEnabled == enabled) {
			result = false;
		}
		else {
			texture2dEnabled = enabled;
			if (texture2dEnabled) {
				gl.glEnable(GL10.GL_TEXTURE_2D);
			}
			else {
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
		}
		return result;
	}

	/**
	 * Sets the pointer with two floats per coordinate on every non-null call; null only clears the
	 * cache.
	 */
	public boolean setTexCoordArray(TexCoords value) {
		if (value != null) {
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, value.buffer);
		}
		texCoords = value;
		return true;
	}

    public boolean setTexCoordArrayEnabled(boolean enabled) {
        boolean result = true;
        if (texCoordArrayEnabled == enabled) {
            result = false;
        }
        else {
            texCoordArrayEnabled = enabled;
            if (texCoordArrayEnabled) {
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            }
            else {
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            }
        }
        return result;
    }

    public boolean setColorArrayEnabled(boolean enabled) {
        boolean result = true;
        if (colorArrayEnabled == enabled) {
            result = false;
        }
        else {
            colorArrayEnabled = enabled;
            if (colorArrayEnabled) {
                gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            }
            else {
                gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            }
        }
        return result;
    }

	public boolean setNormalArrayEnabled(boolean enabled) {
		boolean result = true;
		if (normalArrayEnabled == enabled) {
			result = false;
		}
		else {
			normalArrayEnabled = enabled;
			if (normalArrayEnabled) {
				gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			}
			else {
				gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			}
		}
		return result;
	}

	public void setAlphaTestEnabled(boolean enabled) {
		if (alphaTestEnabled != enabled) {
			alphaTestEnabled = enabled;
			if (alphaTestEnabled) {
				gl.glEnable(GL10.GL_ALPHA_TEST);
			}
			else {
				gl.glDisable(GL10.GL_ALPHA_TEST);
			}
		}
	}
	
	public RgbaColor getColor() {
		return color;
	}
	
	/**
	 * Null means white. The cached RgbaColor is updated in place, so the object from getColor
	 * reflects later changes.
	 */
	public boolean setColor(RgbaColor value) {
		boolean result = true;
		if (color.sameAs(value)) {
			result = false;
		}
		else {
			if (value == null) {
				color.set(1f, 1f, 1f, 1f);
			}
			else {
				color.set(value.red, value.green, value.blue, value.alpha);
			}
			// Sends the cached copy, so a null argument ends up as opaque white.
			gl.glColor4f(color.red, color.green, color.blue, color.alpha);
		}
		return result;
	}
	
	public void setDefaultBlend(BlendFunc value) {
		defaultBlend.copyFrom(value);
	}
	
	public BlendFunc getBlend() {
		return blend;
	}
	
	/**
	 * Null selects the default blend. When both alpha factors are non-negative, the OES call sets
	 * the RGB and alpha factors separately; otherwise only the RGB pair goes to glBlendFunc, so a
	 * srcAlpha of -1 takes the second branch.
	 */
	public boolean setBlend(BlendFunc value) {
		boolean result = true;
		if (value == null) {
			if (blend.sameAs(defaultBlend)) {
				result = false;
			}
			else {
				blend.copyFrom(defaultBlend);
				if (blend.srcAlpha >= 0 && blend.dstAlpha >= 0) {
					GLES11Ext.glBlendFuncSeparateOES(blend.srcRgb, blend.dstRgb, blend.srcAlpha, blend.dstAlpha);
				}
				else {
					gl.glBlendFunc(blend.srcRgb, blend.dstRgb);
				}
			}
		}
		else {
			if (blend.sameAs(value)) {
				result = false;
			}
			else {
				blend.copyFrom(value);
				if (blend.srcAlpha >= 0 && blend.dstAlpha >= 0) {
					GLES11Ext.glBlendFuncSeparateOES(value.srcRgb, value.dstRgb, value.srcAlpha, value.dstAlpha);
				}
				else {
					gl.glBlendFunc(value.srcRgb, value.dstRgb);
				}
			}
		}
		return result;
	}
	
	/**
	 * Loops until GL_NO_ERROR, because each glGetError call returns and clears only one recorded
	 * error flag.
	 */
	public void clearGlErrors() {
		int error = 0;
		do {
			error = gl.glGetError();
		}
		while (error != GL10.GL_NO_ERROR);
	}
	
	public boolean isScissorEnabled() {
		return scissorEnabled;
	}

	public void setScissorEnabled(boolean enabled) {
		if (scissorEnabled != enabled) {
			scissorEnabled = enabled;
			if (scissorEnabled) {
				gl.glEnable(GL10.GL_SCISSOR_TEST);
			}
			else {
				gl.glDisable(GL10.GL_SCISSOR_TEST);
			}
		}
	}
	
	/**
	 * Like setViewport, this always calls GL and then caches the values.
	 */
	public void setScissor(int x, int y, int width, int height) {
		gl.glScissor(x, y, width, height);
		scissor[0] = x;
		scissor[1] = y;
		scissor[2] = width;
		scissor[3] = height;
	}
	
	public void setScissor(int[] value) {
		setScissor(value[0], value[1], value[2], value[3]);
	}
	
	public void getScissor(int[] value) {
		value[0] = scissor[0];
		value[1] = scissor[1];
		value[2] = scissor[2];
		value[3] = scissor[3];
	}
	
	public ShaderProgram getShader() {
		return shader;
	}
	
	/**
	 * Only stores the reference; no GL call is made.
	 */
	public void setShader(ShaderProgram value) {
		shader = value;
	}

	public Host getView() {
		return view;
	}

}
