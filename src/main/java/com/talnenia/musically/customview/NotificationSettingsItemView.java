/*
 * Shows one notification setting as a row: a label, up to three options (each a radio button with
 * a tick icon), and an optional extra view at the bottom. The constructors inflate the row layout
 * into this view and bind its children, so updateSetting can fill them from a
 * MusNotificationSettingsBean. updateSetting shows one option slot per available setting, ticks
 * the slot whose code matches the current setting, and installs click handlers. Those handlers
 * move the tick and report the chosen code to the given NotificationPriority listener. Two private
 * lookups turn the bean's name and each option code into localized strings.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.common.config.ConfigConstants;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirRadioButton;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.network.retrofitmodel.response.MusNotificationSettingsBean;

import java.util.List;

public class NotificationSettingsItemView extends LinearLayout {

    @BindView(R.id.tv_setting_name)
    AvenirTextView mTvSettingName;

    /**
     * Slot i has three parts: a container whose visibility shows or hides the slot, a tick icon
     * marking the current choice, and a radio button with the option label. Slots 1 to 3 take
     * indices 0 to 2 of the available settings.
     */
    @BindView(R.id.layout_option1)
    FrameLayout mLayoutOption1;
    @BindView(R.id.ic_item1)
    IconTextView mIcItem1;
    @BindView(R.id.cb_item1)
    AvenirRadioButton mCbItem1;

    @BindView(R.id.layout_option2)
    FrameLayout mLayoutOption2;
    @BindView(R.id.ic_item2)
    IconTextView mIcItem2;
    @BindView(R.id.cb_item2)
    AvenirRadioButton mCbItem2;


    @BindView(R.id.layout_option3)
    FrameLayout mLayoutOption3;
    @BindView(R.id.ic_item3)
    IconTextView mIcItem3;
    @BindView(R.id.cb_item3)
    AvenirRadioButton mCbItem3;

    /**
     * Shown or hidden only by the needToShowDefaultView flag at the end of updateSetting.
     */
    @BindView(R.id.default_view)
    View mDefaultView;


    /**
     * Both constructors end in initView, so the children exist as soon as the view is built.
     */
    public NotificationSettingsItemView(Context context) {
        super(context);
        initView();
    }

    public NotificationSettingsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the row layout with this view as parent, which attaches its children here. Binding
     * must come after inflation because the lookups search this view's children.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_push_notification_setting, this);
        ButterKnife.bind(this);
    }

    /**
     * Fills the row from the bean and replaces the click handlers, so it can be called again on a
     * recycled row: every visibility it touches is set on each call. The bean's name and
     * available-settings list are used without null checks. Example: available [1, 3] with setting
     * 3 shows slots 1 and 2, labels them from codes 1 and 3, and ticks slot 2. A later click on
     * slot 1 reports code 1.
     */
    public void updateSetting(MusNotificationSettingsBean musNotificationSettingsBean, boolean needToShowDefaultView, final ConfigConstants.NotificationConstants.NotificationPriority listener) {
        final String settingName = musNotificationSettingsBean.getName();
        int setting = musNotificationSettingsBean.getSetting();
        List<Integer> availableSettings = musNotificationSettingsBean.getAvailableSettings();

        mTvSettingName.setText(getSettingLabel(settingName));


        // The slot count follows the list size. An empty list, or one longer than three, falls to
        // default and hides every slot.
        switch (availableSettings.size()) {
            case 2:
                mLayoutOption1.setVisibility(View.VISIBLE);
                mLayoutOption2.setVisibility(View.VISIBLE);
                mLayoutOption3.setVisibility(View.GONE);

                mCbItem2.setText(getOptionLabel(availableSettings.get(1)));
                mCbItem1.setText(getOptionLabel(availableSettings.get(0)));
                break;
            case 3:

                mLayoutOption1.setVisibility(View.VISIBLE);
                mLayoutOption2.setVisibility(View.VISIBLE);
                mLayoutOption3.setVisibility(View.VISIBLE);

                mCbItem3.setText(getOptionLabel(availableSettings.get(2)));
                mCbItem2.setText(getOptionLabel(availableSettings.get(1)));
                mCbItem1.setText(getOptionLabel(availableSettings.get(0)));
                break;
            case 1:
                mLayoutOption1.setVisibility(View.VISIBLE);
                mLayoutOption2.setVisibility(View.GONE);
                mLayoutOption3.setVisibility(View.GONE);

                mCbItem1.setText(getOptionLabel(availableSettings.get(0)));
                break;
            default:
                mLayoutOption1.setVisibility(View.GONE);
                mLayoutOption2.setVisibility(View.GONE);
                mLayoutOption3.setVisibility(View.GONE);
                break;
        }

        // Each slot's code is -1 when the list has no entry at that index. The click handlers
        // below capture these finals, so each click reports the code its slot was labelled with.
        final int firstSetting = availableSettings.size() > 0 ? availableSettings.get(0) : -1;
        final int secondSetting = availableSettings.size() > 1 ? availableSettings.get(1) : -1;
        final int thirdSetting = availableSettings.size() > 2 ? availableSettings.get(2) : -1;


        // The tick goes on the first slot whose code equals the current setting. If none matches,
        // all three ticks are hidden. Only the icons are set here, not the radio buttons' checked
        // state.
        if (setting == firstSetting) {
            mIcItem1.setVisibility(View.VISIBLE);
            mIcItem2.setVisibility(View.GONE);
            mIcItem3.setVisibility(View.GONE);
        } else if (setting == secondSetting) {
            mIcItem2.setVisibility(View.VISIBLE);
            mIcItem1.setVisibility(View.GONE);
            mIcItem3.setVisibility(View.GONE);
        } else if (setting == thirdSetting) {
            mIcItem3.setVisibility(View.VISIBLE);
            mIcItem2.setVisibility(View.GONE);
            mIcItem1.setVisibility(View.GONE);
        } else {
            mIcItem1.setVisibility(View.GONE);
            mIcItem2.setVisibility(View.GONE);
            mIcItem3.setVisibility(View.GONE);
        }

        // Each handler checks its own radio button, clears the other two and moves the tick, so
        // the three buttons act as one group. The listener, which may be null, gets the setting
        // name and this slot's code.
        mCbItem1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbItem1.setChecked(true);
                mCbItem2.setChecked(false);
                mCbItem3.setChecked(false);

                mIcItem1.setVisibility(View.VISIBLE);
                mIcItem2.setVisibility(View.GONE);
                mIcItem3.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onValueChanged(settingName, firstSetting);
                }
            }
        });

        mCbItem2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbItem1.setChecked(false);
                mCbItem2.setChecked(true);
                mCbItem3.setChecked(false);

                mIcItem1.setVisibility(View.GONE);
                mIcItem2.setVisibility(View.VISIBLE);
                mIcItem3.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onValueChanged(settingName, secondSetting);
                }
            }
        });

        mCbItem3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbItem1.setChecked(false);
                mCbItem2.setChecked(false);
                mCbItem3.setChecked(true);

                mIcItem1.setVisibility(View.GONE);
                mIcItem2.setVisibility(View.GONE);
                mIcItem3.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onValueChanged(settingName, thirdSetting);
                }
            }
        });

        mDefaultView.setVisibility(needToShowDefaultView ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the bean's name to a label by exact, case-sensitive match against the listed codes. An
     * unknown name gives an empty label, and a null name throws NullPointerException from equals.
     */
    private String getSettingLabel(String itemName) {
        String settingName = "";
        if (itemName.equals("flw"))
            settingName = getContext().getString(R.string.setting_item_follow);
        else if (itemName.equals("lke"))
            settingName = getContext().getString(R.string.setting_item_like);
        else if (itemName.equals("cmt"))
            settingName = getContext().getString(R.string.setting_item_comment);
        else if (itemName.equals("isp"))
            settingName = getContext().getString(R.string.setting_item_inspire);
        else if (itemName.equals("akq"))
            settingName = getContext().getString(R.string.notification_status_asked_you_a_question);
        else if (itemName.equals("ros"))
            settingName = getContext().getString(R.string.remused_sound);
        else if (itemName.equals("mic"))
            settingName = getContext().getString(R.string.setting_item_comment_mention);
        else if (itemName.equals("mim"))
            settingName = getContext().getString(R.string.setting_item_musical_mention);
        else if (itemName.equals("ijp"))
            settingName = getContext().getString(R.string.setting_item_party_invite);
        else if (itemName.equals("jpt"))
            settingName = getContext().getString(R.string.setting_item_party_join);
        else if (itemName.equals("lop"))
            settingName = getContext().getString(R.string.setting_item_lively);

        return settingName;
    }

    /**
     * Only codes 1, 2, 3 and 5 have strings; any other code, such as 4, leaves the radio button
     * with an empty label.
     */
    private String getOptionLabel(int option) {
        String optionName = "";
        switch (option) {
            case 1:
                optionName = getContext().getString(R.string.everyone);
                break;
            case 2:
                optionName = getContext().getString(R.string.settings_friends);
                break;
            case 3:
                optionName = getContext().getString(R.string.off);
                break;
            case 5:
                optionName = getContext().getString(R.string.settings_watch);
        }
        return optionName;

    }

}
