/*
 * Shows a pageable list of users fetched from getContactMusers and lets the user untick any of
 * them. The ticked users are bulk-followed, and the screen then routes on according to the sign-up
 * type passed in the intent. Pages of up to 50 users are fetched by cursor, and every user on a
 * page starts out selected in selectedUsers. The check listener, the refresh listener and
 * submitSelectedUsers all share that list. Phone verification results come back through
 * onActivityResult and go to the contact verifier.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.accountkit.AccountKitLoginResult;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.adapter.SocialMusersAdapter;
import com.talnenia.musically.customview.itemview.SocialMusersItemView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.ActivityResultRouter;
import app.media.RetrofitApiClient;
import app.media.ContactVerifier;
import app.media.ConfirmDialogHelper;
import app.media.MusDialogs;
import app.media.NetworkToastHelper;
import app.media.OnboardingSession;
import app.media.PhoneVerification;
import app.media.SimpleSubscriber;
import app.media.SocialRelations;

import rx.android.schedulers.AndroidSchedulers;

public class ShowContactsMusersActivity extends MusSwipeBackActivity {
    @BindView(R.id.follow_friends_pull_to_refresh_list_view)
    PullToRefreshListView mPullToRefreshListView;
    @BindView(R.id.loadingview)
    MuseCommonLoadingView mLoadingview;
    @BindView(R.id.btn_next)
    TextView mNextBtn;
    private SocialMusersAdapter adapter;
    private TextView fbFriendsCountView;
    private Button followAllButton;
    private View headView;

    /**
     * Created in onCreate after loading has started; onActivityResult checks it for null before
     * use.
     */
    private ContactVerifier accountKitHelper = null;
    /**
     * Read from the SIGN_UP_TYPE extra, or -1 when the extra is absent. It decides whether the SMS
     * provider check runs, and it is passed to ActivityResultRouter on every exit path.
     */
    private int signUpType;
    /**
     * Users to follow on submit. Every loaded user is added here, so all start selected, and the
     * check listener then removes or re-adds them.
     */
    private List<User> selectedUsers = new ArrayList<>();

    private SocialMusersItemView.OnUserCheckedListener itemCheckListener = new SocialMusersItemView.OnUserCheckedListener() {
        @Override
        public void onUserChecked(User user, boolean isChecked) {
            // Checking a user who is already in the list is ignored by the contains check, which
            // relies on User equality. Unchecking removes only the first matching entry.
            if(isChecked) {
                if(!selectedUsers.contains(user))
                    selectedUsers.add(user);
            }
            else {
                selectedUsers.remove(user);
            }
            // The same list goes back to the adapter after each change so the row check states
            // match the selection.
            adapter.setUsers(selectedUsers);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_musers);
        setPage(SPage.PAGE_CONTACTS_FRIENDS);
        // bind must follow setContentView so the annotated views exist. setupViews and
        // loadContacts need the bound views, so this order is required.
        ButterKnife.bind(this);
        signUpType = getIntent().getIntExtra("SIGN_UP_TYPE", -1);
        setupViews();
        loadContacts();
        accountKitHelper = new ContactVerifier(this, null, false);
        // With signUpType 4 the SMS provider check is skipped. Every other value, including the -1
        // default, runs it.
        if (signUpType != 4) {
            accountKitHelper.checkSmsProvider();
        }
    }

    private void setupViews() {
        adapter = new SocialMusersAdapter(this);
        adapter.setListener(itemCheckListener);
        headView = LayoutInflater.from(this).inflate(R.layout.layout_social_musers_headview, null, false);
        // The header is added before setAdapter, which older ListView versions require. It sits
        // above the user rows and holds a fixed title and a hidden follow-all button.
        mPullToRefreshListView.getRefreshableView().addHeaderView(headView);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(refreshListener);
        fbFriendsCountView = (TextView) headView.findViewById(R.id.tv_fb_friends_count);
        fbFriendsCountView.setText(getString(R.string.follow_contact_muser_title));
        followAllButton = (Button) headView.findViewById(R.id.btn_follow_all);
        followAllButton.setVisibility(View.GONE);

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSelectedUsers();
            }
        });
    }

    private void loadContacts() {
        mLoadingview.showLoading();
        // The cursor is the last loaded user's id, or 0 when the adapter is empty. For example, 50
        // users loaded with a last id of 9012 gives cursor 9012, and the request asks for the next
        // 50.
        Long cursor = 0L;
        if(!this.adapter.getItems().isEmpty()) {
            int size = this.adapter.getItems().size();
            cursor = this.adapter.getItems().get(size-1).getUserId();
        }
        // The cursor is handed to the subscriber so the response handler can tell through getArg
        // whether this was a first-page request. Results are observed on the main thread because
        // the handler updates views.
        addSubscription(RetrofitApiClient.getInstance().create(APIService.class).getContactMusers(cursor, 50).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(cursor) {
            public void handleResponse(MusResponse<List<UserBasicBean>> resp) {
                List<UserBasicBean> result = resp.getResult();
                mLoadingview.hideLoading();
                mPullToRefreshListView.onRefreshComplete();
                // An empty page, whether first or later, shows the empty-friends alert. Both
                // buttons submit the current selection, so the screen moves on either way.
                if (result.isEmpty()) {
                    MusDialogs.showEmptyFriendsAlert(ShowContactsMusersActivity.this, new ConfirmDialogHelper.ConfirmListener() {
                        @Override
                        public void onPositive() {
                            submitSelectedUsers();
                        }

                        @Override
                        public void onNegative() {
                            submitSelectedUsers();
                        }
                    });
                } else {
                    ArrayList<User> newFans = new ArrayList<>();
                    for (UserBasicBean mususerBean : result) {
                        newFans.add(User.fromUserBasicBean(mususerBean));
                    }
                    // the cursor passed in is 0 on the first page
                    if (getArg() != null && ((Long) getArg()) == 0L) {
                        // A first page replaces the items, and a later page is appended below the
                        // ones already shown.
                        adapter.setItems(newFans);
                    } else {
                        adapter.addAllItems(newFans);
                    }
                    // Every user on the page is preselected. addAll does no contains check, which
                    // is why onPullDownToRefresh clears the selection before it reloads.
                    selectedUsers.addAll(newFans);
                    adapter.setUsers(selectedUsers);

                }
            }

            @Override
            public void onNext(Object o) {
                handleResponse((MusResponse) o);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the spinner and the pull indicator stop. The list and the
                // selection keep their contents, and no retry is made.
                mLoadingview.hideLoading();
                mPullToRefreshListView.onRefreshComplete();
                e.printStackTrace();
            }
        }));
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Clearing the items makes the next loadContacts use cursor 0, and clearing the
            // selection keeps users from the old list out of the next submit.
            adapter.setItems(new ArrayList<User>());
            selectedUsers.clear();
            loadContacts();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            loadContacts();
        }

    };

    /**
     * Sends every selected id. unFollowingCount counts only users whose getSecret() is false;
     * e.g. 3 selected with one true gives 2.
     */
    private void submitSelectedUsers() {
        int unFollowingCount = 0;
        ArrayList<Long> selectedUserIds = new ArrayList<>();
        for (User user : selectedUsers) {
            if (!user.getSecret()) {
                unFollowingCount++;
            }
            selectedUserIds.add(user.getUserId());
        }
        // Routing happens on both success and error, so a failed follow request still takes the
        // user to the next step. The Boolean result is never inspected.
        addSubscription(SocialRelations.bulkFollowUsers(selectedUserIds, unFollowingCount).subscribe(new SimpleSubscriber() {
            public void handleFollowResult(Boolean result) {
                ActivityResultRouter.route(ShowContactsMusersActivity.this, signUpType);
            }

            @Override
            public void onNext(Object o) {
                handleFollowResult((Boolean) o);
            }

            @Override
            public void onError(Throwable e) {
                ActivityResultRouter.route(ShowContactsMusersActivity.this, signUpType);
            }
        }));

        //发送埋点
        OnboardingSession.attachToEvent(new SSystemEvent("USER_CLICK", "FIND_CONTACTS_NEXT")).putData("num_of_ppl", selectedUserIds.size()).send();
        // Both events are sent right after subscribing, without waiting for the follow result. The
        // first counts selected ids and this one counts all loaded users; for example, 12 selected
        // out of 50 loaded sends 12, then 50.
        OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "FIND_CONTACTS_NUM")).putData("num_of_ppl", adapter.getItems().size()).send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the phone verification request that carry data are handled here. All
        // others reach only the superclass.
        if (requestCode == PhoneVerification.REQUEST_CODE && data != null) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            // An error is shown as a toast with its type's message. Otherwise the access token
            // string, when present, is sent to the verifier. If neither holds, nothing happens.
            if (loginResult.getError() != null) {
                NetworkToastHelper.showToast(this, loginResult.getError().getErrorType().getMessage());
            } else if (loginResult.getAccessToken() != null && accountKitHelper != null) {
                accountKitHelper.verifyFacebookCode(loginResult.getAccessToken().getToken());
            }
        }
    }

}
