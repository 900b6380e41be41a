/*
 * Connects ReorderMashupActivity's view fields and click methods to a root view and disconnects
 * them again. The constructor finds each required view by id, casts it to its field's type and
 * attaches debounced listeners that call addMore, doNext and exit. The clicked views are stored so
 * unbind can remove those listeners, then unbind clears every field it set. unbind works once; a
 * second call throws.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.gridview.ControlScrollView;
import com.talnenia.musically.customview.gridview.DragGridView;
import com.talnenia.musically.customview.slideshow.SlideShowBottomButton;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ReorderMashupActivity_ViewBinding<T extends ReorderMashupActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    private View addMoreView;
    private View nextButtonView;
    private View closeIconView;

    public ReorderMashupActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mLayoutTitleBar = Utils.findRequiredViewAsType(source, R.id.layout_title_bar, "field 'mLayoutTitleBar'", RelativeLayout.class);
        target.mReorderGridView = Utils.findRequiredViewAsType(source, R.id.draggable_gv, "field 'mReorderGridView'", DragGridView.class);
        target.mScroller = Utils.findRequiredViewAsType(source, R.id.scroller, "field 'mScroller'", ControlScrollView.class);
        // The add-more button is both a field and a click target, so it is found once and then
        // cast for the field.
        View add_more_button = Utils.findRequiredView(source, R.id.add_more_button, "field 'mAddMoreButton' and method 'addMore'");
        target.mAddMoreButton = Utils.castView(add_more_button, R.id.add_more_button, "field 'mAddMoreButton'", SlideShowBottomButton.class);
        addMoreView = add_more_button;
        add_more_button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addMore();
            }
        });
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
        target.mHintTextView = Utils.findRequiredViewAsType(source, R.id.hint_text_view, "field 'mHintTextView'", AvenirTextView.class);
        // The next button and close icon are looked up only to attach listeners; no field holds
        // them.
        View next_button = Utils.findRequiredView(source, R.id.next_button, "method 'doNext'");
        nextButtonView = next_button;
        next_button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doNext();
            }
        });
        View closeIcon = Utils.findRequiredView(source, R.id.closeIcon, "method 'exit'");
        closeIconView = closeIcon;
        closeIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exit();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind after the fields and listeners were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mLayoutTitleBar = null;
        target.mReorderGridView = null;
        target.mScroller = null;
        target.mAddMoreButton = null;
        target.mLoadingView = null;
        target.mHintTextView = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the
        // activity.
        addMoreView.setOnClickListener(null);
        addMoreView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        closeIconView.setOnClickListener(null);
        closeIconView = null;

        this.target = null;
    }
}
