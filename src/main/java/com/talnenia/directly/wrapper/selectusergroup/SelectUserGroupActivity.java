/*
 * Hosts one selection fragment chosen by the fragment_mode intent extra and hands all intent
 * extras to it as arguments. onCreate sets the layout, attaches WindowResizeFixer, and adds the
 * fragment only on first creation; after a recreation the fragment manager restores the existing
 * one. finish swaps in a different exit animation for the home search mode.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.DefaultIconProvider;
import app.media.WindowResizeFixer;

public class SelectUserGroupActivity extends BaseActivity {
    private int fragmentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_activity_select_user_conversation);
        WindowResizeFixer.attach(SelectUserGroupActivity.this) ;
        // Reading the mode here as well lets finish see it even when showSelectedFragment is
        // skipped on recreation.
        fragmentMode = getIntent().getIntExtra("fragment_mode", -1);
        if (savedInstanceState == null) {
            showSelectedFragment();
        }
    }

    private void showSelectedFragment() {
        fragmentMode = getIntent().getIntExtra("fragment_mode", -1);
        Fragment fragment = null;
        // Modes 1 to 11 each map to a fragment; -1 for a missing extra, or any other value, adds
        // nothing and leaves the container empty.
        switch (fragmentMode) {
            case 1:
                fragment = new AddMemberFragment();
                break;
            case 2:
                fragment = new RemoveMemberFragment();
                break;
            case 3:
                fragment = new CreateSingleFragment();
                break;
            case 4:
                fragment = new CreateGroupFragment();
                break;
            case 5:
                fragment = new SelectMentionFragment();
                break;
            case 6:
                fragment = new SendToFragment();
                break;
            case 7:
                fragment = new ForwardFragment();
                break;
            case 8:
                fragment = new SelectVideoCallFragment();
                break;
            case 9:
                fragment = new HomeSearchFragment();
                break;
            case 10:
                fragment = new HomeSearchResultFragment();
                break;
            case 11:
                fragment = new CreateSquadFragment();
                break;
            default:
                break;
        }

        if (fragment != null) {
            // The fragments read keys such as members, groupId and EXTRA_WHITE_TITLE from these
            // arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // mode 9 is the home search screen
        if(DefaultIconProvider.isEnabled() && fragmentMode == 9) {
            // Called right after super.finish so that this transition replaces the default exit
            // animation.
            overridePendingTransition(R.anim.dialog_no_anim, R.anim.dialog_exit);
        }
    }
}
