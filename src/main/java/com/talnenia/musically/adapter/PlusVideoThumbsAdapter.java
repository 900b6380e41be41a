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

/**
 * Shows one animated thumbnail per video, loaded from the video's file on disk. Tapping a
 * thumbnail posts a MediaVideoEvent for that video.
 */
public class PlusVideoThumbsAdapter
  extends RecyclerView.Adapter
{
  private LayoutInflater mInflater;
  private List<MediaVideo> mVideos= new ArrayList();
  
  public PlusVideoThumbsAdapter(Context paramContext)
  {
    this.mInflater = LayoutInflater.from(paramContext);
  }
  
  @Override
  public int getItemCount()
  {
    return this.mVideos.size();
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new VideoThumbViewHolder(this.mInflater.inflate(R.layout.layout_item_plus_video_thumb, paramViewGroup, false));
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    MediaVideo localMediaVideo = getItem(paramInt);
    if (localMediaVideo != null)
    {
      ((BaseViewHolder) paramViewHolder).bind(localMediaVideo);
      FrescoImageHelper.loadUriAnimated(Uri.fromFile(new File(localMediaVideo.mPath)), ((VideoThumbViewHolder)paramViewHolder).mIvThumb);
    }
  }
  public MediaVideo getItem(int paramInt)
  {
    // An out-of-range position logs an error and yields null. onBindViewHolder then skips binding,
    // so a recycled holder keeps its earlier content.
    if ((paramInt < 0) || (paramInt >= this.mVideos.size()))
    {
      MusLogger.errorCaller("PlusVideoThumbs", new Object[] { "position is out of bound" });
      return null;
    }
    return this.mVideos.get(paramInt);
  }
  
  /**
   * Stores the given list itself, not a copy, and notifies no observers. The caller must trigger
   * the refresh.
   */
  public void setVideos(List<MediaVideo> paramList)
  {
    this.mVideos = paramList;
  }
  
  public static class VideoThumbViewHolder extends BaseViewHolder<MediaVideo>
    implements View.OnClickListener
  {
    @BindView(R.id.iv_thumb)
    SimpleDraweeView mIvThumb;
    
    public VideoThumbViewHolder(View paramView)
    {
      super(paramView);
      // Fills mIvThumb before the holder is used.
      ButterKnife.bind(this, paramView);
      paramView.setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView)
    {
      // Taps that ClickGuard reports as too fast are dropped. The event carries the item last
      // bound to this holder.
      if (!ClickGuard.isFastClick()) {
        EventBus.getInstance().post(new MediaVideoEvent(this.data));
      }
    }
  }

}
