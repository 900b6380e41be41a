/*
 * Lets the user pick people for a party invite or for a mention list: local and server search
 * results fill a list, and each pick adds a tag before the search box. selectedUsers holds the
 * picks, and selectedTagViews and tagViewUserMap tie each tag to its user. When a PARTY_ID extra
 * is present, Done sends the picked ids with inviteToParty. Otherwise Done writes the picks back
 * to MentionCache and returns RESULT_OK. Typing runs a local search on every change, and tapping
 * the list footer runs a server search for the same keyword.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.webelite.ion.IconView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.util.DensityUtil;
import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.SelectedPartyFriendAdapter;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.itemview.PartyFriendDetailView;
import app.media.DiscoverApi;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.DetectDeleteEditText;
import com.talnenia.musically.musuikit.customview.SimpleTextWatcher;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirButton;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import app.media.ErrorDialogs;
import app.media.FriendsManager;
import com.talnenia.musically.utils.MentionCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteFriendToPartyActivity extends BaseFragmentActivity implements MusIosDialog.OnItemSelectedListener {

    /**
     * Created in initViews, so it is non-null once onCreate has run, which onResume relies on.
     */
    private SelectedPartyFriendAdapter adapter;
    /**
     * The current picks; handle and userId identify a user across fresh search result objects.
     */
    private ArrayList<MentionUser> selectedUsers = new ArrayList<MentionUser>();
    /**
     * Tag views in the order they were added, so removeLastSelected can take the last one.
     */
    private ArrayList<TextView> selectedTagViews = new ArrayList<TextView>();
    private HashMap<TextView, MentionUser> tagViewUserMap = new HashMap<TextView, MentionUser>();
    /**
     * The tag highlighted by a tap, or null; backspace removes this tag before any other.
     */
    private TextView selectedTagView;
    private String currentUserId;
    private String searchKeyword = "";
    /**
     * Stays null without a PARTY_ID extra, and doneClickListener uses that null to choose mention
     * mode.
     */
    private Long partyId = null;

    private Subscription searchSubscription;
    /**
     * Tapping it runs the server search; footerHidden records whether it is currently detached
     * from the list.
     */
    private View footerView;
    private boolean footerHidden = false;

    @BindView(R.id.select_container)
    LinearLayout mSelectContainerView;
    @BindView(R.id.horizontal_scroll)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.titleDiv)
    RelativeLayout mTitleDiv;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.layout_empty)
    View mEmptyView;
    @BindView(R.id.edit_input)
    DetectDeleteEditText mSearchInputView;
    @BindView(R.id.close_icon)
    IconView mCloseIcon;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.done_button)
    AvenirButton mButtonDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_to_party);
        ButterKnife.bind(this);
        // Sent as the user id argument of every DiscoverApi.findUsers call.
        currentUserId = DiscoverNavigator.getFindUserUrl();
        // Must run before initViews, which creates a tag for each user this call copies from
        // MentionCache into selectedUsers.
        hideLoading();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the local results only when the list is empty, so a resume keeps the results
        // already shown.
        if (adapter.getItems().size() == 0) {
            searchFriends();
        }
    }

    private void hideLoading(){
        Intent intent = getIntent();
        if(intent.hasExtra("PARTY_ID")) {
            // hasExtra was checked, so the 0 default is not used; clearing MentionCache means a
            // party invite starts with no picks.
            partyId = intent.getLongExtra("PARTY_ID", 0l);
            //clear mentioncache when invite people to party
            MentionCache.clearMentions();
        } else {
            selectedUsers.addAll(MentionCache.getMentionUsers());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same leave check as the close icon.
        confirmExit();
    }

    @Override
    public void onItemSelected(int group, int type, Object data) {
        switch (type){
            // 35 is the single item confirmExit puts in its dialog, so choosing it closes the
            // screen.
            case 35:
                finish();
                break;
            default:;
        }
    }

    private void confirmExit() {
        // Compares counts only: with a party id the cache was cleared, so any pick brings up the
        // dialog, while an unchanged count closes the screen at once.
        if(selectedUsers.size() != MentionCache.getMentionUsers().size()){
            List<Integer> dialogArray = new LinkedList<Integer>();
            dialogArray.add(35);
            MusDialogs.createIosDialog(this, null, this, "",
                    0,dialogArray)
                    .create();
        } else {
            finish();
        }
    }

    private void initViews() {
        setTitlePaddingForAPi19_Plus(mTitleDiv);
        mSearchInputView.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the reset to "" in selectUser, runs a new local search.
                searchKeyword = s.toString();
                searchFriends();
            }
        });
        mSearchInputView.setBackSpaceListener(new DetectDeleteEditText.BackSpaceListener() {

            @Override
            public void onBackSpace() {
                // The input reports backspace here, and the press removes a tag rather than text.
                removeLastSelected();
            }

            @Override
            public void onBackSpaceEmpty() {
            }
        });

        footerView = getLayoutInflater().inflate(R.layout.layout_listview_footer,null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchUsers(searchKeyword);
            }
        });
        adapter = new SelectedPartyFriendAdapter(this);
        adapter.setListener(new PartyFriendDetailView.OnSelectListener() {
            @Override
            public void onSelected(MentionUser user) {
                toggleSelect(user);
            }
        });
        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    // 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so a finger drag on the list
                    // closes the keyboard.
                    case 1:
                        hideKeyboard(mListView.getWindowToken());
                        break;
                    default:;

                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        mCloseIcon.setOnClickListener(closeClickListener);
        mButtonDone.setOnClickListener(doneClickListener);
        // Recreates tags for picks copied from MentionCache; views must already be bound.
        for (MentionUser user : selectedUsers) {
            selectUser(user);
        }
    }

    private void toggleSelect(MentionUser user) {
        // The flag's current value decides the branch: true adds a tag and a pick, false removes
        // them.
        boolean selected = user.isSelectToParty();
        if (selected) {
            selectUser(user);
        } else {
            deselectUser(user);
        }
        updateDoneButton();
    }

    /**
     * Server search: hides the keyboard and the empty view, shows the spinner, and handles the
     * reply on the main thread.
     */
    private void searchUsers(String keyWord) {
        hideKeyboard(mSearchInputView.getWindowToken());
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.show();

        DiscoverApi.findUsers(DiscoverNavigator.findUserResult().getBaseUrl(), currentUserId, keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleSearchResponse((MusResponse) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("ZLOVE", "invite friend find user error --- " + e.toString());
                        // The view can be unbound if the reply arrives after the screen is gone.
                        if (mLoadingView != null) {
                            mLoadingView.reset();
                        }
                        ErrorDialogs.showThrowableError(InviteFriendToPartyActivity.this, e);
                    }

                    public void handleSearchResponse(MusResponse<DiscoverPageBean<User>> res) {
                        if (!res.isSuccess()) {
                            showResponseError(res);
                        } else {
                            handleSearchResult(res.getResult());
                        }
                    }
                });

        // Also starts a friends reload when FriendsManager wants one and none is running.
        if (FriendsManager.getInstance().shouldRefresh()
                && !FriendsManager.getInstance().isLoading()) {
            FriendsManager.getInstance().loadFriends();
        }
    }

    /**
     * Turns server users into MentionUsers, marks those whose handle matches a pick so their rows
     * show as selected, and scrolls to the top.
     */
    private void handleSearchResult(DiscoverPageBean<User> result) {
        if (mLoadingView != null) {
            mLoadingView.reset();
        }

        if (mListView != null) {
            List<User> dataList = result.getList();
            if (dataList.size() > 0) {
                mLoadingView.setResultTextColor(Color.WHITE);
                List<MentionUser> users = new ArrayList<MentionUser>();
                for(User user : dataList){
                    users.add(MentionUser.fromUser(user));
                }
                //mark users that are already selected
                for(MentionUser mentionUser : users){
                    List<MentionUser> mentioncache = selectedUsers;
                    for (MentionUser user : mentioncache) {
                        if(mentionUser.getHandle().equals(user.getHandle())){
                            mentionUser.setSelectToParty(true);
                            break;
                        }
                    }
                }

                adapter.setItems(users);
                adapter.notifyDataSetChanged();
                mListView.requestFocusFromTouch();
                mListView.setSelection(0);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                adapter.setItems(new ArrayList<MentionUser>());
            }
            // After a server search the footer goes away in both branches, and the next local
            // search adds it back.
            mListView.removeFooterView(footerView);
            footerHidden = true;
        }
    }

    /**
     * Local search for searchKeyword. Unsubscribing the last search first stops an older keyword's
     * results from replacing newer ones.
     */
    private void searchFriends(){
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // The copy is taken on the main thread because emitUsers runs on an io thread while
        // selectedUsers can still change.
        final List<MentionUser> selectedSnapshot = new ArrayList<MentionUser>(selectedUsers);
        searchSubscription = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                emitUsers((Subscriber<? super List<MentionUser>>) subscriber);
            }

            public void emitUsers(Subscriber<? super List<MentionUser>> subscriber) {
                List<MentionUser> users =
                        ServiceLocator.getMusicalService().searchMentionUsersByWeight(searchKeyword);
                //mark users that are already selected
                for(MentionUser mentionUser : users){
                    for (MentionUser user : selectedSnapshot) {
                        if(mentionUser.getHandle().equals(user.getHandle())){
                            mentionUser.setSelectToParty(true);
                            break;
                        }
                    }
                }

                // Emits one list and never calls onCompleted.
                subscriber.onNext(users);
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleUsers((List<MentionUser>) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }


                    public void handleUsers(List<MentionUser> users) {
                        // With no results and a non-blank keyword the list stays visible, so the
                        // footer can still start a server search.
                        if (users != null && users.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            mEmptyView.setVisibility(View.GONE);
                            adapter.setItems(users);
                        } else {
                            if (!StringUtils.isBlank(searchKeyword)) {
                                mListView.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                mListView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                            adapter.setItems(new ArrayList<MentionUser>());
                        }
                        // Reattaches the footer after a server search or a blank keyword removed
                        // it.
                        if(footerHidden){
                            footerHidden = false;
                            mListView.addFooterView(footerView);
                        }

                        // A blank keyword never shows the footer, so a server search only runs for
                        // some text.
                        if (StringUtils.isBlank(searchKeyword)) {
                            mListView.removeFooterView(footerView);
                            footerHidden = true;
                        }
                    }
                });

    }
    /**
     * Adds a tag and a pick unless a tag with this handle exists, and clears any typed text so the
     * list goes back to the full local search.
     */
    private void selectUser(MentionUser user) {
        for (TextView prevSelected : selectedTagViews) {
            if (user.getHandle().equals(prevSelected.getText())) {
                return;
            }
        }
        // Taking the input out and adding it back keeps it after the newest tag.
        mSelectContainerView.removeView(mSearchInputView);
        TextView tagView = createTagView(user.getHandle());
        mSelectContainerView.addView(tagView);
        mSelectContainerView.addView(mSearchInputView);
        tagView.setPadding(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 5), DensityUtil
                .dip2px(this, 6), DensityUtil.dip2px(this, 5));
        tagViewUserMap.put(tagView, user);
        boolean needAdd = true;
        // Compares by userId, so a user already in selectedUsers, such as one seeded from
        // MentionCache, is not added twice.
        for(MentionUser hasSelecotd : selectedUsers){
            needAdd = hasSelecotd.getUserId().equals(user.getUserId()) ? false:needAdd;
        }

        if(needAdd){
            selectedUsers.add(user);
        }

        updateDoneButton();
        scrollToView(tagView);
        if (StringHelper.isNotBlank(mSearchInputView.getText().toString())) {
            mSearchInputView.setText("");
            searchFriends();
        }
    }

    /**
     * Sums the widths of the children before tagView. With tags of 80 and 60 pixels before it, the
     * view scrolls to x = 140. Margins are not counted.
     */
    private void scrollToView(TextView tagView) {
        int width = 0;
        int tagCount = ((LinearLayout) mHorizontalScrollView.getChildAt(0)).getChildCount();
        for (int i = 0; i < tagCount; i++) {
            View childTagView = ((LinearLayout) mHorizontalScrollView.getChildAt(0)).getChildAt(i);
            if (childTagView == tagView) {
                break;
            }
            width += childTagView.getWidth();
        }
        mHorizontalScrollView.scrollTo(width, 0);
    }

    private TextView createTagView(String tagText) {
        final TextView tagView = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtil.dip2px(this, 4);
        lp.rightMargin = DensityUtil.dip2px(this, 4);
        tagView.setLayoutParams(lp);
        tagView.setBackgroundColor(getResources().getColor(R.color.color_invite_friend_bg));
        tagView.setTextColor(getResources().getColor(R.color.color_normal_search_server));
        tagView.setText(tagText);
        tagView.setTextSize(13);
        // A tap highlights this tag and restores the colours of any previous one. A second tap on
        // the same tag clears the highlight.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTagView != tagView) {
                    tagView.setBackgroundColor(getResources().getColor(R.color
                            .color_normal_search_server));
                    tagView.setTextColor(getResources().getColor(R.color.color_white));
                    if (selectedTagView != null) {
                        selectedTagView.setBackgroundColor(getResources().getColor(R.color
                                .color_invite_friend_bg));
                        selectedTagView.setTextColor(getResources().getColor(R.color
                                .color_normal_search_server));
                    }
                    selectedTagView = tagView;
                } else {
                    selectedTagView.setBackgroundColor(getResources().getColor(R.color
                            .color_invite_friend_bg));
                    selectedTagView.setTextColor(getResources().getColor(R.color
                            .color_normal_search_server));
                    selectedTagView = null;
                }
            }
        });
        // Every tag created is recorded here, so selectUser's duplicate check and the backspace
        // removal see it.
        selectedTagViews.add(tagView);
        return tagView;
    }

    /**
     * Removes the highlighted tag if there is one, otherwise the newest. It also clears the user's
     * flag and refreshes the adapter so the row shows as unselected.
     */
    private void removeLastSelected() {
        MentionUser removeUser = null;
        if (selectedTagView != null) {
            selectedTagViews.remove(selectedTagView);
            mSelectContainerView.removeView(selectedTagView);
            removeUser = tagViewUserMap.get(selectedTagView);
            selectedTagView = null;
        } else {
            if (selectedTagViews.size() > 0) {
                TextView tagView = selectedTagViews.get(selectedTagViews.size() - 1);
                mSelectContainerView.removeView(tagView);
                selectedTagViews.remove(tagView);
                removeUser = tagViewUserMap.get(tagView);
            }
        }

        if (removeUser != null) {
            removeUser.setSelectToParty(false);
            selectedUsers.remove(removeUser);
            updateDoneButton();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the tag whose text equals the handle and removes it with its map entry and the
     * matching pick.
     */
    private void deselectUser(MentionUser user) {
        for (TextView prevSelected : selectedTagViews) {
            if (!user.getHandle().equals(prevSelected.getText())) {
                continue;
            }

            selectedTagViews.remove(prevSelected);
            mSelectContainerView.removeView(prevSelected);
            tagViewUserMap.remove(prevSelected);
            MentionUser removeUser = null;
            for (MentionUser tempUser : selectedUsers) {
                if(tempUser.getUserId().equals(user.getUserId())){
                    removeUser = tempUser;
                }
            }
            selectedUsers.remove(removeUser);
            updateDoneButton();
            // Leaving the loop right after removing from selectedTagViews keeps the for-each
            // iterator from going on over the changed list.
            break;
        }
    }
    private void inviteUsers(){
        ArrayList<Long> ids = new ArrayList<Long>();
        for (MentionUser user : selectedUsers) {
            ids.add(user.getUserId());
        }
        // With no picks Done just closes, without a network call.
        if (ids.isEmpty()) {
            finish();
        } else {
            RetrofitManager.getInstance().create(APIService.class).inviteToParty(partyId, ids)
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object object) {
                            // The reply body is not checked: success, failure and error all close
                            // the screen.
                            handleInviteResponse((MusResponse<String>) object);
                        }

                        @Override
                        public void onError(Throwable e) {
                            finish();
                        }

                        public void handleInviteResponse(MusResponse<String> res) {
                            finish();
                        }
                    });
        }
    }

    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a party id the picks go back to the caller through MentionCache, marked
            // RESULT_OK.
            if(partyId == null){
                MentionCache.setMentionUsers(selectedUsers);
                setResult(RESULT_OK);
                finish();
            }else{
                inviteUsers();
            }
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmExit();
        }
    };

    private void updateDoneButton() {
        // With three picks the label is the ok string followed by "(3)"; the colour is the same in
        // both cases.
        if (selectedUsers.isEmpty()) {
            mButtonDone.setText(getResources().getString(R.string.ok));
            mButtonDone.setTextColor(getResources().getColor(R.color.color_ok_enable));
        } else {
            String title = getResources().getString(R.string.ok) + "(" + selectedUsers.size() +
                    ")";
            mButtonDone.setText(title);
            mButtonDone.setTextColor(getResources().getColor(R.color.color_ok_enable));
        }
    }
}
