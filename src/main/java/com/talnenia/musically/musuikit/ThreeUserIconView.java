/*
 * Inflates a layout holding three image views into this percent layout and fills them in order
 * with circular images loaded from a list of URLs. At most three entries are used.
 */
package com.talnenia.musically.musuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;

import app.media.ClickGuard;
import app.media.CollectionUtils;
import app.media.FrescoImageHelper;
import app.media.ScreenUtils;

public class ThreeUserIconView extends PercentRelativeLayout {

    private SimpleDraweeView firstIcon;

    private SimpleDraweeView secondIcon;

    private SimpleDraweeView thirdIcon;

    public ThreeUserIconView(Context context) {
        super(context);

        initViews(context);
    }

    public ThreeUserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public ThreeUserIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Passing this with attach set to true adds the inflated views as children, so the lookups
        // below find them.
        inflater.inflate(R.layout.view_three_user_icon, this, true);

        firstIcon = (SimpleDraweeView) findViewById(R.id.user_icon_first);
        secondIcon = (SimpleDraweeView) findViewById(R.id.user_icon_second);
        thirdIcon = (SimpleDraweeView) findViewById(R.id.user_icon_third);
    }

    /**
     * A null or empty list returns at once and leaves any earlier images in place; with fewer than
     * three URLs the remaining views keep whatever they showed before.
     */
    public void setUserIcons(ArrayList<String> iconUrls) {
        if (CollectionUtils.isEmpty(iconUrls)) {
            return;
        }

        SimpleDraweeView[] layouts = new SimpleDraweeView[]{firstIcon, secondIcon,
                thirdIcon};
        int iconsToBeSet = Math.min(iconUrls.size(), 3);
        for (int i = 0; i < iconsToBeSet; i++) {
            FrescoImageHelper.loadCircleImageWhenMeasured(iconUrls.get(i), layouts[i], -1, ScreenUtils.dpToPx(2));

            if (i > 0) {
                // Applied to the second and third views only; the first view is left out.
                ClickGuard.guard(1, new View[]{layouts[i]});
            }
        }


    }
}
