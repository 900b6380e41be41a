/*
 * Header row that shows a set of user icons and a one-line message about recent profile views,
 * built either from a SearchFilterBean or from values passed in directly. Each constructor
 * inflates the layout and runs ButterKnife, so both bound views exist before any bind method is
 * called. Tapping the row saves the current time in AppPrefs and then opens the screen given by
 * AppNavigator.openProfileViewers.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ThreeUserIconView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import java.util.ArrayList;

import app.media.AppPrefs;
import app.media.CustomTypefaceSpan;
import app.media.AppNavigator;
import app.media.SearchFilterBean;
import app.media.StringUtils2;
import app.media.TypefaceCache;

public class NotificationCheckMyProfileHeadView extends RelativeLayout {
    @BindView(R.id.message_user_icon)
    ThreeUserIconView mMessageUserIcon;
    @BindView(R.id.message_content)
    AvenirTextView msgContent;

    public NotificationCheckMyProfileHeadView(Context context) {
        super(context);
        initView();
    }

    public NotificationCheckMyProfileHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with this view as the root so the layout's views become its children. Binding must
     * come after inflation because the bound ids are looked up among those children.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_notification_headview_check_my_profile, this);
        ButterKnife.bind(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click time is stored before navigating.
                AppPrefs.getInstance().setCurrentTimestamp(System.currentTimeMillis());
                AppNavigator.openProfileViewers(getContext());
            }
        });
    }


    /**
     * A null bean is ignored, so the previous icons and text stay. getIndex() is read as the
     * recent view count and getSubtitle() as the first user's name.
     */
    public void bindNotification(SearchFilterBean searchFilterBean) {
        if (searchFilterBean == null) {
            return;
        }
        mMessageUserIcon.setUserIcons(searchFilterBean.getTags());
        int recentViewCount = searchFilterBean.getIndex();
        // With more than one view, the first name and the remaining count go into the string,
        // which is parsed as HTML. For example, index 4 shows the name plus 3.
        if (recentViewCount > 1) {
            msgContent.setText(Html.fromHtml(getResources().getString(R.string.notification_check_my_profile_count,
                    searchFilterBean.getSubtitle(), (recentViewCount - 1))));
        } else {
            String firstUserName = searchFilterBean.getSubtitle();
            // For a count of 0 or 1 with a blank name, no text is set and the old message stays.
            if (!StringUtils2.isBlank(firstUserName)) {

                String content = getResources().getString(R.string.notification_check_my_profile_yesterday, firstUserName);
                // The first occurrence of the name in the formatted string gives the range that is
                // styled in the regular typeface and the common_color_363636 color.
                int startindex = content.indexOf(firstUserName);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new CustomTypefaceSpan(TypefaceCache
                        .getInstance().getRegularTypeface(), true), startindex, startindex
                        + firstUserName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_363636)), startindex, startindex
                                + firstUserName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                msgContent.setText(spannableString);
            }
        }
    }

    /**
     * Sets the icons and message straight from the arguments. Unlike bindNotification, the count
     * is shown as given and is not reduced by one.
     */
    public void bindUsers(ArrayList<String> datas, String firstUserName, int recentViewCount) {
        mMessageUserIcon.setUserIcons(datas);
        msgContent.setText(Html.fromHtml(getResources().getString(R.string.notification_check_my_profile_count, firstUserName, recentViewCount)));
    }
}
