/*
 * A title bar view that inflates its own layout holding a close icon, a title and a right-side
 * slot that can show text or an image. mRightImageRes, set by setTitleRightImageRes, decides which
 * right-side view the enable, disable and show calls act on: the text view when it is 0, the image
 * view otherwise. setOnRightClick attaches one listener to both right-side views, and the getters
 * hand out the bound views for further changes.
 */
package com.talnenia.musically.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.navigationbar.MuseTitleBarLayout;

import app.media.StringUtils2;

public class CommonTitleBar extends MuseTitleBarLayout {
    View mTitleBarView;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_title_content)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.iv_title_right)
    ImageView mIvTitleRight;
    private int mRightImageRes;

    public CommonTitleBar(Context context) {
        super(context);
        initView();
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with a null parent drops the layout root's own layout attributes, so addView
        // gives it this layout's default layout params.
        mTitleBarView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_titlebar, null);
        addView(mTitleBarView);
        // Binding has to follow addView, because ButterKnife looks the bound ids up in this view's
        // hierarchy.
        ButterKnife.bind(this);
    }

    public void setTitle(int stringId) {
        setTitle(getResources().getString(stringId));
    }

    public void setTitleResources(int title, int rightTitle) {
        setTitleAndRightTitle(getResources().getString(title), getResources().getString(rightTitle));
    }

    public void setTitle(CharSequence title) {
        setTitleAndRightTitle(title, null);
    }

    public void setTitleAndRightTitle(CharSequence title, CharSequence righttitle) {
        // When isEmptyText reports the right title empty, the text view is hidden; the main title
        // is set either way.
        if (StringUtils2.isEmptyText(righttitle)) {
            mTvTitleRight.setVisibility(GONE);
        } else {
            mTvTitleRight.setVisibility(VISIBLE);
            mTvTitleRight.setText(righttitle);
        }

        mTvTitle.setText(title);
    }

    public void setTitleRightImageRes(int res) {
        mRightImageRes = res;
        // A 0 id is still stored but leaves the image view's visibility and picture as they were,
        // and makes later enable, disable and show calls target the text view.
        if (mRightImageRes != 0) {
            mIvTitleRight.setVisibility(View.VISIBLE);
            mIvTitleRight.setImageResource(mRightImageRes);
        }
    }

    public void initStatusBarView() {
        mIvClose.setVisibility(GONE);
    }

    /**
     * 点击返回按钮的点击事件
     */
    public void setOnLeftClick(OnClickListener listener) {
        mIvClose.setOnClickListener(listener);
    }

    /**
     * 点击右上角title的点击事件.
     */
    public void setOnRightClick(OnClickListener listener) {
        mTvTitleRight.setOnClickListener(listener);
        mIvTitleRight.setOnClickListener(listener);
    }

    /**
     * 设置右上角Titlebar是否可用
     */
    public void disableRightTitle() {
        // Only one right-side view changes: e.g. after a nonzero image id the text view stays
        // enabled.
        if (mRightImageRes == 0) {
            mTvTitleRight.setEnabled(false);
        } else {
            mIvTitleRight.setEnabled(false);
        }
    }

    public void enableRightTitle() {
        if (mRightImageRes == 0) {
            mTvTitleRight.setEnabled(true);
        } else {
            mIvTitleRight.setEnabled(true);
        }
    }

    /**
     * 设置右上角Titlebar是否可见
     */
    public void hideRightTitle() {
        // Hides both views regardless of mRightImageRes; showRightTitle brings back only the one
        // it selects.
        mTvTitleRight.setVisibility(View.GONE);
        mIvTitleRight.setVisibility(View.GONE);
    }

    public void showRightTitle() {
        if (mRightImageRes == 0) {
            mTvTitleRight.setVisibility(View.VISIBLE);
        } else {
            mIvTitleRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取右上角Title的图标
     */
    public ImageView getRightTitleImage() {
        return mIvTitleRight;
    }

    public TextView getRightTitle() {
        return mTvTitleRight;
    }

    public TextView getTitle() {
        return mTvTitle;
    }

    public ImageView getLeftTltle() {
        return mIvClose;
    }

    public void hideContentView() {
        mTitleBarView.setVisibility(GONE);
    }

    public void setRightTitleStyle() {
        // setTextSize with a bare float uses scaled sp units.
        mTvTitleRight.setTextSize(17);
        if (mTvTitleRight instanceof FontableTextView) {
            ((FontableTextView) mTvTitleRight).setFontStyleType(1);
        }
    }
}
