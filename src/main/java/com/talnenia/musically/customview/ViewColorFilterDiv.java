/*
 * Shows a horizontal list of colour filters with a title and a done button. setup must run first.
 * It builds the list with a FilterAdapter, records each chosen position and forwards it to the
 * type listener. It also makes the done button either notify the selection listener or, when none
 * is set, hide this view.
 */
package com.talnenia.musically.customview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;

import app.media.FilterAdapter;

public class ViewColorFilterDiv extends RelativeLayout
{

    @BindView(R.id.recycleview_choose)
    RecyclerView recycleviewChoose;
    @BindView(R.id.tx_effect_typename_h)
    TextView txEffectTypenameH;
    @BindView(R.id.btn_checked)
    View btnChecked;

    private FilterAdapter adapter;
    /**
     * Last position the adapter reported. It is 0 until a filter is selected.
     */
    private int selectedIndex = 0;
    private FilterSelectedListener filterSelectedListener;
    private TypeChooseListener typeChooseListener;

    /**
     * Selections reach typeChooseListener only in THUMBNAIL style. That is the initial value, and
     * nothing in this class assigns another.
     */
    private ItemClickStyle clickStyle = ItemClickStyle.THUMBNAIL;

    public ViewColorFilterDiv(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.div_preview_choose, this);
        ButterKnife.bind(this);
    }

    public ViewColorFilterDiv(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.div_preview_choose, this);
        ButterKnife.bind(this);
    }


    public void setup(String filterName)
    {
        txEffectTypenameH.setText(getResources().getString(R.string.tx_colormix));
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleviewChoose.setLayoutManager(wrapContentLinearLayoutManager);
        // The context must be an Activity because it is cast before being passed to FilterAdapter.
        // Any other context throws ClassCastException here.
        adapter = new FilterAdapter((Activity) getContext(), filterName);
        recycleviewChoose.setAdapter(adapter);
        adapter.setOnFilterSelectedListener(new FilterAdapter.OnFilterSelectedListener()
        {
            @Override
            public void onFilterSelected(int adapterPosition)
            {
                // The index is stored whether or not a listener is set, so it holds the latest
                // selection.
                selectedIndex = adapterPosition;
                if (clickStyle == ItemClickStyle.THUMBNAIL)
                {
                    if (typeChooseListener != null)
                    {
                        typeChooseListener.onTypeChosen(selectedIndex);
                    }
                }
            }
        });

        btnChecked.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a selection listener the done button only hides this panel. INVISIBLE
                // keeps the panel's space in the layout.
                if (filterSelectedListener == null)
                {
                    ViewColorFilterDiv.this.setVisibility(View.INVISIBLE);
                } else
                {
                    filterSelectedListener.onFilterSelected();
                }
            }
        });
    }

    /**
     * Listeners can be set before or after setup, because the click handlers read these fields
     * when they fire.
     */
    public void setOnVideoFilterSelectedListener(FilterSelectedListener listener)
    {
        this.filterSelectedListener = listener;
    }

    public void setOnTypeChooseListener(TypeChooseListener listener)
    {
        this.typeChooseListener = listener;
    }

    public View getBtnDone()
    {
        return btnChecked;
    }

    /**
     * How a tap on a filter is handled: in THUMBNAIL style each tap is forwarded to
     * typeChooseListener, in BTN_DONE style it is not.
     */
    public enum ItemClickStyle
    {
        THUMBNAIL, BTN_DONE
    }

    public interface FilterSelectedListener
    {
        void onFilterSelected();
    }

    public interface TypeChooseListener
    {
        void onTypeChosen(int selectedIndex);
    }
}
