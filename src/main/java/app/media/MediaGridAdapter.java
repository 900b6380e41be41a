/*
 * Shows local video files as a grid of image tiles, one SimpleDraweeView per video, loaded from
 * each file's path. Tiles are sized once, when created, from the parent's width at that moment.
 */
package app.media;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.activity.model.MediaVideo;

import java.io.File;
import java.util.ArrayList;

public class MediaGridAdapter extends BaseAdapter {

    private ArrayList<MediaVideo> videos;

    public void setVideos(ArrayList<MediaVideo> videos) {
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = new SimpleDraweeView(viewGroup.getContext());
            ((SimpleDraweeView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // One third of the parent width, with a height of twice that; a 900-pixel-wide grid
            // gives 300 by 600 tiles. Recycled tiles keep the size they were built with.
            int width = (int) (viewGroup.getWidth() / 3.0);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width * 2));
        }

        MediaVideo video = videos.get(i);

        // The helper is asked for a 128 by 128 resize whatever the tile size.
        FrescoImageHelper.loadResizedAutoRotate(Uri.fromFile(new File(video.mPath)), 128, 128, (SimpleDraweeView) convertView);
        return convertView;
    }
}
