/*
 * Lists users for starting a chat in a RecyclerView with sticky headers, and lets a search view
 * filter them through a ChatSearchPresenter. The presenter pushes users back through the
 * ChatUserView callbacks. Each callback fills one numbered adapter section: 1 for added users, 2
 * for the removeUsers batch, 3 and 4 for updates and their divider, and 5 for setUsers. The
 * sections are seeded empty before presenter.start() runs. Later resumes may ask the presenter to
 * show the user list again, and setSearchMode swaps which group of views is visible.
 */
package com.talnenia.musically.chat.chatnormal.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.lively.base.activity.LiveGenericActivity;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.chat.adapter.ChatterAddAdapter;
import com.talnenia.musically.chat.chatnormal.search.ChatSearchPresenter;
import com.talnenia.musically.chat.chatnormal.search.ChatSearchPresenterImpl;
import com.talnenia.musically.chat.chatnormal.uis.ChatSearchView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChatterAddActivity extends LiveGenericActivity implements View.OnClickListener, ChatUserView {


    protected View backButton;
    protected AvenirTextView titleView;
    protected RecyclerView recyclerView;
    protected ChatSearchView searchView;
    protected View searchLine;
    protected View findFriendButton;
    protected View findFriendText;
    protected View addFriendIcon;
    protected View noFriendText;
    protected ChatterAddAdapter adapter;
    protected ChatSearchPresenter presenter;
    protected StickyRecyclerHeadersDecoration stickyHeaderDecoration;
    protected Musical musical;
    protected LoadingView loadingView;
    /**
     * These flags, together with firstResume and isLoading, decide whether onResume reloads the
     * list.
     */
    protected boolean needReload = false;
    protected boolean firstResume = true;
    protected boolean isLoading = false;

    public int getStatusBarMode() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_chat_search_friends;
    }

    @Override
    protected void initParams() {
        // The extra holds an optional Musical; when the extra is absent, musical is null.
        musical = (Musical) getIntent().getSerializableExtra("chat_musical_link");
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.btn_back);
        titleView = (AvenirTextView) findViewById(R.id.tv_title);
        searchView = (ChatSearchView) findViewById(R.id.view_searchview);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        searchLine = findViewById(R.id.line_search);
        addFriendIcon = findViewById(R.id.icon_add_friend);
        findFriendText = findViewById(R.id.tx_find_friend);
        findFriendButton = findViewById(R.id.btn_find_friend);
        noFriendText = findViewById(R.id.tx_no_friend);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
    }

    @Override
    public void loadInitialData() {
        // bindViewEvents calls presenter.start(), so the presenter must exist before that method
        // runs.
        presenter = new ChatSearchPresenterImpl(this, this);
        presenter.bindSearchView(searchView);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        searchView.setSearchClickable(false);
        findFriendButton.setOnClickListener(this);
    }

    @Override
    public void bindViewEvents() {
        searchView.bindClickListeners();
        titleView.setText(MentionUtils.getStringRes(R.string.chat_im_create_chat));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChatterAddAdapter();
        // Each section is registered with an empty collection before the adapter is attached and
        // presenter.start() runs: sections 1, 2, 3 and 5 hold users, and section 4 holds strings.
        Collection<ChatBaseUser> list = new LinkedList<>();
        Collection<String> dividers = new LinkedList<>();
        adapter.addItems(list, 1);
        adapter.addItems(list, 2);
        adapter.addItems(list, 3);
        adapter.addItems(list, 5);
        adapter.addItems(dividers, 4);
        recyclerView.setAdapter(adapter);
        setupStickyHeaders();
        presenter.start();

    }

    protected void setupStickyHeaders() {
        // The decoration is built once and reused. The observer clears the cached headers on every
        // onChanged, which each notifyDataSetChanged below triggers, so the headers follow the new
        // rows.
        if (stickyHeaderDecoration == null) {
            stickyHeaderDecoration = new StickyRecyclerHeadersDecoration(adapter);
        }
        recyclerView.addItemDecoration(stickyHeaderDecoration);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyHeaderDecoration.invalidateHeaders();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume only clears firstResume. On a later resume, the list reloads if
        // needReload is set, or if the adapter holds fewer than 500 items and isLoading is false.
        // For example, 120 items with isLoading false reloads, while 600 items does not.
        if (needReload || (adapter.getItemCount() < 500 && !firstResume && !isLoading)) {
            presenter.showUserList();
            needReload = false;
        }
        firstResume = false;
    }

    /**
     * This screen reports nothing when it opens.
     */
    @Override
    public void startTracking() {
    }

    public Musical getMusical() {
        return musical;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_find_friend:
                // needReload is set to false and then passed as the mode, so this leaves search
                // mode. The list and search views get state 1, the find-friend views get state 3,
                // and the search field takes focus.
                needReload = false;
                setSearchMode(needReload);
                searchView.getSearchView().requestFocus();
                break;
        }
    }

    @Override
    public void showEmptyState() {
        // Empties all five sections seeded in bindViewEvents and refreshes the list once.
        if (adapter != null) {
            adapter.removeItems(1);
            adapter.removeItems(2);
            adapter.removeItems(5);
            adapter.removeItems(3);
            adapter.removeItems(4);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void addUsers(Collection<ChatBaseUser> users) {
        // Users are copied into a new list and sorted by ChatBaseUser's natural order before they
        // go into section 1, so the caller's collection is not reordered.
        final List<ChatBaseUser> chatBaseUsers = new LinkedList<>();
        chatBaseUsers.addAll(users);
        Collections.sort(chatBaseUsers);
        adapter.addItems(chatBaseUsers, 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeUsers(Collection<ChatBaseUser> users) {
        final List<ChatBaseUser> chatBaseUsers = new LinkedList<>();
        chatBaseUsers.addAll(users);
        Collections.sort(chatBaseUsers);
        adapter.addItems(chatBaseUsers, 2);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateUsers(Collection<ChatBaseUser> userList) {
        final List<ChatBaseUser> chatBaseUsers = new LinkedList<>();
        chatBaseUsers.addAll(userList);
        // Section 3 takes the users unsorted, and section 4 gets a single empty-string entry.
        adapter.addItems(chatBaseUsers, 3);
        adapter.addItems("", 4);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUsers(Collection<ChatBaseUser> userList) {
        final List<ChatBaseUser> chatBaseUsers = new LinkedList<>();
        chatBaseUsers.addAll(userList);
        // Section 5 takes the users unsorted, in the order the collection gives them.
        adapter.addItems(chatBaseUsers, 5);
        adapter.notifyDataSetChanged();
    }


    public void setSearchMode(boolean searchMode) {
        // The tag records that search mode has been entered. The first true call sets it and every
        // later true call returns early. A false call always applies its states.
        if (searchMode) {
            if (findFriendButton.getTag() != null) {
                return;
            }
            findFriendButton.setTag("");
        }
        // The two view groups always get opposite states. In search mode the list, search view and
        // line get 3 while the find-friend icon, texts and button get 1; outside search mode the
        // states are swapped.
        ViewUtils.applyState(searchMode ? 3 : 1,
                recyclerView, searchView, searchLine);
        ViewUtils.applyState(searchMode ? 1 : 3,
                addFriendIcon, findFriendText, findFriendButton, noFriendText);
    }
}
