/*
 * Stacks its children vertically, one under another, separated by spacing, each at least minHeight
 * tall, and aligns each one horizontally by gravity. performLayout measures the content, then
 * places children either in a plain column shifted by the scroll offset, or, when wrapEnabled, as
 * an endless loop that begins at the child computeFirstVisible picks from the vertical scroll.
 * mapY flips the vertical direction when forward is false. drawChildren draws only visible
 * children inside the view and keeps the depth-sorted list of animating ones.
 */
package app.media;

import android.graphics.PointF;

import java.util.ArrayList;

public class ListGroup extends SpacedGroup implements Transformable {
	protected PointF contentSize = new PointF(), maxScroll = new PointF();
	private int firstVisibleIndex = 0;
	private float firstVisibleOffset = 0;
	protected boolean centered = false;
	protected float lastScroll = 0;
	protected boolean forward = true, needsReflow = false;
	private float cachedWidth = -1, cachedHeight = -1;
	private int cachedIndex = -1;

	/**
	 * The scroll is wrapped into 0..contentSize.y; with heights 20, 30, 40, spacing 10 and scroll
	 * 25, offsets run 0, 30, so child 1 is first, 5 below the top.
	 */
	private void computeFirstVisible() {
		firstVisibleIndex = 0;
		firstVisibleOffset = 0;
		if(contentSize.y <= 0) return;
		int scrollY = Math.round(scrollOffset.y % contentSize.y);
		// A negative scroll wraps from the end: -25 over a content height of 90 becomes 65.
		if(scrollY < 0) scrollY += contentSize.y;
		if(scrollY == 0) return;
		float offset = 0;
		for(int i = 0; i < childCount; i++) {
			if(scrollY <= offset) {
				firstVisibleIndex = i;
				firstVisibleOffset = offset - scrollY;
				return;
			}
			// If no child starts at or after the scroll, index stays 0, and child 0 follows the
			// end, as with scroll 85 giving offset 5.
			if(i == childCount - 1) {
				firstVisibleOffset = contentSize.y - scrollY;
			}
			else {
				final Entity child = children.get(i);
				final float size = child.getSize().y;
				offset += Math.max(minHeight, size) + spacing;
			}
		}
	}
	/**
	 * Each child adds spacing, including the last, so the content height ends with one trailing
	 * spacing.
	 */
	protected void measureContent() {
		contentSize.x = contentSize.y = 0;
		for(int i = 0; i < childCount; i++) {
			final Entity child = children.get(i);
			final PointF p = child.getSize();
			contentSize.x = p.x > contentSize.x ? p.x : contentSize.x;
			contentSize.y += Math.max(minHeight, p.y) + spacing;
		}
		// maxScroll is zero when content fits the view.
		maxScroll.x = Math.max(0, contentSize.x - size.x);
		maxScroll.y = Math.max(0, contentSize.y - size.y);
	}
	@Override protected boolean drawChildren(final Renderer renderer) {
		if(collectAnimating) {
			if(animatingChildren == null) animatingChildren = new ArrayList<Animated>();
			else animatingChildren.clear();
		}
		final int cc = drawList.size();
		for(int i = 0; i < cc; i++) {
			final Entity item = drawList.get(i);

			// When clipToBounds is on, children wholly outside this group's size are skipped; with
			// selection enabled, each child's selected state follows whether it was drawn.
			if(item.isVisible() && (!clipToBounds || isInView(item))) {
				if(selectionEnabled) item.setSelected(true);
				item.draw(renderer);
				if(collectAnimating && item instanceof Animated && ((Animated)item).isAnimating()) {
					// keep animating children sorted by depth
					final float d = item.getDepth();
					// Inserting from the list's end keeps children sorted by depth, equal depths
					// in draw order.
					int j = animatingChildren.size();
					while(j>0 && ((Entity)animatingChildren.get(j-1)).getDepth()>d) --j;
					animatingChildren.add(j, (Animated)item);
				}
			}
			else if(selectionEnabled) item.setSelected(false);
		}
		return true;
	}

	/**
	 * When forward is false, positions are measured from the bottom: view height 100, f 10 and h
	 * 20 give 70.
	 */
	protected float mapY(float f, float h) {
		return forward?f:size.y-f-h;
	}

	@Override protected void performLayout() {
		float xpos = -scrollOffset.x;

		if(wrapEnabled) measureContent();
		computeFirstVisible();
		if(wrapEnabled) {
			float n = firstVisibleOffset;
			float offsetX = 0;

			for(int i = 0; i < childCount; i++) {
				// Children are visited in a loop starting at the first visible one, so placement
				// wraps past the last child back to child 0.
				final Entity child = children.get((firstVisibleIndex + i) % childCount);
				final PointF p = child.getSize();
				// Gravity bit 0x10 centers each child horizontally and bit 0x20 aligns it to the
				// right edge.
				if((gravity&0x10) != 0) offsetX = (size.x - p.x) * 0.5f;
				else if((gravity&0x20) != 0) offsetX = (size.x - p.x);
				child.setPosition(this.offsetX + xpos + offsetX, this.offsetY + mapY(n, p.y));
				n += Math.max(minHeight, p.y) + spacing;
			}
			// the child before the first visible one wraps around above it
			if(firstVisibleOffset > spacing) {
				int i = firstVisibleIndex - 1;
				if(i < 0) i += childCount;
				final Entity child = children.get(i);
				// Only y changes here; x keeps the value set in the loop above.
				child.setPosition(child.getPosition().x, this.offsetY + mapY(firstVisibleOffset - Math.max(minHeight, child.getSize().y) - spacing, child.getSize().y));
			}
		}
		else {
			measureContent();
			float ypos = -scrollOffset.y;

			// Bit 2 centers the content vertically and bit 1 pushes it to the far end; view 100
			// and content 60 centered shift by 20.
			if((gravity&2) > 0) ypos += (size.y - contentSize.y) * 0.5f;
			else if((gravity&1) > 0) ypos += (size.y - contentSize.y);
			float offsetX = 0;

			for(int i = 0; i < childCount; i++) {
				final Entity child = children.get(i);
				final PointF p = child.getSize();
				if((gravity&0x10)!=0) offsetX = (size.x - p.x) * 0.5f;
				else if((gravity&0x20)!=0) offsetX = (size.x - p.x);
				child.setPosition(this.offsetX + xpos + offsetX, this.offsetY + mapY(ypos, p.y));
				ypos += Math.max(minHeight, p.y) + spacing;
			}
		}
	}

	/**
	 * maxScroll uses the content size from the last measure and the new size, and a relayout is
	 * queued.
	 */
	@Override public void setSize(float w, float h) {
		super.setSize(w, h);
		maxScroll.x = Math.max(0, contentSize.x - w);
		maxScroll.y = Math.max(0, contentSize.y - h);
		markLayoutDirty();
	}
}
