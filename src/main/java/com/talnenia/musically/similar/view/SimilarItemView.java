/*
 * Loads one remote image into a Fresco drawee inflated from a layout. The image is downsized to
 * this view's own layout-params size and auto-rotated. The drawee is found once at construction,
 * so setImageUrl can be called any number of times afterwards. resume reaches the superclass only
 * while the app preference for WebP animation is on.
 */
package com.talnenia.musically.similar.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;

import app.media.AppPrefs;

public class SimilarItemView extends MusicalFrameItemView
{
  public SimilarItemView(Context context)
  {
    super(context);
    initView(context);
  }

  public SimilarItemView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  SimpleDraweeView imageView;

  /**
   * Inflating with this view as the root attaches the layout's children directly to it. Both
   * constructors call this method, so imageView is set before any setImageUrl call.
   */
  private void initView(Context context)
  {
    ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_similar_item, this);
    this.imageView = (SimpleDraweeView)findViewById(R.id.sv_similar);
  }

  public void setImageUrl(String url)
  {
    // The view must already have layout params, or getLayoutParams returns null. The width and
    // height are passed to ResizeOptions exactly as stored.
    int i = getLayoutParams().width;
    int j = getLayoutParams().height;
    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(i, j)).setAutoRotateEnabled(true).build();
    // Passing the current controller as the old one lets Fresco reuse it. controllerListener is
    // not declared in this class.
    this.imageView.setController(Fresco.newDraweeControllerBuilder().setOldController(this.imageView.getController()).setControllerListener(this.controllerListener).setImageRequest(request).build());
  }

  @Override
  public void resume()
  {
    // With the preference off, resume does nothing.
    if (AppPrefs.getInstance().isWebpAnimationEnabled()) {
      super.resume();
    }
  }
}
