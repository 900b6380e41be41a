/*
 * Builds a fixed-height title bar with a text title, a close icon and an optional divider line.
 * The constructor reads the title text, the status-bar flag, the line flag and the colour style
 * from XML. It pads the top by the status bar height when asked, then inflates the layout and
 * binds its views through ButterKnife before styling them. onMeasure forces the height to the
 * title height plus that padding, and the close view finishes the hosting Activity.
 */
package com.talnenia.musically.customview.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import app.media.ClickGuard;

/**
 * Title Layout
 */
public class SimpleTitleLayout extends RelativeLayout {

    /**
     * Lets android:text be read from the same attribute set without a styleable of its own.
     */
    private static final int[] TITLE_ATTRS = new int[]{
            android.R.attr.text
    };
    private int titleHeight;
    private int statusBarHeight;
    private boolean fitStatusBar;
    private boolean showLine = true;
    private int titleStyle;
    /**
     * Values of the title style attribute; each picks the title colour and the close icon
     * drawable.
     */
    private static final int STYLE_TITLE_LIGHT = 0;
    private static final int STYLE_TITLE_DARK = 1;
    private static final int STYLE_TITLE_LIGHT_CLOSE = 2;
    private static final int STYLE_TITLE_DARK_CLOSE = 3;
    private CharSequence titleText;
    @BindView(R.id.layout_root)
    View mRootView;
    @BindView(R.id.title_text_view)
    AvenirTextView mTitleTextView;
    @BindView(R.id.iv_close)
    ImageView mCloseIcon;
    @BindView(R.id.view_line)
    View mLineView;

    public SimpleTitleLayout(Context context) {
        this(context, null);
    }

    public SimpleTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
        TypedArray textArray = context.obtainStyledAttributes(attrs, TITLE_ATTRS);
        titleText = textArray.getText(0);
        textArray.recycle();

        // indices into R.styleable.SimpleTitleLayout
        TypedArray styleArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleTitleLayout);
        // When the attributes are absent, fitStatusBar defaults to false and showLine to true.
        fitStatusBar = styleArray.getBoolean(1, fitStatusBar);
        showLine = styleArray.getBoolean(0, showLine);
        titleStyle = styleArray.getInteger(2, STYLE_TITLE_LIGHT);
        styleArray.recycle();
        // The status bar height is fixed here because both the top padding and the measured height
        // add it to the title height.
        statusBarHeight = fitStatusBar ? getStatusBarHeight() : 0;
        setPadding(0, statusBarHeight, 0, 0);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_simple_title, this);

        // Binding must follow inflation, because the bound views live in the inflated layout; the
        // fields stay null until then.
        ButterKnife.bind(this);
        setTitleText(titleText);
        // An unknown style value leaves the colours and icon as set by the layout.
        switch (titleStyle) {
            case STYLE_TITLE_LIGHT:
                mTitleTextView.setTextColor(Color.BLACK);
                mCloseIcon.setBackgroundResource(R.drawable.ic_exit_black);
                break;
            case STYLE_TITLE_DARK:
                mTitleTextView.setTextColor(Color.WHITE);
                mCloseIcon.setBackgroundResource(R.drawable.ic_exit_white);
                break;
            case STYLE_TITLE_LIGHT_CLOSE:
                mTitleTextView.setTextColor(Color.BLACK);
                mCloseIcon.setBackgroundResource(R.drawable.ic_cross_black);
                break;
            case STYLE_TITLE_DARK_CLOSE:
                mTitleTextView.setTextColor(Color.WHITE);
                mCloseIcon.setBackgroundResource(R.drawable.ic_cross_white);
                break;
            default:
                break;
        }
        mLineView.setVisibility(showLine ? VISIBLE : GONE);
    }

    public void setTitleText(CharSequence titleText) {
        // Null or empty text is ignored, keeping the layout's existing title.
        if (!TextUtils.isEmpty(titleText)) {
            mTitleTextView.setText(titleText);
        }
    }

    @OnClick(R.id.close_icon)
    public void clickCloseIcon(final View view) {
        ClickGuard.throttle(view);
        Context context = view.getContext();
        // Only an Activity context is finished; with any other context the click does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Sets the listener on the iv_close view, which is a different view from the close_icon view
     * that triggers clickCloseIcon.
     */
    public void setOnClickCloseListener(OnClickListener clickCloseListener) {
        mCloseIcon.setOnClickListener(clickCloseListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured height ignores the height spec: for example, a 144 px title with a 72 px
        // status bar measures 216 px tall, at the full width offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), titleHeight + statusBarHeight);
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Before KitKat this returns 0, so the bar gets no top padding even with fitStatusBar set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
