/*
 * Shows a row of up to three musicals as picture frames. Each frame has a tag and a champion
 * label, and the whole row is built from a layout inflated in the constructor. bindMusicals fills
 * the frames and tags from a list, stores the page index and shows only as many frame slots as the
 * list has entries. A click on a frame becomes an absolute item position, offset by that page
 * index, and is passed to the ItemClickListener. The in-profile flag is read only while binding,
 * so setIsInProfilePage must come before bindMusicals for the frames to see it.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import java.util.List;

import app.media.CollectionUtils;
import app.media.MusicalHelper;

public class LinearFramesDetailView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.tag_one)
    TextView tagOne;
    @BindView(R.id.tag_two)
    TextView tagTwo;
    @BindView(R.id.tag_three)
    TextView tagThree;


    @BindView(R.id.first_champion)
    AvenirTextView firstChampion;
    @BindView(R.id.second_champion)
    AvenirTextView secondChampion;
    @BindView(R.id.third_champion)
    AvenirTextView thirdChampion;

    @BindView(R.id.fimg_one)
    PicFrameDetailsView fimgOne;
    @BindView(R.id.fimg_two)
    PicFrameDetailsView fimgTwo;
    @BindView(R.id.fimg_three)
    PicFrameDetailsView fimgThree;

    @BindView(R.id.layout_first)
    RelativeLayout mLayoutFirst;
    @BindView(R.id.layout_second)
    RelativeLayout mLayoutSecond;
    @BindView(R.id.layout_third)
    RelativeLayout mLayoutThird;


    /**
     * Receives frame clicks; while it is null, onClick returns at once and clicks do nothing.
     */
    public ItemClickListener itemClickListener;

    /**
     * Row index set by the latest bindMusicals call and read by onClick to turn a frame slot into
     * a list position.
     */
    private int pageIndex = 0;
    private int type = 6;

    public LinearFramesDetailView(Context context) {
        super(context);
        initView();
    }

    public LinearFramesDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up required ids inside
     * the inflated layout and fails if they are absent. The three frames then get this view as
     * their click listener so onClick can tell them apart by id.
     */
    private void initView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.detailview_frames, this);
        ButterKnife.bind(this);
        fimgOne.setOnClickListener(this);
        fimgTwo.setOnClickListener(this);
        fimgThree.setOnClickListener(this);
    }

    /**
     * Binds entry i of the list to frame slot i. Entries after the third fall to the default
     * branch and are skipped. A null or empty list changes nothing, so the row keeps whatever it
     * showed before.
     */
    public void bindMusicals(List<Musical> musicals, int pageIndex, int musicalType, Long popularMusicalId) {

        this.pageIndex = pageIndex;

        if (!CollectionUtils.isEmpty(musicals)) {
            for (int i = 0; i < musicals.size(); i++) {
                Musical musical = musicals.get(i);
                // A missing entry stops binding and leaves the visibility of the rows untouched
                if (musical == null)
                    return;
                // The text returned by MusicalHelper.getDisplayText is used as the frame's image
                // url.
                String imageUrl = MusicalHelper.getDisplayText(musical);
                switch (i) {
                    case 0:
                        // The arguments map to the frame as follows: the local-or-private state
                        // becomes its private flag, musical type 1 marks a moment musical,
                        // inProfilePage switches on moment mode, and isQuestion selects the ask-me
                        // indicator.
                        fimgOne.setData(imageUrl, musical.isLocalOrPrivateOnline(), musical.getMusicalType() == 1, inProfilePage, musical.isQuestion());
                        bindTag(musicalType, popularMusicalId, musical, tagOne);
                        break;
                    case 1:
                        fimgTwo.setData(imageUrl, musical.isLocalOrPrivateOnline(), musical.getMusicalType() == 1, inProfilePage, musical.isQuestion());
                        bindTag(musicalType, popularMusicalId, musical, tagTwo);
                        break;
                    case 2:
                        fimgThree.setData(imageUrl, musical.isLocalOrPrivateOnline(), musical.getMusicalType() == 1, inProfilePage, musical.isQuestion());
                        bindTag(musicalType, popularMusicalId, musical, tagThree);
                        break;
                    default:
                        break;
                }
            }

            // Unused slots are set to INVISIBLE rather than GONE, so they keep their space and the
            // frames shown stay in place. For example, two musicals give first and second VISIBLE
            // and third INVISIBLE. For more than three entries, none of these branches match and
            // visibility is left as it was.
            if (musicals.size() == 1) {
                mLayoutFirst.setVisibility(VISIBLE);
                mLayoutSecond.setVisibility(INVISIBLE);
                mLayoutThird.setVisibility(INVISIBLE);
            }
            if (musicals.size() == 2) {
                mLayoutFirst.setVisibility(VISIBLE);
                mLayoutSecond.setVisibility(VISIBLE);
                mLayoutThird.setVisibility(INVISIBLE);
            }
            if (musicals.size() == 3) {
                mLayoutFirst.setVisibility(VISIBLE);
                mLayoutSecond.setVisibility(VISIBLE);
                mLayoutThird.setVisibility(VISIBLE);
            }

        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void pauseAnimation() {
        if (fimgOne != null) {
            fimgOne.pause();
        }
        if (fimgTwo != null) {
            fimgTwo.pause();
        }
        if (fimgThree != null) {
            fimgThree.pause();
        }
    }

    public void resumeAnimation() {
        if (fimgOne != null) {
            fimgOne.resume();
        }
        if (fimgTwo != null) {
            fimgTwo.resume();
        }
        if (fimgThree != null) {
            fimgThree.resume();
        }
    }

    /**
     * Read during bindMusicals and passed to each frame; changing it later does not alter frames
     * already bound.
     */
    private boolean inProfilePage = false;

    public void setIsInProfilePage(boolean isInProfilePage) {
        inProfilePage = isInProfilePage;
    }

    /**
     * Applies the visibility to the first min(musicalsSize, 3) champion labels, in slot order. A
     * size of zero or less changes nothing, and labels beyond the size keep their previous
     * visibility.
     */
    public void setChampionVisibility(int visibility, int musicalsSize) {
        if (musicalsSize == 1) {
            firstChampion.setVisibility(visibility);
        }
        if (musicalsSize == 2) {
            firstChampion.setVisibility(visibility);
            secondChampion.setVisibility(visibility);
        }

        if (musicalsSize >= 3) {
            firstChampion.setVisibility(visibility);
            secondChampion.setVisibility(visibility);
            thirdChampion.setVisibility(visibility);
        }
    }


    /**
     * The official tag is shown only when the musical's id is non-null and equals
     * popularMusicalId; a null popularMusicalId therefore always hides it. Hiding in the else
     * branch clears a tag left over from an earlier bind of the same view.
     */
    private void bindTag(int musicalType, Long popularMusicalId, Musical musical, TextView tvTag) {
        if (musical.getMusicalId() != null && musical.getMusicalId().equals(popularMusicalId)) {
            setOfficialTag(musicalType, tvTag);
        } else {
            tvTag.setVisibility(GONE);
        }

    }


    /**
     * Sets the official text and the red rounded background, then makes the tag visible.
     */
    public void setOfficialTag(int musicalType, TextView textView) {
        textView.setText(getContext().getString(R.string.official));
        textView.setBackgroundResource(R.drawable.bg_red_radius);
        textView.setVisibility(VISIBLE);
    }
    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }

        Context context = v.getContext();
        // Each row holds three frames, so the position is offset by the row index
        switch (v.getId()) {
            case R.id.fimg_one:
                itemClickListener.onItemClick(context, pageIndex * 3);
                break;
            case R.id.fimg_two:
                itemClickListener.onItemClick(context, pageIndex * 3 + 1);
                break;
            case R.id.fimg_three:
                itemClickListener.onItemClick(context, pageIndex * 3 + 2);
                break;
            default:
                break;
        }
    }


    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callback for frame clicks. It gets the clicked view's context and the absolute position
     * computed from the page index and the slot.
     */
    public interface ItemClickListener {

        public void onItemClick(Context context, int pos);
    }

}
