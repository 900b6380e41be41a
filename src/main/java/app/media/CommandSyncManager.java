/*
 * Keeps a command cursor in step with the server and applies each command once. sync pages through
 * history commands from the chat repository, dispatches only commands whose version is above the
 * cursor stored for this category, records each new version and then posts a cursor update. A
 * pushed command is applied directly only when its previousVersion equals the stored cursor; a
 * gap, or a payload that parses to null, falls back to a full sync. Codes are split into a
 * category (code / 1000) and an action (code % 1000), and the actions change user relations in
 * UserManager or reset the session's data refresher.
 */
package app.media;

import com.talnenia.directly.core.model.ChatCommand;
import com.talnenia.directly.core.model.EmptyModel;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

import rx.Subscription;

class CommandSyncManager {

  private static CommandSyncManager instance;

  /**
   * Fixed on the first getInstance call from config.isStandalone, so setConfig must run before
   * that call and the category never changes afterwards.
   */
  private final String commandType;

  /**
   * Prevents overlapping syncs. It is set when the fetch subscribes and cleared on an error or
   * after a page has been handled.
   */
  private boolean syncing;

  static CommandSyncManager getInstance() {
    if (instance == null) {
      instance = new CommandSyncManager();
    }
    return instance;
  }

  private CommandSyncManager() {
    commandType = ChatSessionManager.getInstance().getConfig().isStandalone() ? COMMAND_TRACKER_MUSICAL : COMMAND_TRACKER_DIRECTLY;
  }

  public void start() {
    sync();
  }

  /**
   * Returns at once while a fetch is running. The subscription goes into the session composite, so
   * logout cancels it.
   */
  void sync() {
    if (syncing) {
      return;
    }
    Subscription subscription = ChatSessionManager.getInstance().getEventBus().fetchHistoryCommands(commandType).subscribe(new SimpleSubscriber<DiscoverPageBean>() {

      @Override
      public void onStart() {
        super.onStart();
        syncing = true;
      }

      @Override
      public void onNext(DiscoverPageBean noticePageBean) {
        handlePage(noticePageBean);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        syncing = false;
      }

      // The cursor is read once per page, and every command is compared with that value. For
      // example, with a stored cursor of 10 and versions 9, 11 and 12, only 11 and 12 are
      // dispatched, in page order.
      private void handlePage(DiscoverPageBean<ChatCommand> noticePageBean) {
        super.onNext(noticePageBean);
        long curCursor = CursorPreferences.getInstance().getCommandCursor(commandType);
        if (CollectionUtils.isNotEmpty(noticePageBean.getList())) {
          for (ChatCommand command : noticePageBean.getList()) {
            if (command.getVersion() > curCursor) {
              dispatchCommand(command);
              CursorPreferences.getInstance().setCommandCursor(command.getVersion(), String.valueOf(command.getBusinessType()));
            }
          }
          // The cursor update is posted only for a non-empty page, even if every command in it was
          // already applied.
          subscribeNotifications();
        }
        // The flag has to be cleared before the recursive sync, or that call would return at once
        // without fetching.
        if (noticePageBean.isHasNext() && noticePageBean.getNext() != null) {
          syncing = false;
          sync();
        } else {
          syncing = false;
        }
      }
    });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  private void subscribeNotifications() {
    Subscription subscription = ChatSessionManager.getInstance().getEventBus().updateCommandCursor(commandType).subscribe(new SimpleSubscriber<EmptyModel>() {

      @Override
      public void onNext(EmptyModel cursorWrapper) {
        handleSyncResult(cursorWrapper);
      }

      private void handleSyncResult(EmptyModel cursorWrapper) {
        super.onNext(cursorWrapper);
      }

      @Override
      public void onError(Throwable throwable) {
        super.onError(throwable);
      }
    });
    ChatSessionManager.getInstance().addSubscription(subscription);
  }

  /**
   * For example, with a stored cursor of 10, a push with previousVersion 10 and version 11 is
   * applied and stored. A push with previousVersion 9 or 12 starts a full sync instead.
   */
  void handlePushedCommand(JSONObject jsonObject) {
    long curCursor = CursorPreferences.getInstance().getCommandCursor(commandType);
    ChatCommand cmd = (ChatCommand) GsonProvider.getGson().fromJson(jsonObject.toString(), new TypeToken<ChatCommand>() {
    }.getType());
    if (cmd != null && curCursor == cmd.getPreviousVersion()) {
      dispatchCommand(cmd);
      CursorPreferences.getInstance().setCommandCursor(cmd.getVersion(), String.valueOf(cmd.getBusinessType()));
    } else {
      sync();
    }
  }

  void dispatchCommand(ChatCommand chatCommand) {
    MusLogger.debugCaller("chatCommand is  %s", chatCommand);
    if (chatCommand == null) {
      return;
    }
    // For example, code 101011 gives category "101" and action 11. Codes whose category is neither
    // constant are ignored.
    String category = getCommandCategory(chatCommand);
    switch (category) {
      case CommandSyncManager.COMMAND_TRACKER_DIRECTLY:
        dispatchPrimaryCommand(chatCommand);
        break;
      case CommandSyncManager.COMMAND_TRACKER_MUSICAL:
        dispatchSecondaryCommand(chatCommand);
        break;
    }
  }

  private void dispatchPrimaryCommand(ChatCommand command) {
    if (command == null) {
      return;
    }
    // Actions not listed here are ignored.
    switch (command.getCode() % 1000) {
      case CommandSyncManager.COMMAND_STRANGER_TO_CHAT:
        handleUserAdded(command);
        break;
      case CommandSyncManager.COMMAND_MARK_SPAM:
        handleUserBlocked(command);
        break;
      case CommandSyncManager.COMMAND_UNMARK_SPAM:
        handleUserUnblocked(command);
        break;
      case CommandSyncManager.COMMAND_INVALIDATE_CACHE:
        refreshChatData();
        break;
      case CommandSyncManager.COMMAND_TO_GUEST:
        handleUserRemoved(command);
        break;
    }
  }

  private void dispatchSecondaryCommand(ChatCommand command) {
    if (command == null) {
      return;
    }
    switch (command.getCode() % 1000) {
      case CommandSyncManager.COMMAND_MUTE_USER:
        handleUserMuted(command);
        break;
      case CommandSyncManager.COMMAND_UNMUTE_USER:
        handleUserUnmuted(command);
        break;
      case CommandSyncManager.COMMAND_INVALIDATE_CACHE:
        refreshChatData();
        break;
    }
  }

  /**
   * A null command gives "", which matches no category.
   */
  private String getCommandCategory(ChatCommand car) {
    if (car == null) {
      return "";
    }
    int code = car.getCode();
    int type = code / 1000;
    return String.valueOf(type);
  }

  // A command code is category * 1000 + action.
  static final String COMMAND_TRACKER_DIRECTLY = "101";
  static final String COMMAND_TRACKER_MUSICAL = "102";
  static final int COMMAND_STRANGER_TO_CHAT = 2;
  static final int COMMAND_MARK_SPAM = 11;
  static final int COMMAND_UNMARK_SPAM = 12;
  /**
   * Action 999 resets the data refresher in both categories.
   */
  static final int COMMAND_INVALIDATE_CACHE = 999;
  static final int COMMAND_TO_GUEST = 1;
  /**
   * Shares the value 1 with COMMAND_TO_GUEST; the two never clash, because the category picks
   * which switch reads it.
   */
  static final int COMMAND_MUTE_USER = 1;
  static final int COMMAND_UNMUTE_USER = 2;

  /**
   * Each handler reads "fromId" as a String and skips a blank one. A non-String value throws
   * ClassCastException, and non-numeric text throws NumberFormatException from Long.valueOf.
   */
  private void handleUserRemoved(ChatCommand command) {
    String fromId = (String) command.getParams().get("fromId");
    if (StringUtils2.isNotBlank(fromId)) {
      UserManager.getInstance().setRelationRequested(Long.valueOf(fromId).longValue());
    }
  }

  private void handleUserAdded(ChatCommand command) {
    String fromId = (String) command.getParams().get("fromId");
    if (StringUtils2.isNotBlank(fromId)) {
      UserManager.getInstance().unblockUser(Long.valueOf(fromId).longValue());
    }
  }

  private void handleUserBlocked(ChatCommand command) {
    String fromId = (String) command.getParams().get("fromId");
    if (StringUtils2.isNotBlank(fromId)) {
      UserManager.getInstance().followUser(Long.valueOf(fromId).longValue());
    }
  }

  private void handleUserUnblocked(ChatCommand command) {
    String fromId = (String) command.getParams().get("fromId");
    if (StringUtils2.isNotBlank(fromId)) {
      UserManager.getInstance().unfollowUser(Long.valueOf(fromId).longValue());
    }
  }

  /**
   * Throws a NullPointerException if setDataRefresher was never called on the session.
   */
  private void refreshChatData() {
    ChatSessionManager.getInstance().getDataRefresher().reset();
  }

  private void handleUserMuted(ChatCommand command) {
    String fromId = (String) command.getParams().get("fromId");
    if (StringUtils2.isNotBlank(fromId)) {
      UserManager.getInstance().setRelationRequestedIfExists(Long.valueOf(fromId));
    }
  }

  private void handleUserUnmuted(ChatCommand command) {
    String fromId = (String) command.getParams().get("fromId");
    if (StringUtils2.isNotBlank(fromId)) {
      UserManager.getInstance().clearRelation(Long.valueOf(fromId));
    }
  }
}
