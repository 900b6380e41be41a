/*
 * Subclass of TopThreeIconsView that supplies its own layout through getLayoutId. Its three bind
 * methods just pass their arguments to the parent unchanged. The one- and two-argument
 * constructors chain down to the three-argument one with a null attribute set and a style of zero.
 * Everything apart from the layout resource comes from the parent class.
 */
package com.talnenia.musically.customview.headview;

import android.content.Context;
import android.util.AttributeSet;

import com.talnenia.lively.leaderboard.view.TopThreeIconsView;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.musically.R;

import java.util.List;

public class MusTopThreeIconsView extends TopThreeIconsView {


    public MusTopThreeIconsView(Context context) {
        this(context, null);
    }

    public MusTopThreeIconsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MusTopThreeIconsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mus_layout_topthreeiconviews;
    }

    @Override
    public void bindUsers(List<LiveUser> users) {
        super.bindUsers(users);
    }

    @Override
    public void bindUserIds(List<Long> userIds, Object glideContext) {
        super.bindUserIds(userIds, glideContext);
    }

    @Override
    public void bindImageUris(List<String> imageUris) {
        super.bindImageUris(imageUris);
    }
}
