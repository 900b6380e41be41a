/*
 * Binds MediaVideo items into square PhotoImportView cells, four per row across the parent, and
 * builds a new cell only when no recycled view is passed in.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talnenia.musically.activity.model.MediaVideo;
import com.talnenia.musically.customview.slideshow.PhotoImportView;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import app.media.ScreenUtils;

public class ImportSlideshowPhotoAdapter extends MusListAdapter<MediaVideo>{
	public ImportSlideshowPhotoAdapter(Context context) {
		super(context);
	}

	/**
	 * The width-derived value is used for both width and height to make the cell square, which is
	 * what the suppressed warning is about.
	 */
	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoImportView photoView;
		if(convertView == null){
			// For example, a 720 wide parent with dpToPx(6) returning 12 gives (720 - 12) / 4.0 =
			// 177.
			int height = (int) ((parent.getWidth() - ScreenUtils.dpToPx(6))/4.0);
			photoView = new PhotoImportView(parent.getContext());
			photoView.setLayoutParams(new AbsListView.LayoutParams(height, height));
		}else{
			photoView = (PhotoImportView)convertView;
		}
		photoView.bindVideo(getItem(position));
		return photoView;
	}
}
