/*
 * Abstract empty-state panel that inflates a shared layout, asks the subclass which kind of empty
 * state it is and what text to show, and fills the layout from those answers. The kind selects the
 * icon added to the icon container: 0 a sad face, 1 a tag, 2 a music note, and no icon for any
 * other value. Both constructors run the same inflate-then-bind sequence.
 */
package com.talnenia.musically.musuikit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.ScreenUtils;

public abstract class MusEmptyView extends RelativeLayout {

    private ViewGroup iconContainer;
    private TextView emptyText;

    private int emptyType = 0;

    private String emptyStr = "";

    public MusEmptyView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view first because bindViews looks up its children by
        // id.
        inflater.inflate(R.layout.layout_mus_empty, this);

        bindViews();

    }

    public MusEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_mus_empty, this);

        bindViews();
    }

    public abstract int getCurrentEmptyType();

    public abstract String getmEmptyStr();

    private void bindViews() {
        iconContainer = (ViewGroup)findViewById(R.id.div_empty_icon_add);
        emptyText = (TextView)findViewById(R.id.tx_emptystr);

        // Both abstract methods are called from the superclass constructor, before any subclass
        // field initializer or constructor body runs. Implementations must therefore not read
        // subclass instance fields.
        emptyType = getCurrentEmptyType();

        emptyStr = getmEmptyStr();

        setupEmptyView();
    }

    /**
     * Pre-requisite: IconContainer
     *                EmptyText
     */
    private void setupEmptyView() {
        // The top padding is a tenth of the stored screen height, for example 192 px on a 1920 px
        // tall screen.
        setPadding(0, ScreenUtils.getStoredScreenHeight() / 10, 0, 0);

        emptyText.setText(emptyStr);
        emptyText.setTextColor(Color.parseColor("#CCCCCC"));

        switch (emptyType) {

            case 0:
                iconContainer.addView(getSearchPeopleIcon());
                break;

            case 1:
                iconContainer.addView(getSearchTagIcon());
                break;

            case 2:
                iconContainer.addView(getSearchTrackIcon());

        }
    }

    /**
     * Each icon gets fixed dp dimensions: 41 by 41 for the face, 40 by 43 for the note and 40 by
     * 37 for the tag.
     */
    private View getSearchPeopleIcon() {
        ImageView peopleIconAdd = new ImageView(getContext());
        peopleIconAdd.setImageDrawable(getResources().getDrawable(R.drawable.ic_face_sad));

        LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(41), ScreenUtils.dpToPx(41));
        peopleIconAdd.setLayoutParams(params);

        return peopleIconAdd;
    }

    private View getSearchTrackIcon() {
        ImageView trackIconAdd = new ImageView(getContext());
        trackIconAdd.setImageDrawable(getResources().getDrawable(R.drawable.ic_music));

        LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(43));
        trackIconAdd.setLayoutParams(params);

        return trackIconAdd;
    }

    private View getSearchTagIcon() {
        ImageView tagIconAdd = new ImageView(getContext());
        tagIconAdd.setImageDrawable(getResources().getDrawable(R.drawable.ic_tag));

        LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(37));
        tagIconAdd.setLayoutParams(params);

        return tagIconAdd;
    }

}
