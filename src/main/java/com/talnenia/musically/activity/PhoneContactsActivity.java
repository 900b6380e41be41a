/*
 * Shows the user's contacts as two kinds of rows: users returned by getContactMusers (status 0,
 * linked to a profile) and phone entries read from the device for inviting (status 1). Both lists
 * come from observables declared as fields. zip joins them, users first, when initComponents calls
 * usesCustomTitleBar, which shows the result or an empty tip. Tapping a status-0 row opens that
 * user's profile. When the current user has no phone number, a ContactVerifier is created and
 * later gets the token returned to onActivityResult.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.accountkit.AccountKitLoginResult;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.ContactsMusersAdapter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.postbody.ContactPutBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;

import java.util.ArrayList;
import java.util.List;

import app.media.SimpleSubscriber;
import app.media.CollectionUtils;
import app.media.StringUtils2;
import app.media.PhoneVerification;
import app.media.ContactVerifier;
import app.media.ContactUploadState;
import app.media.DaoFactory;
import app.media.NetworkToastHelper;
import app.media.RetrofitApiClient;
import app.media.AppNavigator;
import app.media.OnboardingSession;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class PhoneContactsActivity extends BaseTitlebarFragmentActivity {

    @BindView(R.id.list_view)
    PullToRefreshExpandHeadListView mListView;

    @BindView(R.id.tv_empty_tip)
    TextView mTvEmptyTip;

    private ContactsMusersAdapter contactsAdapter;

    private ContactVerifier inviteHelper;

    /**
     * Declared when the activity is constructed, but the request and the getString calls run only
     * on subscription. Each returned user becomes a status-0 row and is also written through the
     * resource DAO. A null result gives an empty list.
     */
    private Observable<List<ContactUploadState>> musersObservable = RetrofitApiClient.getInstance()
            .create(APIService.class)
            .getContactMusers(0l, 50).map(new Func1<MusResponse<List<UserBasicBean>>, List<ContactUploadState>>() {
                @Override
                public List<ContactUploadState> call(MusResponse<List<UserBasicBean>> musResponse) {
                    ArrayList<ContactUploadState> contactsList = new ArrayList<>();
                    if (musResponse.getResult() == null) {
                        return contactsList;
                    }
                    for (UserBasicBean userBasicBean : musResponse.getResult()) {
                        User user = User.fromUserBasicBean(userBasicBean);
                        ContactUploadState item = new ContactUploadState();
                        item.setToken(getString(R.string.your_friends_on_musically_upper_case));
                        item.setStatus(0);
                        item.setUser(user);
                        contactsList.add(item);

                        DaoFactory.getResourceDao().update(user);
                    }
                    return contactsList;
                }
            });

    /**
     * Reads id, display name and number from the phone contacts provider. subscribeOn moves the
     * query to the io scheduler.
     */
    private Observable<List<ContactUploadState>> invitesObservable = Observable.create(
            new Observable.OnSubscribe<List<ContactUploadState>>() {
                @Override
                public void call(Subscriber<? super List<ContactUploadState>> subscriber) {
                    String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

                    Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

                    List<ContactUploadState> inviteStates = new ArrayList<>();
                    // A null cursor still emits an empty list, so the zip can finish.
                    if (cursor == null) {
                        subscriber.onNext(inviteStates);
                        return;
                    } else {
                        if (cursor.moveToFirst()) {
                            // Each phone row becomes a status-1 row carrying a ContactPutBody with
                            // that row's name and number.
                            while (!cursor.isAfterLast()) {

                                ContactUploadState contactUploadState = new ContactUploadState();
                                ContactPutBody contactPutBody = new ContactPutBody();
                                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                contactPutBody.setName(name);
                                contactPutBody.setPhone(phone);
                                contactUploadState.setStatus(1);
                                contactUploadState.setToken(PhoneContactsActivity.this.getString(R.string.invite_to_musically_upper_case));
                                contactUploadState.setRequestBody(contactPutBody);
                                inviteStates.add(contactUploadState);
                                cursor.moveToNext();
                            }
                        }
                        // The cursor is closed before the list is emitted.
                        cursor.close();
                        subscriber.onNext(inviteStates);
                    }
                }
            }).subscribeOn(Schedulers.io());

    /**
     * Concatenates the two lists with users first: 2 users and 3 phone entries give 5 rows, with
     * the users at positions 0 and 1.
     */
    Observable<List<ContactUploadState>> contactsObservable = Observable.zip(musersObservable, invitesObservable, new Func2<List<ContactUploadState>, List<ContactUploadState>, List<ContactUploadState>>() {
        @Override
        public List<ContactUploadState> call(List<ContactUploadState> contactUploadStates, List<ContactUploadState> contactUploadStates2) {
            List<ContactUploadState> contactUploadStates3 = new ArrayList<>();
            contactUploadStates3.addAll(contactUploadStates);
            contactUploadStates3.addAll(contactUploadStates2);
            return contactUploadStates3;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_contacts;
    }

    @Override
    protected void initComponents() {
        setTitleRes(R.string.my_contacts);
        setPage(SPage.PAGE_FIND_FRIENDS_CONTACTS);
        setupListView();
        // Starts the combined load. It relies on setupListView having created the adapter.
        usesCustomTitleBar();

        User currentUser = DaoFactory.getResourceDao().getCurrentUser();
        // Only a logged-in user with a blank phone gets a verifier. Otherwise inviteHelper stays
        // null and onActivityResult ignores the token.
        if (currentUser != null && StringUtils2.isBlank(currentUser.getPhone())) {
            inviteHelper = new ContactVerifier(this, null, false);
            inviteHelper.checkSmsProvider();
        }
    }

    private void setupListView() {
        contactsAdapter = new ContactsMusersAdapter(this);
        mListView.getRefreshableView().setAdapter(contactsAdapter);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.getRefreshableView().setDrawingListUnderStickyHeader(true);
        mListView.getRefreshableView().setAreHeadersSticky(false);

        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps outside the item range; position is used directly as the item
                // index.
                if (position < 0 || position >= contactsAdapter.getItems().size()) {
                    return;
                }

                ContactUploadState contactUploadState = contactsAdapter.getItems().get(position);
                User user = null;

                // Only status-0 rows carry a user. Status-1 rows leave user null, so no profile
                // opens.
                switch (contactUploadState.getStatus()) {
                    case 0:
                        user = contactUploadState.getUser();
                        break;
                    case 1:
                        break;
                }

                if (user != null) {
                    AppNavigator.openProfile(PhoneContactsActivity.this, user.getUserId());
                }
            }
        });
    }

    public void usesCustomTitleBar() {
        mLoadingView.show();

        addSubscription(contactsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<ContactUploadState>>() {
                    @Override
                    public void onNext(List<ContactUploadState> contacts) {
                        mLoadingView.dismiss();

                        // An empty or null result hides the list and shows the empty tip.
                        if (CollectionUtils.isEmpty(contacts)) {
                            mListView.setVisibility(View.INVISIBLE);
                            mTvEmptyTip.setVisibility(View.VISIBLE);
                        } else {
                            mTvEmptyTip.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            contactsAdapter.setItems(contacts);
                        }
                        // Reports how many rows were shown, or 0 when the result is null.
                        OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "FIND_CONTACTS_NUM"))
                                .putData("num_of_ppl", contacts != null ? contacts.size() : 0)
                                .send();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mLoadingView.dismiss();
                        mListView.setVisibility(View.INVISIBLE);
                        mTvEmptyTip.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Lets the first onResume skip a redraw, since the data is loaded in initComponents. Later
     * resumes redraw the existing rows.
     */
    private boolean firstResumeDone = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResumeDone) {
            firstResumeDone = true;
        } else if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only PhoneVerification results. An error shows its message in a toast, and a
        // token is passed to the verifier if one exists.
        if (requestCode == PhoneVerification.REQUEST_CODE) {
            if (data != null) {
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult.getError() != null) {
                    NetworkToastHelper.showToast(this, loginResult.getError().getErrorType().getMessage());
                } else if (loginResult.getAccessToken() != null) {
                    if (inviteHelper != null) {
                        inviteHelper.verifyFacebookCode(loginResult.getAccessToken().getToken());
                    }
                }
            }
        }
    }

}
