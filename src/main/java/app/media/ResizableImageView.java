/*
 * An ImageView whose measured size comes from its own stored width and height rather than the
 * parent's constraints. Through ScalableView it can be rescaled by ratio, and its ProgressListener
 * callbacks do nothing.
 */
package app.media;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.ui.view.layout.ScalableView;

public class ResizableImageView extends ImageView implements ScalableView, ProgressListener {

	private int			measuredWidth 		= 0;
	private int			measuredHeight 		= 0;

	private ScalableView.DisplayMode 	displayMode 		= ScalableView.DisplayMode.NORMAL;

	public ResizableImageView(Context context, int measuredWidth, int measuredHeight) {
		super(context);
		this.measuredWidth  = measuredWidth;
		this.measuredHeight = measuredHeight;
	}

	public ResizableImageView(Context context, int measuredWidth, int measuredHeight, ScalableView.DisplayMode displayMode) {
		this(context, measuredWidth, measuredHeight);
		this.displayMode = displayMode;
	}

	public void setMeasuredHeight(int height) {
		measuredHeight = height;
	}

	public void setMeasuredWidth(int width) {
		measuredWidth = width;
	}

	/**
	 * The measure specs are ignored, so the view always reports the stored size, even when the
	 * parent offers less.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public void reset() {

	}

	@Override
	public void onPosition(int position) {

	}

	/**
	 * The layout params must be RelativeLayout.LayoutParams, or the cast fails. Example: width 300
	 * with wRatio 0.5 gives 150, and a left margin of 15 gives floor(7.5) = 7. The stored size is
	 * updated so that onMeasure matches the new params.
	 */
	@Override
	public void scale(double wRatio, double hRatio) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();

		params.width 		= (int)Math.floor(params.width * wRatio);
		params.height 		= (int)Math.floor(params.height * hRatio);

		params.leftMargin	= params.leftMargin != 0 ? (int)Math.floor(params.leftMargin * wRatio) : 0;
		params.topMargin	= params.topMargin != 0 ? (int)Math.floor(params.topMargin * hRatio) : 0;
		params.rightMargin	= params.rightMargin != 0 ? (int)Math.floor(params.rightMargin * wRatio) : 0;
		params.bottomMargin	= params.bottomMargin != 0 ? (int)Math.floor(params.bottomMargin * hRatio) : 0;

		this.setMeasuredWidth(params.width);
		this.setMeasuredHeight(params.height);
		this.setLayoutParams(params);
	}

	@Override
	public ScalableView.DisplayMode getDisplayMode() {
		return displayMode;
	}
}
