/*
 * Shows musicals, looked up by id, in square thumbnail cells and tracks which ids the user has
 * checked. setItems resets the state to one unchecked flag per id. Every cell is bound with the
 * same checkedStates list, and its check callback comes back to onItemChecked. That method flips
 * the flag and adds the id to selectedItems or removes it, so getSelectedItems returns the ids in
 * the order they were checked.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talnenia.musically.customview.ImportThumbView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.DaoFactory;
import app.media.ScreenUtils;

public class ImportPrivatesAdapter extends MusListAdapter<Long> implements ImportThumbView.OnCheckListener {
	private List<Boolean> checkedStates = new ArrayList<>();
	private ArrayList<Long> selectedItems = new ArrayList<>();

	public ImportPrivatesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImportThumbView privateView;
		if (convertView == null) {
			privateView = new ImportThumbView(getAdapterContext());
			// Cell side is the parent width less 6dp, split four ways and truncated; if dpToPx(6)
			// gives 18, a 1080 wide parent yields (1080 - 18) / 4.0 = 265.5, so 265.
			int height = (int)((parent.getWidth()-ScreenUtils.dpToPx(6))/4.0);
			privateView.setLayoutParams(new AbsListView.LayoutParams(height, height));
			privateView.setOnCheckListener(this);
		} else {
			privateView = (ImportThumbView)convertView;
		}
		Long id = getItem(position);
		// The filter DAO is queried by id on every bind, and its result is handed to the cell
		// unchanged.
		Musical musical = DaoFactory.getFilterDao().findById(id);
		privateView.bindMusical(musical, position, checkedStates);
		return privateView;
	}

	@Override
	public void setItems(List<Long> items) {
		super.setItems(items);
		// Resets to one unchecked flag per item passed in, so flags line up with the positions of
		// these items.
		checkedStates.clear();
		selectedItems.clear();
		checkedStates.addAll(Collections.nCopies(items.size(), false));
	}

	@Override
	public void onItemChecked(int position) {
		// The position must be below the size of the list last passed to setItems, since only
		// those positions have a flag.
		checkedStates.set(position, !checkedStates.get(position));
		Long musical = getItems().get(position);
		if (checkedStates.get(position)) {
			// The contains check keeps an id from being listed twice.
			if (!selectedItems.contains(musical)) {
				selectedItems.add(musical);
			}
		} else {
			if (selectedItems.contains(musical)) {
				selectedItems.remove(musical);
			}
		}
	}

	public ArrayList<Long> getSelectedItems() {
		return selectedItems;
	}
}
