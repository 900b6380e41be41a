/*
 * Connects an EditVideoActivity to its layout through Butter Knife. The constructor looks up
 * eleven views in source and writes them into the activity's fields. It also wires five speed
 * buttons (epic, slow, normal, fast, lapse) to the activity's single onClick. unbind reverses this
 * by clearing target, nulling the fields and removing the five click listeners. It may be called
 * only once per binding; a second call throws.
 */
package com.talnenia.musically.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.SlideLinearLayout;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.musuikit.videoclipslider.RangeSlider;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public class EditVideoActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; unbind sets it to null, and that null also marks
     * the bindings as already cleared.
     */
    private EditVideoActivity target;

    /**
     * The five speed buttons have no fields on the activity, so their views are kept here only so
     * unbind can remove their click listeners.
     */
    private View viewBtnEpic;

    private View viewBtnNorm;

    private View viewBtnSlow;

    private View viewBtnFast;

    private View viewBtnLapse;

    public EditVideoActivity_ViewBinding(final EditVideoActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired lookup throws if the id is absent from source, and the quoted text
        // names the field in the error message. The AsType variant also checks the view's class,
        // while mCloseIcon and mVideoFrameView are bound as plain View.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.group_root_view, "field 'mRootView'", FrameLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideoView'", MusVideoView.class);
        target.mCloseIcon = Utils.findRequiredView(source, R.id.close_icon, "field 'mCloseIcon'");
        target.mBtnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'mBtnDone'", ImageView.class);
        target.mBtnRotate = Utils.findRequiredViewAsType(source, R.id.btn_rotate, "field 'mBtnRotate'", ImageView.class);
        target.mVideoFrameView = Utils.findRequiredView(source, R.id.video_frames, "field 'mVideoFrameView'");
        target.mSlideSpeed = Utils.findRequiredViewAsType(source, R.id.btn_speed, "field 'mSlideSpeed'", SlideLinearLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MusFullScreenLoadingView.class);
        target.mDurationText = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'mDurationText'", TextView.class);
        target.mCutVideoSlider = Utils.findRequiredViewAsType(source, R.id.range_slider, "field 'mCutVideoSlider'", RangeSlider.class);
        target.mCutVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.range_rv, "field 'mCutVideoRecyclerView'", RecyclerView.class);
        // All five buttons forward to the same target.onClick and pass the clicked view, so the
        // activity can tell them apart by id. The debouncing listener filters rapid repeat taps.
        view = Utils.findRequiredView(source, R.id.btn_epic, "method 'onClick'");
        viewBtnEpic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_slow, "method 'onClick'");
        viewBtnSlow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_norm, "method 'onClick'");
        viewBtnNorm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_fast, "method 'onClick'");
        viewBtnFast = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_lapse, "method 'onClick'");
        viewBtnLapse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local and nulling the field first makes a second unbind throw
        // instead of clearing everything twice.
        EditVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mVideoView = null;
        target.mCloseIcon = null;
        target.mBtnDone = null;
        target.mBtnRotate = null;
        target.mVideoFrameView = null;
        target.mSlideSpeed = null;
        target.mLoadingView = null;
        target.mDurationText = null;
        target.mCutVideoSlider = null;
        target.mCutVideoRecyclerView = null;

        // Detaching the listeners drops the anonymous listeners' references to the activity before
        // the held views are released.
        viewBtnEpic.setOnClickListener(null);
        viewBtnEpic = null;
        viewBtnSlow.setOnClickListener(null);
        viewBtnSlow = null;
        viewBtnNorm.setOnClickListener(null);
        viewBtnNorm = null;
        viewBtnFast.setOnClickListener(null);
        viewBtnFast = null;
        viewBtnLapse.setOnClickListener(null);
        viewBtnLapse = null;
    }
}
