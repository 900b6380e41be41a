/*
 * Holds an ordered list of child entities, lays them out, and draws them either directly or
 * through an offscreen texture cache, optionally scissor-clipped to its own bounds. layout relays
 * out attached children and can grow this group's size to enclose them. draw sets up clipping,
 * then either calls drawChildren straight onto the renderer, or renders the children into the
 * OffscreenBuffer in clipState and draws that texture through the DisplayNode in batch.
 * drawChildren also rebuilds animatingChildren, a depth-sorted list of the visible children that
 * report they are animating. Clipping reads the parent group's clipRect, which the parent fills in
 * during its own draw.
 */
package app.media;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildGroup extends Node implements Animated, Event {
	protected ArrayList<Entity> children = new ArrayList<Entity>();
	/**
	 * drawList starts as the same list object as children, so both name one list unless a subclass
	 * assigns another.
	 */
	protected ArrayList<Entity> drawList = children;
	protected ArrayList<Animated> animatingChildren;
	protected HashMap<String, Entity> childrenByName = new HashMap<String, Entity>();
	protected int childCount = 0;
	protected boolean collectAnimating = true, paused = false, cacheEnabled = false;
	protected int cacheAlpha = 0, cacheType = 0;
	protected boolean clipEnabled = false, scissorActive = false;
	protected OffscreenBuffer clipState;
	protected int[] scissorBox;
	protected RectF clipRect;
	protected boolean expandWidth = false, expandHeight = false;
	protected DisplayNode batch;

	public ChildGroup() {
		setTrackingEnabled(true);
		setAutoSizing(true);
	}

	@Override protected void layout(int maxDepth) {
		super.layout(maxDepth);

		// When any bit of this mask is set on the group, every child, attached or not, gets flag
		// 2097152 before it is laid out.
		final boolean dullFlag = (flags&0xa00020)!=0;
		float width = size.x, height = size.y;

		for(int i = 0; i < childCount; i++) {
			final Entity child = children.get(i);

			if(dullFlag) child.addFlags(2097152);
			if(child.isAttached()) {
				if((flags&0xa0007f)!=0) {
					child.addFlags(8388608);
				}
				child.relayout(maxDepth);
			}

			// A child's far edge is x plus width minus pivot x, so x 10, width 50 and pivot 5 give
			// 55; width only grows past size.x, so expansion never shrinks the group.
			if(expandWidth) {
				float x = (child.getX() + child.getWidth() - child.getPivot().x);
				if(x>width) width = x;
			}
			if(expandHeight) {
				float y = (child.getY() + child.getHeight() - child.getPivot().y);
				if(y>height) height = y;
			}
		}

		if(width!=size.x || height!=size.y) {
			setSize(width, height);
			// Listeners and children are told of the size change only when the layout is dirty or
			// DrawUtils.forceLayout is set.
			if(dirty || DrawUtils.forceLayout) {
				if(listener!=null) listener.onLayoutChanged(this, parent);
				invalidateLayout();
				for(int i = 0; i < childCount; i++) children.get(i).addFlags(8388608);
			}
		}
	}

	@Override public boolean draw(Renderer renderer) {
		if(childCount==0) return false;
		prepareDraw(renderer);

		if(clipEnabled) {
			// An outer scissor is saved here so it can be restored after the children draw instead
			// of being switched off.
			scissorActive = renderer.isScissorEnabled();
			if(scissorActive) {
				if(scissorBox==null) scissorBox = new int[4];
				renderer.getScissor(scissorBox);
			}
			else renderer.setScissorEnabled(true);
			if(clipRect==null) clipRect = new RectF();
			// With a scene, the bounds are mapped into the scene's coordinates before being used
			// as a scissor box.
			if(scene!=null) scene.mapRect(bounds, clipRect);
			else clipRect.set(bounds);
			if(parent instanceof ChildGroup) {
				ChildGroup r = ((ChildGroup) parent);
				// The parent's clipRect is the one it computed in its own draw, so nested clips
				// narrow to their overlap.
				if(r.clipEnabled) clipRect.intersect(r.clipRect);
			}
			// Width and height are inclusive of both edges, so left 10 and right 20 give a width
			// of 11 pixels.
			renderer.setScissor(
				Math.round(clipRect.left),
				Math.round(clipRect.top),
				Math.round(clipRect.right - clipRect.left + 1),
				Math.round(clipRect.bottom - clipRect.top + 1));
		}

		// The cache path is taken when no bit of 0x1ffc00 is set, or always when cacheType is 1.
		if(cacheEnabled && ((flags&0x1ffc00)==0 || cacheType==1)) {
			// redraw the children into the offscreen cache when it is dirty or no longer valid
			if((flags&0x5ffc00)!=0 || clipState!=null && !clipState.isValid(renderer)) {
				// A cache the renderer no longer accepts as valid has its texture released and is
				// dropped, so beginCache rebuilds it.
				if(clipState!=null && !clipState.isValid(renderer)) {
					renderer.getShader().releaseTexture(clipState.getTexture());
					clipState = null;
				}
				if(clipState==null || !clipState.hasSize(size)) beginCache(renderer, size);
				clipState.setAlpha(cacheAlpha);
				clipState.begin();
				drawChildren(renderer);
				clipState.end();
				// Flag 4194304 is cleared after drawing into the cache and set on the direct path
				// below.
				clearFlags(4194304);
			}
			// The cached texture is drawn with this group's matrix and color, without a per-vertex
			// color array.
			renderer.setColorArrayEnabled(false);
			renderer.setMatrix(getMatrix());
			renderer.setColor(getColor());
			batch.drawWithMask(renderer);
		}
		else {
			drawChildren(renderer);
			addFlags(4194304);
		}

		if(clipEnabled) {
			if(scissorActive) renderer.restoreScissor(scissorBox);
			else renderer.setScissorEnabled(false);
		}

		finishDraw(renderer);
		// These bits are cleared after every draw, which lets the next frame reuse the cache when
		// nothing changed.
		flags&=~0x1ffc00;
		return true;
	}

	@Override protected boolean drawChildren(final Renderer renderer) {
		if(childCount == 0) return false;

		if(collectAnimating) {
			if(animatingChildren == null) animatingChildren = new ArrayList<Animated>();
			else animatingChildren.clear();
		}
		// Animating children are gathered only while the scene exists and reports it is ready;
		// otherwise the list stays empty.
		final boolean traverse = collectAnimating && scene!=null && scene.isReady();
		int n = 0;

		final int cc = drawList.size();
		for(int i = 0; i < cc; i++) {
			final Entity item = drawList.get(i);

			if(item.isVisibleIn(scene!=null?scene.getBounds():null)) {
				item.draw(renderer);
				if(traverse && item instanceof Animated && ((Animated)item).isAnimating()) {
					// keep animating children sorted by depth
					final float d = item.getDepth();
					// An insertion sort from the end keeps the list ordered by depth; depths 1, 3
					// and then 2 give 1, 2, 3, and equal depths keep draw order.
					int j = n;
					while(j>0 && ((Entity)animatingChildren.get(j-1)).getDepth()>d) --j;
					animatingChildren.add(j, (Animated)item);
					n++;
				}
			}
		}
		return true;
	}
	/**
	 * Coordinates are inclusive, hence the minus one; a 10-wide child at x 0 spans 0 to 9.
	 */
	protected boolean isInView(Entity item) {
		if(item==null) return false;
		final PointF p = item.getPosition();
		final PointF s = item.getSize();
		return RectUtils.overlaps(p.x, p.y, p.x + s.x-1, p.y + s.y-1, 0, 0, size.x - 1, size.y - 1);
	}

	/**
	 * The old offscreen buffer and its texture are freed before a new one of the requested size is
	 * made; batch is created once and only gets the new texture.
	 */
	protected void beginCache(Renderer renderer, PointF point) {
		if(clipState!=null) {
			clipState.release();
			clipState.getTexture().delete();
		}
		clipState = new OffscreenBuffer(renderer, point.x, point.y, true);
		if(batch==null) {
			batch = new DisplayNode();
			if(renderer.getState()==0) batch.setMode(2);
		}
		batch.setTexture(clipState.getTexture());
	}

	// Animated
	@Override public boolean isAnimating() {
		return collectAnimating && animated;
	}

	public void setExpandWidth(boolean grow) {
		expandWidth  = grow;
		addFlags(32);
	}
	public void setExpandHeight(boolean grow) {
		expandHeight  = grow;
		addFlags(32);
	}
	@Override public void attach(SceneRenderer host) {
		super.attach(host);
		for(int i = 0; i < childCount; i++) {
			children.get(i).attach(host);
		}
	}
}
