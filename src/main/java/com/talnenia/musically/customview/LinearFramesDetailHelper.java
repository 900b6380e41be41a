/*
 * Pauses or resumes the frame animations of the LinearFramesDetailView rows currently attached to
 * a list, so only rows near the visible area keep playing.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.AbsListView;

import com.talnenia.musically.common.utils.ScreenUtils;
import com.talnenia.musically.customview.itemview.LinearFramesDetailView;

public class LinearFramesDetailHelper {

	/**
	 * 更新子view显示
	 * @param listView
	 * @param pause
	 */
	public static void updateFrames(AbsListView listView, boolean pause) {
		int count = listView.getChildCount();
		for(int i=0;i<count;i++) {
			View child = listView.getChildAt(i);
			if(child instanceof LinearFramesDetailView) {
				// When not pausing, a row plays only if its top lies within screenWidth*2/9
				// (integer math, 240 for a 1080 screen) of the list's top and bottom edges.
				if (pause) {
					((LinearFramesDetailView) child).pauseAnimation();
				} else {
					//只播放显示的图片
					if(child.getTop() < -ScreenUtils.getScreenWidth() * 2/9 || child.getTop() > listView.getHeight() - ScreenUtils.getScreenWidth() * 2/9) {
						((LinearFramesDetailView) child).pauseAnimation();
					} else {
						((LinearFramesDetailView) child).resumeAnimation();
					}
				}
			}
		}
	}

}
