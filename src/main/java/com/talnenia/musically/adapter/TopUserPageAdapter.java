/*
 * A view pager whose pages are prepared list views, each paired with the list adapter at the same
 * index. setContent copies both lists. The pager then asks for pages by position: each page is
 * attached to the container, given its adapter and returned as its own key.
 */
package com.talnenia.musically.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.List;

public class TopUserPageAdapter extends PagerAdapter {

	/**
	 * Pages in pager order. Each index must have an entry in adapters, because instantiateItem
	 * reads both lists with the same position.
	 */
	private List<ListView> listViews = new LinkedList<ListView>();
	private List<BaseAdapter> adapters = new LinkedList<BaseAdapter>();
	
	/**
	 * Replaces the contents of both lists rather than keeping the caller's lists, so later changes
	 * to the arguments do not reach the pager.
	 */
	public void setContent(List<ListView> listViews, List<BaseAdapter> topUserExpPageAdapters){
		this.listViews.clear();
		this.listViews.addAll(listViews);
		
		this.adapters.clear();
		this.adapters.addAll(topUserExpPageAdapters);
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ListView itself, so an identity match is
		// enough here.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container,  int position,  Object object) {
		container.removeView(listViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {	
		ListView list = listViews.get(position);
		// Index 0 puts the page first among the container's children.
		container.addView(list,0);
		list.setAdapter(adapters.get(position));
		list.setTag(adapters);
		return list;
	}


}
