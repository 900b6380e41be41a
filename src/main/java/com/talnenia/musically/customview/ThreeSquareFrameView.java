/*
 * Shows up to three first-frame thumbnails from a list of Musical items, one per inflated frame
 * view, and hides any frame whose slot has no item. Each constructor inflates the layout into this
 * LinearLayout and binds the three frame fields, so setFrames works only after construction.
 * setFrames maps list positions 0, 1 and 2 to frames one, two and three, and bindFrame either
 * fills or hides each frame.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.itemview.PicFrameDetailsView;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.List;

/**
 * 显示最多3个视频首帧框的 View
 */
public class ThreeSquareFrameView extends LinearLayout {

    /**
     * Filled by ButterKnife from the inflated layout when initView runs.
     */
    @BindView(R.id.frame_one)
    PicFrameDetailsView mFrameOne;

    @BindView(R.id.frame_two)
    PicFrameDetailsView mFrameTwo;

    @BindView(R.id.frame_three)
    PicFrameDetailsView mFrameThree;

    public ThreeSquareFrameView(Context context) {
        super(context);
        initView();
    }

    public ThreeSquareFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThreeSquareFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this view as root adds the frames as children, and binding must follow it
     * because ButterKnife looks the frame ids up among those children.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_three_suqare_frame, this);
        ButterKnife.bind(this);
    }

    /**
     * The list must not be null because size() is called on it, and items past index 2 are
     * ignored. For example, a two-item list shows frames one and two and hides frame three, and an
     * empty list hides all three frames.
     */
    public void setFrames(List<Musical> musicals) {
        for (int i = 0; i < 3; i++) {
            Musical musical = null;
            // Slots past the end of the list keep a null musical, which bindFrame turns into a
            // hidden frame; a null entry inside the list hides its frame in the same way.
            if (i < musicals.size()) {
                musical = musicals.get(i);
            }

            switch (i) {
                case 0:
                    bindFrame(mFrameOne, musical);
                    break;
                case 1:
                    bindFrame(mFrameTwo, musical);
                    break;
                case 2:
                    bindFrame(mFrameThree, musical);
                    break;
            }
        }
    }

    /**
     * A non-null musical makes the frame visible and passes its first-frame URL and its flags,
     * with a type of 1 given as true and a fixed false as the fourth argument.
     */
    private void bindFrame(PicFrameDetailsView frameDetailsView, Musical musical) {
        if (musical != null) {
            frameDetailsView.setVisibility(VISIBLE);
            frameDetailsView.setData(musical.getFirstFrameURL(), musical.isLocalOnly(),
                    musical.getMusicalType() == 1, false,
                    musical.isQuestion());
        } else {
            frameDetailsView.setVisibility(GONE);
        }
    }
}
