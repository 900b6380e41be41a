/*
 * Shows one tag search result: the tag's name and a count of its musicals. Fields are bound inside
 * bind rather than in the constructors, so every bind call repeats the view lookup.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.StringUtils3;

public class TagResultDetailView extends RelativeLayout {

    @BindView(R.id.tx_tagname)
    FontableTextView txTagname;

    @BindView(R.id.tx_musnum)
    FontableTextView txMusnum;

    public TagResultDetailView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_searchtagdetail, this);
    }

    public TagResultDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_searchtagdetail, this);
    }

    public void bind(MusicalTag tag, boolean trending) {
        ButterKnife.bind(this);
        String tagName;
        // A non-empty display name is used first; otherwise the raw tag name is shown. For
        // example, an empty display name with tag name "Dance" gives "Dance".
        if (StringUtils3.isNotEmpty((CharSequence) tag.getDisplayName())) {
           tagName = tag.getDisplayName();
        } else {
            tagName = tag.getTagName();
        }
        // Trending results are lower-cased with the default locale, so "Dance" becomes "dance".
        if (trending) {
            txTagname.setText(tagName.toLowerCase());
        } else {
            txTagname.setText(tagName);
        }

        // The count and the localized musicals string are joined with one space; a count of 12
        // gives "12 " followed by that string.
        txMusnum.setText(tag.getMusicalCount() + " " + getContext().getString(R.string.musicals));
    }
}
