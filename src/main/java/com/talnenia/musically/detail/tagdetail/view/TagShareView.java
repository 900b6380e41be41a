/*
 * Renders a tag as a share card and writes it to a PNG file. The constructor inflates one of two
 * layouts, chosen by the share platform setting, and binds the title, detail and branding views.
 * bindTag then fills those views from a MusicalTag. saveShareImage draws the view into a bitmap
 * and saves it to the shared tag image path.
 */
package com.talnenia.musically.detail.tagdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.widget.CanvasDrawRelativeLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.media.AppNavigator;
import app.media.RedGradientDrawable;
import app.media.ShareConfig;
import app.media.ShareHelper;
import app.media.StringUtils2;
import app.media.StringUtils3;

/**
 * Both layouts must contain the three bound ids, because the required-view lookup fails when any
 * of them is missing.
 */
public class TagShareView extends CanvasDrawRelativeLayout {

  @BindView(R.id.tv_tag_title)
  FontableTextView mTvTagTitle;
  @BindView(R.id.tv_tag_detail)
  FontableTextView mTvTagDetail;
  @BindView(R.id.tv_musically)
  View mTvMusically;

  public TagShareView(Context context) {
    super(context);
    initView();
  }

  public TagShareView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // 具体布局
    int layoutId = ShareConfig.isPlatformEnabled() ? R.layout.layout_share_tag_muse
        : R.layout.layout_share_tag_musically;
    // Inflating with this as the root attaches the layout's views to this view, so the
    // ButterKnife.bind call below can find them.
    inflater.inflate(layoutId, this);
    ButterKnife.bind(this);
  }

  /**
   * Uses the display name when it is not blank and otherwise the raw tag name. For example,
   * display name "Summer" with tag name "summer2" gives the title "#Summer".
   */
  public void bindTag(MusicalTag musicalTag) {
    String name =
        StringUtils3.isNotBlank(musicalTag.getDisplayName()) ? musicalTag.getDisplayName()
            : musicalTag.getTagName();
    mTvTagTitle.setText(String.format("#%s", name));
    setDetailText(musicalTag.getTagDesc());
    mTvMusically.setBackground(new RedGradientDrawable(0));
  }

  /**
   * A blank description returns early, so the detail view keeps whatever text the layout gives it.
   */
  private void setDetailText(String tagDetail) {
    if (StringUtils2.isBlank(tagDetail)) {
      return;
    }

    mTvTagDetail.setText(tagDetail);

    // Only the URL pattern is registered, so only web addresses inside the description become
    // underlined and clickable.
    TextClickable textClickable = new TextClickable();
    textClickable.addPattern(TextClickable.URL_PATTERN, TextClickable.TYPE_URL);
    textClickable.attachTo(mTvTagDetail);
    textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
      }

      @Override
      public void onClick(View textView, String tagName, int type) {
        // The clicked text is the matched URL, and it is opened in the default web view.
        if (!StringUtils2.isBlank(tagName)) {
          AppNavigator.openWebViewDefault(getContext(), tagName, null);
        }
      }
    });
  }

  /**
   * Draws the view into a 300 by 300 bitmap and writes it as PNG to ShareHelper.shareTagImagePath,
   * replacing any file already there. Errors are only logged, so callers get no signal that the
   * save failed.
   */
  public void saveShareImage() {
    try {
      Bitmap bitmap = createBitmap(300, 300);

      String fileName = ShareHelper.shareTagImagePath;
      FileOutputStream out = new FileOutputStream(fileName);
      try {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
      } finally {
        // The bitmap is recycled in the finally block so its memory is freed even when compress or
        // flush throws; the stream is closed after that.
        if (bitmap != null && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
        out.close();
      }
    } catch (FileNotFoundException e) {
      Log.e("clipapp", e.toString());
      e.printStackTrace();
    } catch (IOException e) {
      Log.e("clipapp", e.toString());
    }
  }

}
