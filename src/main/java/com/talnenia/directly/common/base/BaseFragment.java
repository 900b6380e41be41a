/*
 * Fragment base that reports PageTracker page entry and leave under its own page type, driven by
 * the user-visible hint and by resume and pause. userVisible records that the hint reported entry;
 * resumePending records that onPause left the page while visible, so the next onResume enters it
 * again. Every callback first runs the same guard.
 */
package com.talnenia.directly.common.base;

import android.support.v4.app.Fragment;

import app.media.EventIdBase;
import app.media.PageTracker;

public class BaseFragment extends Fragment {
    private boolean resumePending;
    private boolean userVisible;

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fragment tracks its page only when the host activity does not track its own.
        if ((getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getPageType() != EventIdBase.getEventIdBase()) || getPageType() == EventIdBase.getEventIdBase()) {
            return;
        }
        // Leave is reported only after a matching entry, so a false hint on a page never shown
        // reports nothing.
        if (isVisibleToUser) {
            this.userVisible = true;
            PageTracker.enterPage(getActivity(), getPageType());
        } else if (this.userVisible) {
            this.userVisible = false;
            PageTracker.leavePage(getActivity(), getPageType());
        }
    }

    public void onResume() {
        super.onResume();
        if ((getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getPageType() != EventIdBase.getEventIdBase()) || getPageType() == EventIdBase.getEventIdBase()) {
            return;
        }
        // Only a page left by onPause is re-entered here; a first resume relies on the hint
        // instead.
        if (this.resumePending) {
            this.resumePending = false;
            PageTracker.enterPage(getActivity(), getPageType());
        }
    }

    public void onPause() {
        super.onPause();
        if ((getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getPageType() != EventIdBase.getEventIdBase()) || getPageType() == EventIdBase.getEventIdBase()) {
            return;
        }
        if (this.userVisible) {
            this.resumePending = true;
            PageTracker.leavePage(getActivity(), getPageType());
        }
    }

    /**
     * With this default the guard always returns: a BaseActivity host with its own type fails the
     * first test, and otherwise this value equals the base value, so only subclasses that override
     * it are tracked.
     */
    protected int getPageType() {
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getPageType() : EventIdBase.getEventIdBase();
    }
}
