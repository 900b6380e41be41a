/*
 * Lists local videos as square thumbnails with a duration label. view_media_video is inflated once
 * per new row and its two child views are cached in a tagged holder. Every bind resizes the cell
 * from the parent width and formats the duration as minutes and seconds.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.model.MediaVideo;

import java.io.File;
import java.util.ArrayList;

public class MediaListAdapter extends BaseAdapter {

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
        ViewHolder holder;
        Context context = viewGroup.getContext();
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params are set explicitly further down.
            convertView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_media_video, null, false);
            holder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.thumbnail);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MediaVideo video = videos.get(i);
        // Parent width minus 6 dp, shifted right by two, is a quarter of it. With a 1080-pixel
        // parent and 18 pixels for 6 dp, (1080 - 18) >> 2 gives 265.
        int lengthOfSide = (viewGroup.getWidth() - ScreenUtils.dpToPx(6)) >> 2;
        convertView.setLayoutParams(new AbsListView.LayoutParams(lengthOfSide, lengthOfSide));

        // Whole seconds, truncated: 125900 ms gives 125 s, passed on as 2 minutes and 5 seconds.
        int durationSecite = video.mDurationInMilSecond / 1000;
        String durationStr = context.getResources().getString(com.talnenia.lively.R.string.time_video_size,
                durationSecite / 60, durationSecite % 60);
        holder.durationText.setText(durationStr);
        // Loaded through the animated helper from the local file URI.
        FrescoImageHelper.loadUriAnimated(Uri.fromFile(new File(video.mPath)), holder.thumbnail);
        return convertView;
    }

    final class ViewHolder {
        public SimpleDraweeView thumbnail;
        public TextView durationText;

        private ViewHolder() {
        }
    }
}
