/*
 * Drives the chat user picker: it keeps local sets of candidate users, filters them as the search
 * box changes, and runs paged server searches when a NetChatUserSearchEvent arrives. start
 * registers on the EventBus and loads mutual friends and followed friends through UserManager,
 * unless setPreloadedUsers was called first, in which case only the given users are used. Typing
 * non-blank text filters userList locally, and clearing the box restores the mutual-friend list
 * through showUserList. Server results are converted to ChatBaseUser, saved through UserManager
 * and pushed to the view page by page, and they are dropped when the box text no longer matches
 * the query. stop must be paired with start to unregister from the EventBus.
 */
package com.talnenia.musically.chat.chatnormal.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.musically.chat.chatnormal.uis.ChatSearchView;
import com.talnenia.musically.chat.chatnormal.view.ChatUserView;
import com.talnenia.musically.chat.payload.NetChatUserSearchEvent;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatSearchPresenterImpl implements ChatSearchPresenter {
  private ChatUserView view;
  private ChatSearchView searchView;
  /**
   * Mutual friends from the load, which form the list shown when the search box is blank outside
   * preloaded mode.
   */
  private HashSet<ChatBaseUser> cachedUsers = new HashSet<>();
  /**
   * Every local candidate searched by filterUsers: mutual and followed friends, or else the
   * preloaded users. The HashSet keeps one entry per equal user when both loads return the same
   * person.
   */
  private HashSet<ChatBaseUser> userList = new HashSet<>();
  /**
   * Users passed to setPreloadedUsers, held until start copies them into userList.
   */
  private HashSet<ChatBaseUser> pendingUsers = new HashSet<>();
  /**
   * Page last reported by the server; reset to 0 for each new search.
   */
  private int pageNumber = 0;
  private int pageSize = 18;
  /**
   * Set by setPreloadedUsers and read by both loaders only during start, so it must be set before
   * start to take effect.
   */
  private boolean fromExternal = false;

  public ChatSearchPresenterImpl(Context context, ChatUserView view) {
    this.view = view;
  }

  @Override public void setPreloadedUsers(Collection<ChatBaseUser> users) {
    fromExternal = true;
    pendingUsers.addAll(users);
  }

  @Override public void start() {
    EventBus.getDefault().register(this);
    loadFollowingUsers();
    loadSuggestedUsers();
  }

  @Override public void stop() {
    EventBus.getDefault().unregister(this);
  }

  /**
   * Clears every candidate from the view, then puts back the mutual friends; in preloaded mode the
   * list stays empty until the user types.
   */
  @Override public void showUserList() {
    view.showEmptyState();
    view.removeUsers(userList);
    if (!fromExternal)
      view.addUsers(cachedUsers);
  }

  /**
   * Fetches followed friends, passing 40, into userList only; they are removed from the view
   * rather than shown, so they appear only through filtering. In preloaded mode it instead moves
   * pendingUsers into userList.
   */
  private void loadSuggestedUsers() {
    if (fromExternal) {
      userList.addAll(pendingUsers);
      view.removeUsers(userList);
      return;
    }
    Observable<List<ChatBaseUser>> followObservable =
        UserManager.getInstance().getFollowFriendsObservable(40);
    // The fetch runs on the io scheduler and the callbacks run on the main thread, so the view
    // calls in onNext happen on the UI thread.
    followObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<ChatBaseUser>>() {
      @Override public void onNext(List<ChatBaseUser> users) {
        super.onNext(users);
        userList.addAll(users);
        view.removeUsers(userList);
      }

      @Override public void onCompleted() {
        super.onCompleted();
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
      }
    });
  }

  /**
   * Fetches mutual friends, passing 40, into both cachedUsers and userList, and shows cachedUsers;
   * it is skipped in preloaded mode.
   */
  private void loadFollowingUsers() {
    if (fromExternal) {
      return;
    }
    Observable<List<ChatBaseUser>> mutualObservable =
        UserManager.getInstance().getMutualFriendsObservable(40);
    mutualObservable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<List<ChatBaseUser>>() {
          @Override public void onNext(List<ChatBaseUser> users) {
            super.onNext(users);
            cachedUsers.addAll(users);
            userList.addAll(users);
            view.removeUsers(userList);
            view.addUsers(cachedUsers);
          }

          @Override public void onCompleted() {
            super.onCompleted();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  /**
   * The event payload is ignored. Any NetChatUserSearchEvent starts a server search for the current text.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventNetChatUserSearchEvent(NetChatUserSearchEvent event) {
    searchFromInput();
  }

  /**
   * A user matches when the lowercased content is a substring of the handle or nickname, each lowercased with
   * Locale.ENGLISH. A blank handle or nickname becomes "" and matches only empty content. Example:
   * "ann" matches handle "JoAnna", since it is lowercased to "joanna".
   */
  private void filterUsers(String content) {
    view.showEmptyState();
    List<ChatBaseUser> filterUsers = new LinkedList<>();
    String query = StringUtils.lowerCase(content, Locale.ENGLISH);
    // Scans the whole userList on every keystroke, and the matches replace the shown list through
    // updateUsers.
    for (ChatBaseUser user : userList) {
      String udi = "";
      String nick = "";
      if (MentionUtils.isNotBlank(user.getHandle())) {
        udi = StringUtils.lowerCase(user.getHandle(), Locale.ENGLISH);
      }
      if (MentionUtils.isNotBlank(user.getNickName())) {
        nick = StringUtils.lowerCase(user.getNickName(), Locale.ENGLISH);
      }
      if (StringUtils.contains(udi, query) || StringUtils.contains(nick, query)) {
        filterUsers.add(user);
      }
    }
    view.updateUsers(filterUsers);
  }

  /**
   * Must be called before any search event, since searchFromInput and the result callback read the
   * box text from searchView.
   */
  @Override public void bindSearchView(ChatSearchView chatSearchView) {
    this.searchView = chatSearchView;
    this.searchView.getSearchView().addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int start, int count,
          int after) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int start, int before,
          int count) {

      }

      @Override public void afterTextChanged(Editable editable) {
        final String searchString = editable.toString();
        // Blank text restores the default list; any other text only filters locally and sends no
        // server request.
        if (StringHelper.isBlank(searchString)) {
          showUserList();
          return;
        }
        filterUsers(searchString);
      }
    });
  }

  /**
   * Does nothing for blank text; otherwise it clears the view and starts a fresh search from page
   * 0.
   */
  public void searchFromInput() {
    String searchString = searchView.getSearchView().getText().toString();
    if (MentionUtils.isBlank(searchString)) return;
    view.showEmptyState();
    pageNumber = 0;
    requestUsers(searchString, pageNumber, pageSize);
  }

  /**
   * page is zero-based here and is sent one-based. Example: searchFromInput passes 0, so page 1 is
   * requested; if the reply reports number 1 and is not the last page, the next call requests page
   * 2, and this continues until isLastPage. A response that is not a success, or a request error,
   * ends the chain.
   */
  public void requestUsers(final String param, int page, int size) {
    UserApi.searchUsers(param, page + 1, size, new ResultCallback<ResponseDTO<PageDTO<User>>>() {
          @Override public void onResult(ResponseDTO<PageDTO<User>> resultDTO) {
            if (resultDTO.isSuccess()) {
              String searchKey = searchView.getSearchView().getText().toString();
              // A cleared box discards the reply and stops further paging.
              if (MentionUtils.isBlank(searchKey)) {
                return;
              }
              // ignore results for a query the user has already changed
              if (MentionUtils.isDifferentString(param, searchKey)) {
                return;
              }
              PageDTO<User> pageDTO = resultDTO.getResult();
              List<ChatBaseUser> users = convertUsers(pageDTO.getContent());
              view.setUsers(users);
              pageNumber = pageDTO.getNumber();
              if (!pageDTO.isLastPage()) {
                requestUsers(param, pageNumber, pageSize);
              }
            }
          }
        },
        new ErrorCallback() {
          @Override public void onRequestError(Exception ex) {
            ex.printStackTrace();
          }
        });
  }

  /**
   * Copies the fields the chat layer needs and saves each user through UserManager; null or empty
   * input yields an empty list.
   */
  private List<ChatBaseUser> convertUsers(List<User> userList) {
    List<ChatBaseUser> users = new LinkedList<>();
    if (CollectionUtils.isNotEmpty(userList)) {
      for (User nuser : userList) {
        ChatBaseUser user = new ChatBaseUser();
        user.setUserId(nuser.getUserId());
        user.setBid(nuser.getUserBid());
        user.setHandle(nuser.getHandle());
        user.setNickName(nuser.getNickName());
        user.setIcon(nuser.getIconURL());
        user.setVerified(nuser.isVerified());
        UserManager.getInstance().saveUser(user);
        users.add(user);
      }
    }
    return users;
  }
}
