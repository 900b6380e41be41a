/*
 * Base for screens with a shared title bar. setupLayout, which runs early in
 * BaseFragmentActivity's onCreate, wraps the subclass layout from getLayoutId in a frame that
 * holds the title bar, a shadow view and a full-screen loading view, then binds those views with
 * ButterKnife. Title-bar clicks go to onBackClicked and onRightClicked unless hasCustomTitleBar
 * hides the bar's content. Edit texts registered through registerEditTexts have their keyboard
 * hidden when finish runs.
 */
package com.talnenia.musically.activity.base;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.AskQuestionActivity;
import com.talnenia.musically.activity.ChangePasswordActivity;
import com.talnenia.musically.activity.ImportPrivatesActivity;
import com.talnenia.musically.activity.ProfileEditActivity;
import com.talnenia.musically.activity.ProfileEditVideoActivity;
import com.talnenia.musically.activity.RecommendUsersActivity;
import com.talnenia.musically.activity.RegionActivity;
import com.talnenia.musically.activity.ReorderPrivatesActivity;
import com.talnenia.musically.activity.SecurityEmailActivity;
import com.talnenia.musically.activity.SlideShowActivity;
import com.talnenia.musically.activity.SwitchLanguageActivity;
import com.talnenia.musically.activity.VideoQualityActivity;
import com.talnenia.musically.component.CommonTitleBar;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;
import com.talnenia.musically.uikit.widget.MuseShadowView;

import java.util.LinkedList;

public abstract class BaseTitlebarFragmentActivity extends MusSwipeBackActivity {

    @BindView(R.id.ctb_title)
    public CommonTitleBar mCommonTitleBar;
    @BindView(R.id.vw_shadow)
    public MuseShadowView mShadowView;
    @BindView(R.id.loading_view)
    protected MusFullScreenLoadingView mLoadingView;
    /**
     * Filled by registerEditTexts and read in finish; stays null until the first registration that
     * holds at least one field.
     */
    private LinkedList<EditText> editTexts;

    @Override
    protected void setupLayout() {
        // getLayoutId is called during onCreate before initComponents and the later hooks, so it
        // cannot rely on state those hooks set.
        int layoutId = getLayoutId();

        setContentView(R.layout.activity_base_titlebar);
        ViewGroup container = (ViewGroup) findViewById(R.id.flt_main_container);
        // The listener returns true, so any touch that no child consumes is swallowed by the
        // container.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The subclass layout is inflated before ButterKnife.bind so bindings can find views from
        // both layouts; a missing required view makes binding throw.
        LayoutInflater.from(this).inflate(layoutId, container, true);
        ButterKnife.bind(this);


        // With a custom title bar the common bar's content is hidden and no click handlers are
        // set, so the bar never triggers onBackClicked or onRightClicked.
        if (hasCustomTitleBar()) {
            mCommonTitleBar.hideContentView();
        } else {
            mCommonTitleBar.setOnLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseTitlebarFragmentActivity.this.onBackClicked();
                }
            });
            mCommonTitleBar.setOnRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseTitlebarFragmentActivity.this.onRightClicked();
                }
            });
        }

        // The right-title style is applied for the activities listed in usesCustomTitleBar,
        // independently of hasCustomTitleBar.
        if (usesCustomTitleBar()) {
            applyTitleBarLayout();
        }
    }

    /**
     * Matches with instanceof, so subclasses of the listed activities match as well.
     */
    private boolean usesCustomTitleBar() {
        return this instanceof RegionActivity
                || this instanceof SlideShowActivity
                || this instanceof AskQuestionActivity
                || this instanceof ProfileEditActivity
                || this instanceof VideoQualityActivity
                || this instanceof SecurityEmailActivity
                || this instanceof RecommendUsersActivity
                || this instanceof ImportPrivatesActivity
                || this instanceof SwitchLanguageActivity
                || this instanceof ChangePasswordActivity
                || this instanceof ReorderPrivatesActivity
                || this instanceof ProfileEditVideoActivity;
    }

    protected boolean hasCustomTitleBar() {
        return false;
    }

    public void setTitleRes(int titleRes) {
        mCommonTitleBar.setTitle(titleRes);
    }

    public void setTitleText(String titleText) {
        mCommonTitleBar.setTitle(titleText);
    }

    public void setTitleBarButtons(int leftId, int rightId) {
        mCommonTitleBar.setTitleResources(leftId, rightId);
    }

    public void setTitleAndRightImage(String titleText, int rightId) {
        mCommonTitleBar.setTitle(titleText);
        mCommonTitleBar.setTitleRightImageRes(rightId);
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.show();
        }
    }

    /**
     * Does nothing by default; subclasses override it to handle the title bar's right click.
     */
    public void onRightClicked() {

    }

    public void hideFullScreenLoading() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    /**
     * These four methods act only on the right title: showLeftAction disables it, showRightAction
     * enables it, hideLeftAction hides it and hideRightAction shows it.
     */
    protected void showLeftAction() {
        mCommonTitleBar.disableRightTitle();
    }

    protected void showRightAction() {
        mCommonTitleBar.enableRightTitle();
    }

    protected void hideLeftAction() {
        mCommonTitleBar.hideRightTitle();
    }

    protected void hideRightAction() {
        mCommonTitleBar.showRightTitle();
    }

    /**
     * Default left-click action; finish also hides the keyboard for registered edit texts.
     */
    protected void onBackClicked() {
        finish();
    }

    /**
     * Layout resource inflated into the shared container; read once, in setupLayout.
     */
    protected abstract int getLayoutId();

    protected ImageView getLeftImageView() {
        return mCommonTitleBar.getLeftTltle();
    }

    protected void resetTitleBar() {
        mCommonTitleBar.initStatusBarView();
    }

    protected void setTitleBarVisible(boolean visible) {
        mCommonTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void hideShadow() {
        mShadowView.setVisibility(View.GONE);
    }

    protected void applyTitleBarLayout() {
        mCommonTitleBar.setRightTitleStyle();
    }

    /**
     * A null or empty array and null entries are ignored; a field registered twice is kept twice.
     */
    protected void registerEditTexts(EditText... targets) {
        if (targets != null && targets.length != 0) {
            if (editTexts == null) {
                editTexts = new LinkedList<>();
            }
            for (EditText editText : targets) {
                if (editText != null) {
                    editTexts.add(editText);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Keyboards are hidden before super.finish, while the fields can still supply their window
        // tokens.
        if (editTexts != null && !editTexts.isEmpty()) {
            for (EditText editText : editTexts) {
                if (editText != null) {
                    hideKeyboard(editText.getWindowToken());
                }
            }
        }
        super.finish();
    }
}
