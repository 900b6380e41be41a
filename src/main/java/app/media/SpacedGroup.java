/*
 * Adds spacing, gravity, a scroll offset and a minimum child height to a child group, and delays
 * the placement of its children until layout. Setters call markLayoutDirty, and the next layout
 * runs the subclass's performLayout once, after the base layout has relaid out the children.
 */
package app.media;

import android.graphics.PointF;

public abstract class SpacedGroup extends ChildGroup {
	protected float spacing = 0, offsetX = 0, offsetY = 0;
	protected int gravity = 0;
	protected PointF scrollOffset = new PointF();
	protected float minHeight;
	protected boolean wrapEnabled = false, clipToBounds = true, selectionEnabled = false;

	private boolean layoutPending = false;

	@Override public void layout(int maxDepth) {
		super.layout(maxDepth);

		if(layoutPending) {
			// performLayout runs only after the children have been laid out, so it sees their
			// current sizes.
			performLayout();
			layoutPending = false;
			// Listeners hear of the change only when a bit of 0x200020 is set.
			if(listener!=null && (flags&0x200020)!=0) listener.onLayoutChanged(this, parent);
		}
	}

	protected void markLayoutDirty() {
		layoutPending = true;
		addFlags(1048576);
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
		markLayoutDirty();
	}

	@Override
	public void setExpandWidth(boolean grow) {
		super.setExpandWidth(grow);
		markLayoutDirty();
	}
	@Override
	public void setExpandHeight(boolean grow) {
		super.setExpandHeight(grow);
		markLayoutDirty();
	}

	protected abstract void performLayout();
}
