/*
 * Shows MusicalBean items in square check cells and keeps the checked ones in the order they were
 * checked. Items arrive through addAllItems, which appends one unchecked flag per new item, so
 * flags stay aligned with positions as more items are added. Every cell reads the shared
 * checkedStates list and reports taps to onItemChecked. That method flips the flag and adds the
 * item to selectedItems or removes it.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talnenia.musically.customview.ImportThumbView;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.ScreenUtils;

public class MashUpAdapter  extends MusListAdapter<MusicalBean> implements ImportThumbView.OnCheckListener{
    private List<Boolean> checkedStates = new ArrayList<>();
    private ArrayList<MusicalBean> selectedItems = new ArrayList<>();

    public MashUpAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImportThumbView privateView;
        if (convertView == null) {
            privateView = new ImportThumbView(getAdapterContext());
            // A quarter of the screen width, rounded down, with no margin, e.g. 1080 >> 2 = 270.
            int height = ScreenUtils.getStoredScreenWidth() >> 2;
            privateView.setLayoutParams(new AbsListView.LayoutParams(height, height));
            privateView.setOnCheckListener(this);
        } else {
            privateView = (ImportThumbView) convertView;
        }
        MusicalBean item = getItem(position);
        // The cell looks up its own flag in the shared list by position.
        privateView.bindMusical(item, position, checkedStates);
        return privateView;
    }

    @Override
    public void addAllItems(List<MusicalBean> items) {
        super.addAllItems(items);
        // Flags are appended rather than reset, so the flag count follows the total number of
        // items added through this method.
        checkedStates.addAll(Collections.nCopies(items.size(), false));
    }

    /**
     * The checked musicals in the order they were checked.
     */
    public ArrayList<MusicalBean> getSelectedMusicals() {
        return selectedItems;
    }

    @Override
    public void onItemChecked(int position) {
        // The position must already have a flag, which addAllItems provides.
        checkedStates.set(position, !checkedStates.get(position));
        MusicalBean musical = getItems().get(position);
        if(checkedStates.get(position)){
            // contains and remove compare items with MusicalBean's equals, and the contains check
            // keeps an item from being listed twice.
            if(!selectedItems.contains(musical)){
                selectedItems.add(musical);
            }
        }else {
            if(selectedItems.contains(musical)){
                selectedItems.remove(musical);
            }
        }
    }


}
