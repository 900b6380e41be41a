/*
 * Shows one of several small labels over a musical item, picked by an integer type passed to
 * showLabelWithIcon, to which setLabelType and showLabel delegate with null content or icon. The
 * constructor inflates the label layout into this frame and binds the child views, so all label
 * calls depend on it having run. Each call first makes the view visible, then either hides it
 * (type -1) or shows one presentation: a red featured badge, a translucent recommend text, or an
 * icon-and-text row. The call also records which text view carries the label text, and
 * getCurrentSpanTextView returns it until the next call.
 */
package com.talnenia.musically.musicalshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.TransparentTextTextView;

import app.media.FrescoImageHelper;
import app.media.ScreenUtils;

/**
 * The bound fields stay null until ButterKnife.bind in the constructor fills them, so no label
 * method may run before construction ends.
 */
public class MusicalLabelView extends FrameLayout {
    @BindView(R.id.tx_isfeatured)
    TextView mFeaturedView;
    @BindView(R.id.tx_recommend)
    TransparentTextTextView mRecommendView;
    /**
     * Shown for types 2 to 5 alongside mLabelIcon and mLabelText, and hidden for types 0 and 1.
     */
    @BindView(R.id.tx_label)
    View mNewLabel;
    @BindView(R.id.label_icon)
    SimpleDraweeView mLabelIcon;
    @BindView(R.id.label_text)
    TextView mLabelText;
    /**
     * Null for types -1, 0 and any unknown type, mRecommendView for type 1 and mLabelText for
     * types 2 to 5; it is also null before the first label call.
     */
    private TextView currentSpanTextView;

    public MusicalLabelView(Context context) {
        this(context, null);
    }

    public MusicalLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicalLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before bind, because binding looks the child ids up in the views
        // that were just attached to this frame.
        LayoutInflater.from(context).inflate(R.layout.layout_musical_label, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Passes null content and no icon. Type 3 then shows empty text, so use showLabel
     * for that type.
     */
    public void setLabelType(int type) {
        showLabel(type, null);
    }

    public void showLabel(int type, String content) {
        showLabelWithIcon(type, content, null);
    }


    public void showLabelWithIcon(int type, String content, String iconUrl) {
        // Visibility is reset first so a view hidden by an earlier type -1 call comes back for
        // every other type; an unknown type only does this, and its children keep whatever the
        // previous call set.
        setVisibility(View.VISIBLE);
        // Cleared up front so only the branches that assign it report a text view.
        currentSpanTextView = null;
        switch (type) {
            case -1:
                setVisibility(View.GONE);
                break;
            case 3:
                mRecommendView.setVisibility(View.GONE);
                mFeaturedView.setVisibility(View.GONE);
                mNewLabel.setVisibility(View.VISIBLE);
                currentSpanTextView = mLabelText;
                // An empty or null iconUrl hides the icon instead of loading it, but both paddings
                // stay 7dp either way, unlike type 5.
                if (!TextUtils.isEmpty(iconUrl)) {
                    FrescoImageHelper.loadCircleImageKeepHierarchy(iconUrl, mLabelIcon);
                    mLabelIcon.setVisibility(View.VISIBLE);
                } else {
                    mLabelIcon.setVisibility(View.GONE);
                }
                // content is shown as is.
                mLabelText.setText(content);
                // Paddings are given in dp and converted so the gap scales with screen density.
                mNewLabel.setPadding(ScreenUtils.dpToPx(7), 0, 0, 0);
                mLabelText.setPadding(ScreenUtils.dpToPx(7), 0, 0, 0);
                break;
            // Content is ignored here; the badge always shows the fixed featured string.
            case 0://Featured
                mRecommendView.setVisibility(View.GONE);
                mFeaturedView.setVisibility(View.VISIBLE);
                mNewLabel.setVisibility(View.GONE);
                mFeaturedView.setBackgroundResource(R.drawable.bg_red_radius);
                mFeaturedView.setTextColor(getResources().getColor(R.color.white));
                mFeaturedView.setText(getResources().getString(R.string.featured));
                break;
            case 1:
                mFeaturedView.setVisibility(View.GONE);
                mRecommendView.setVisibility(View.VISIBLE);
                mNewLabel.setVisibility(View.GONE);
                currentSpanTextView = mRecommendView;
                mRecommendView.setBackgroundResource(R.drawable.bg_white_radius);
                mRecommendView.setTextColor(getResources().getColor(R.color.red));
                // Content may be null, which leaves the recommend text empty.
                mRecommendView.setText(content);
                mRecommendView.setVisibility(View.VISIBLE);
                mRecommendView.setAlpha(0.9F);
                break;
            case 2:
                mFeaturedView.setVisibility(View.GONE);
                mRecommendView.setVisibility(View.GONE);
                mNewLabel.setVisibility(View.VISIBLE);
                currentSpanTextView = mLabelText;
                // mLabelIcon is shared with types 3 and 5, which load round images, so circular
                // rounding is switched off here before the local drawable is set; a new
                // RoundingParams is made when the hierarchy has none, so the setter has an object
                // to work on.
                GenericDraweeHierarchy hierarchy = mLabelIcon.getHierarchy();
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                if(roundingParams == null){
                    roundingParams = new RoundingParams();
                }
                roundingParams.setRoundAsCircle(false);
                hierarchy.setRoundingParams(roundingParams);
                mLabelIcon.setActualImageResource(R.drawable.trending_icon);
                mLabelIcon.setVisibility(View.VISIBLE);
                mLabelText.setText(R.string.trending_str);
                mNewLabel.setPadding(ScreenUtils.dpToPx(3), 0, 0, 0);
                mLabelText.setPadding(ScreenUtils.dpToPx(3), 0, 0, 0);
                break;
            case 4:
                mFeaturedView.setVisibility(View.GONE);
                mRecommendView.setVisibility(View.GONE);
                mNewLabel.setVisibility(View.VISIBLE);
                // These are the locals declared in case 2, which share the switch block's scope
                // and are assigned fresh here.
                hierarchy = mLabelIcon.getHierarchy();
                roundingParams = hierarchy.getRoundingParams();
                if(roundingParams == null){
                    roundingParams = new RoundingParams();
                }
                roundingParams.setRoundAsCircle(false);
                hierarchy.setRoundingParams(roundingParams);
                mLabelIcon.setActualImageResource(R.drawable.private_icon);
                mLabelIcon.setVisibility(View.VISIBLE);
                mLabelText.setText(R.string.private_str);
                mNewLabel.setPadding(ScreenUtils.dpToPx(3), 0, 0, 0);
                mLabelText.setPadding(ScreenUtils.dpToPx(3), 0, 0, 0);
                currentSpanTextView = mLabelText;
                break;
            case 5:
                mRecommendView.setVisibility(View.GONE);
                mFeaturedView.setVisibility(View.GONE);
                mNewLabel.setVisibility(View.VISIBLE);
                currentSpanTextView = mLabelText;
                // Unlike type 3, a missing icon also drops the row's left padding. For example,
                // with iconUrl "" the icon is hidden, mNewLabel gets 0 left padding and only the
                // text keeps 7dp.
                if(!TextUtils.isEmpty(iconUrl)){
                    FrescoImageHelper.loadCircleImageKeepHierarchy(iconUrl, mLabelIcon);
                    mLabelIcon.setVisibility(View.VISIBLE);
                    mLabelText.setText(content);
                    mNewLabel.setPadding(ScreenUtils.dpToPx(7), 0, 0, 0);
                    mLabelText.setPadding(ScreenUtils.dpToPx(7), 0, 0, 0);
                }else{
                    mLabelIcon.setVisibility(View.GONE);
                    mLabelText.setText(content);
                    mNewLabel.setPadding(0, 0, 0, 0);
                    mLabelText.setPadding(ScreenUtils.dpToPx(7), 0, 0, 0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns null when the last call picked a type without label text, or when no label call has
     * run yet.
     */
    public TextView getCurrentSpanTextView() {
        return currentSpanTextView;
    }
}
