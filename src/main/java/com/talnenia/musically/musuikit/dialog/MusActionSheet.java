/*
 * Shows a bottom sheet with two horizontal rows of action items, a divider and a cancel button. A
 * caller first calls initViews to inflate the layout and set up both lists, then setItems to
 * attach one ActionSheetAdapter per row, then show, which pins the window to the bottom at full
 * width. The sheet is the listener of both adapters, so a selection in either row dismisses it, as
 * do the cancel button and a tap outside.
 */
package com.talnenia.musically.musuikit.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.R;

import java.util.List;

import app.media.ActionItem;
import app.media.ActionSheetAdapter;
import app.media.CollectionUtils;
import app.media.ScreenUtils;
import app.media.SpacingItemDecoration;

public class MusActionSheet extends MusBaseDialog implements ActionSheetAdapter.ActionSheetListener {

    /**
     * All view and adapter fields are null until initViews and setItems have run.
     */
    private RecyclerView shareRecyclerView;
    private RecyclerView actionRecyclerView;
    private View divider;
    private View cancelButton;
    private ActionSheetAdapter shareAdapter;
    private ActionSheetAdapter actionAdapter;

    public MusActionSheet(Context context) {
        super(context, R.style.ColorFilterDialog);
    }

    @Override protected void onCreate(Bundle params) {
        super.onCreate(params);
    }

    /**
     * Must run before setItems, which uses the views found here. Each row gets its own
     * LinearLayoutManager because one manager cannot be attached to two RecyclerViews.
     */
    public void initViews() {
        setContentView(R.layout.layout_action_sheet);
        shareRecyclerView = (RecyclerView) findViewById(R.id.share_recycle_view);
        actionRecyclerView = (RecyclerView) findViewById(R.id.action_recycle_view);
        divider = findViewById(R.id.divider);
        cancelButton = findViewById(R.id.btn_cancel);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareRecyclerView.setLayoutManager(manager);
        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        actionRecyclerView.setLayoutManager(manager1);
        // Tapping outside the sheet cancels it.
        setCanceledOnTouchOutside(true);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Dismisses only while the sheet is shown.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * The first list fills the share row and the second list fills the action row. Both adapters
     * report back to this sheet through onItemSelected.
     */
    public void setItems(List<ActionItem> items,
                         List<ActionItem> shareItem,
                         MusIosDialog.OnItemClickListener listener,
                         Musical musical) {
        // Both adapters get the same listener and musical; only the item list differs between
        // them.
        shareAdapter = new ActionSheetAdapter(getContext(), items, listener, musical);
        shareAdapter.setListener(this);
        shareRecyclerView.setAdapter(shareAdapter);
        // Start and end of 14dp go to the base decoration, while the override below sets its own
        // left and right edges on the first and last item.
        shareRecyclerView.addItemDecoration(
            new EdgeSpacingDecoration(0, 0, ScreenUtils.dpToPx(14), ScreenUtils.dpToPx(14),
                shareAdapter));
        actionAdapter = new ActionSheetAdapter(getContext(), shareItem, listener, musical);
        actionAdapter.setListener(this);
        actionRecyclerView.setAdapter(actionAdapter);
        actionRecyclerView.addItemDecoration(
            new EdgeSpacingDecoration(0, 0, ScreenUtils.dpToPx(14), ScreenUtils.dpToPx(14),
                actionAdapter));
        // When the first list is empty, its row and the divider are both hidden. An empty second
        // list hides only its own row, so the divider stays.
        if (CollectionUtils.isEmpty(items)) {
            shareRecyclerView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (CollectionUtils.isEmpty(shareItem)) {
            actionRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override public void show() {
        // super.show() skips display when the context is no longer alive, but the window below is
        // still configured in that case.
        super.show();
        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height, with the decor padding removed above, make the sheet span
        // the window edge to edge at the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Whenever either adapter reports a selection, the sheet closes.
     */
    @Override public void onItemSelected() {
        dismiss();
    }

    /**
     * Adds a 16dp outer margin before the first item and after the last item of a row. In a row of
     * 5 items, position 0 gets a 16dp left edge and position 4 a 16dp right edge. A single item
     * gets both.
     */
    class EdgeSpacingDecoration extends SpacingItemDecoration {

        private int spacing = ScreenUtils.dpToPx(16);
        private ActionSheetAdapter adapter;

        EdgeSpacingDecoration(int top, int bottom, int start, int end, ActionSheetAdapter adapter) {
            super(top, bottom, start, end);
            this.adapter = adapter;
        }

        @Override public void applyOffsets(Rect outRect, int itemPosition) {
            if (itemPosition == 0) {
                outRect.left = spacing;
            }
            // The last position is adapter.getItemCount() - 1. When adapter is null, only the first-item rule
            // applies.
            if (adapter != null && itemPosition == adapter.getItemCount() - 1) {
                outRect.right = spacing;
            }
        }
    }
}
