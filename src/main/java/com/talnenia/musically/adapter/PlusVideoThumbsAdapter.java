/*
 * RecyclerView adapter that shows animated thumbnails of local video files in a grid.
 * onBindViewHolder takes each MediaVideo from getItem, hands it to the holder's bind, and loads
 * the file at its path into the holder's SimpleDraweeView. Tapping a thumbnail posts a
 * MediaVideoEvent on the shared EventBus, unless ClickGuard reports a fast repeat click.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.model.MediaVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.BaseViewHolder;
import app.media.ClickGuard;
import app.media.EventBus;
import app.media.FrescoImageHelper;
import app.media.MediaVideoEvent;
import app.media.MusLogger;

public class PlusVideoThumbsAdapter
  extends RecyclerView.Adapter
{
  private LayoutInflater mInflater;
  private List<MediaVideo> mVideos= new ArrayList();
  
  public PlusVideoThumbsAdapter(Context context)
  {
    this.mInflater = LayoutInflater.from(context);
  }
  
  @Override
  public int getItemCount()
  {
    return this.mVideos.size();
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // attachToRoot is false because RecyclerView adds the item view to the parent itself.
    return new VideoThumbViewHolder(this.mInflater.inflate(R.layout.layout_item_plus_video_thumb, parent, false));
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // getItem returns null for out-of-range positions, so such a holder is left unbound.
    MediaVideo video = getItem(position);
    if (video != null)
    {
      ((BaseViewHolder) holder).bind(video);
      FrescoImageHelper.loadUriAnimated(Uri.fromFile(new File(video.mPath)), ((VideoThumbViewHolder)holder).mIvThumb);
    }
  }
  public MediaVideo getItem(int position)
  {
    // Negative or too-large positions are logged and give null rather than an exception.
    if ((position < 0) || (position >= this.mVideos.size()))
    {
      MusLogger.errorCaller("PlusVideoThumbs", new Object[] { "position is out of bound" });
      return null;
    }
    return this.mVideos.get(position);
  }
  
  public void setVideos(List<MediaVideo> videos)
  {
    // Stores the caller's list itself and does not notify the RecyclerView, so the caller has to
    // trigger a refresh.
    this.mVideos = videos;
  }
  
  public static class VideoThumbViewHolder extends BaseViewHolder<MediaVideo>
    implements View.OnClickListener
  {
    @BindView(R.id.iv_thumb)
    SimpleDraweeView mIvThumb;
    
    public VideoThumbViewHolder(View view)
    {
      super(view);
      // Fills mIvThumb from the view through the generated VideoThumbViewHolder binding class.
      ButterKnife.bind(this, view);
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
      if (!ClickGuard.isFastClick()) {
        // this.data comes from BaseViewHolder and holds whatever bind last received in
        // onBindViewHolder.
        EventBus.getInstance().post(new MediaVideoEvent(this.data));
      }
    }
  }

}
