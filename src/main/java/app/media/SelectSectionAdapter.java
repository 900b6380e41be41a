/*
 * Shows a selectable list of users and conversations grouped into sections, with an optional
 * header view at the top and an optional footer view at the bottom. The section map is flattened
 * in its key iteration order: getItem, getSectionAt and findSectionIndex each skip the header and
 * walk the lists with a running offset, so view types, stable ids and sticky header ids all agree
 * on positions. updateSections switches between normal, search and select states and hides the
 * header view outside the normal state. Row binding reads the mode, the pinned and selected id
 * sets and the search maps, whose setters do not redraw, so a refresh is needed before rows show
 * their changes.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.selectusergroup.SectionData;
import com.talnenia.directly.wrapper.selectusergroup.SelectFTSData;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectSectionAdapter extends RecyclerView.Adapter implements SectionSelectListener {
  private static final int UNKNOWN_ITEM = 3;
  private static final int GROUP_ITEM = 1;
  private static final int MEMBER_ITEM = 2;
  private static final int TYPE_FOOTER = 100;
  private static final int TYPE_HEADER = 101;
  private static final int SELECT_STATE = 2;
  private static final int SEARCH_STATE = 1;
  private static final int NORMAL_STATE = 0;
  private ChatItemListener listener;
  /**
   * Picking mode read by the row binders: 1 disables user rows and 2 disables conversation rows.
   */
  private int mode = 0;
  private String keyword;
  /**
   * Stored as the caller's set itself, with no copy; it is read on every row bind, so it must not
   * be null then.
   */
  private Set pinkedIds;
  private Set selectedIds;
  /**
   * When false, getHeaderId returns -1 for every row.
   */
  private boolean sectionMode = false;
  /**
   * Values hold row items, which are Long user ids or String conversation ids; rows appear in
   * whatever order the map iterates its keys.
   */
  private Map<SectionData, List> sections;
  private View headerView;
  /**
   * Holds the header view while the state is not NORMAL_STATE, so that updateSections can put it
   * back later.
   */
  private View hiddenHeaderView;
  private View footerView;
  private int state = NORMAL_STATE;
  private boolean showHandle = true;
  /**
   * Read from resources when the adapter is built, so resources must be ready by then; only user
   * rows apply it.
   */
  private int textColor = AppGlobals
      .getResources()
      .getColor(R.color.black_deep);
  /**
   * Marked in names and handles of sections flagged needHighlightSearchKey; replaced on every
   * updateSections call.
   */
  private String highlightKey;

  // search datas
  private static Map<Long, SelectFTSData> searchById;
  private static Map<String, SelectFTSData> searchByName;
  private static Map<String, SelectFTSData> searchByKey;

  @Override
  public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    return createSectionHolder(parent);
  }

  @Override
  public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindSectionHolder((StickyHeadViewHolder) holder, position);
  }

  /**
   * Starts in NORMAL_STATE with empty id sets; stable ids are on, so getItemId must give a row the
   * same id across refreshes.
   */
  public SelectSectionAdapter(String keyword) {
    this.keyword = keyword;
    selectedIds = new HashSet();
    pinkedIds = new HashSet();
    setHasStableIds(true);
  }

  public void setListener(ChatItemListener listener) {
    this.listener = listener;
  }

  /**
   * Shows the sections in NORMAL_STATE with no highlight, which brings back a hidden header view.
   */
  public void setSections(Map<SectionData, List> sections, boolean sectionMode) {
    updateSections(sections, sectionMode, NORMAL_STATE, "");
  }



  /**
   * Leaving NORMAL_STATE moves the header view aside so that position 0 becomes a section row;
   * coming back restores it. The full redraw is needed because that shift moves every position by
   * one.
   */
  public void updateSections(Map<SectionData, List> sections, boolean sectionMode, int state,
      String key) {
    this.sections = sections;
    this.sectionMode = sectionMode;
    this.state = state;
    this.highlightKey = key;
    if (state != NORMAL_STATE && headerView != null) {
      hiddenHeaderView = headerView;
      headerView = null;
    } else if (state == NORMAL_STATE && hiddenHeaderView != null) {
      headerView = hiddenHeaderView;
      hiddenHeaderView = null;
    }

    notifyDataSetChanged();
  }

  /**
   * Redraws every row from the current sections, selection and pinned ids.
   */
  public void refresh() {
    notifyDataSetChanged();
  }

  /**
   * The number of sections now shown; a null map counts as none.
   */
  public int getSectionCount() {
    return sections == null ? 0 : sections.size();
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public int getMode()
  {
    return this.mode;
  }

  public void setPinnedIds(Set ids) {
    pinkedIds = ids;
  }

  public void setSelectedIds(Set ids) {
    selectedIds = ids;
  }

  public boolean hasHeaderView() {
    return headerView != null;
  }

  /**
   * Ignored when a header is already set; the new header takes position 0 and pushes every row
   * down by one.
   */
  public void setHeaderView(View view) {
    if (headerView == null) {
      headerView = view;
      notifyItemInserted(0);
    }
  }

  /**
   * The footer is set before notifying, so getItemCount() - 1 is its own index; e.g. with 7 rows
   * and no header it is inserted at 7.
   */
  public void setFooterView(View view) {
    if (footerView == null) {
      footerView = view;
      notifyItemInserted(getItemCount() - 1);
    }
  }

  /**
   * The footer is cleared first, so getItemCount() now equals its old index; e.g. 7 rows plus a
   * footer removes index 7.
   */
  public void removeFooterView() {
    if (footerView != null) {
      footerView = null;
      notifyItemRemoved(getItemCount());
    }
  }

  public boolean isNormalState() {
    return state == NORMAL_STATE;
  }

  public boolean isSelectState() {
    return state == SELECT_STATE;
  }

  public boolean isSearchState() {
    return state == SEARCH_STATE;
  }

  public void setShowHandle(boolean show) {
    showHandle = show;
  }

  /**
   * Fills the shared static maps without redrawing; bindSearchItem reads searchByKey without
   * checking it, so results must be set before search rows are bound.
   */
  public void setSearchResults(Map<Long, SelectFTSData> id,
      Map<String, SelectFTSData> name, Map<String, SelectFTSData> key) {
    searchById = id;
    searchByName = name;
    searchByKey = key;
  }

  public void clearSearchResults() {
    searchById = null;
    searchByName = null;
    searchByKey = null;
  }

  public Map<String, SelectFTSData> getSearchByKey() {
    return searchByKey;
  }

  /**
   * Header and footer get fixed ids. A row hashes its view type followed by item.toString(): a
   * MEMBER_ITEM (2) row for user 42 hashes the string "242". A row with no item falls back to its
   * position.
   */
  @Override
  public long getItemId(int position) {
    long id;
    int type = getItemViewType(position);
    switch (type) {
      case TYPE_FOOTER:
        id = Integer.MAX_VALUE;
        break;
      case TYPE_HEADER:
        id = -1;
        break;
      default:
        Object item = getItem(position);
        id = item == null ? position : String.valueOf(type).concat(item.toString()).hashCode();
    }

    return id;
  }

  /**
   * The section index serves as the sticky header id, so all rows of one section share a header.
   */
  @Override
  public long getHeaderId(int position) {
    return sectionMode ? findSectionIndex(position) : -1;
  }

  /**
   * Header and footer are found by position first. Other rows take their type from their section:
   * type 1 gives MEMBER_ITEM, 2 gives GROUP_ITEM, and anything else gives UNKNOWN_ITEM, which is
   * bound as a search row.
   */
  @Override
  public int getItemViewType(int position) {
    int type;
    if (headerView != null && position == 0) {
      type = TYPE_HEADER;
    } else if (footerView != null && position == getItemCount() - 1) {
      type = TYPE_FOOTER;
    } else {
      SectionData section = getSectionAt(position);
      switch (section.type) {
        case 1:
          type = MEMBER_ITEM;
          break;
        case 2:
          type = GROUP_ITEM;
          break;
        default:
          type = UNKNOWN_ITEM;
      }

    }

    return type;
  }

  public StickyHeadViewHolder createSectionHolder(ViewGroup parent) {
    StickyHeadViewHolder holder = new StickyHeadViewHolder(parent);
    return holder;
  }

  public void bindSectionHolder(StickyHeadViewHolder holder, int position) {
    SectionData sectionName = getSectionAt(position);
    if (sectionName != null) {
      holder.setName(sectionName.header);
      // The see-all or hide option always shows in SELECT_STATE. In NORMAL_STATE it shows only
      // when realDataCount exceeds showCount, and in SEARCH_STATE only when realSearchDataCount
      // exceeds showSearchCount. E.g. in the normal state, showCount 5 with 8 real rows shows it,
      // and isShowingAll picks its text.
      if ((state != NORMAL_STATE
          || (sectionName.hasShowCount()
          && sectionName.realDataCount > sectionName.showCount))
          &&
          (state != SEARCH_STATE
              || (sectionName.hasShowSearchCount()
              && sectionName.realSearchDataCount > sectionName.showSearchCount))) {
        holder.setOptionResId(
            sectionName.isShowingAll ? R.string.chat_im_list_hide : R.string.chat_im_list_see_all);
      } else {
        holder.setOption("");
      }
    }
  }

  /**
   * device is the view type. Header and footer holders wrap the single stored view at full width
   * and its own height. All other types get a UserSelectHolder given the listener set at creation
   * time.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int device) {
    RecyclerView.ViewHolder holder;
    switch (device) {
      case TYPE_FOOTER:
        ViewGroup.LayoutParams flp =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(flp);
        holder = new RecyclerView.ViewHolder(footerView) {
          @Override
          public String toString() {
            return super.toString();
          }
        };
        break;
      case TYPE_HEADER:
        ViewGroup.LayoutParams hlp =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(hlp);
        holder = new RecyclerView.ViewHolder(headerView) {
          @Override
          public String toString() {
            return super.toString();
          }
        };
        break;
      default:
        UserSelectHolder uHolder = new UserSelectHolder(parent);
        holder = uHolder;
        uHolder.setListener(listener);
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (holder.getItemViewType()) {
      case GROUP_ITEM:
        bindSessionItem((UserSelectHolder) holder, position);
        break;
      case MEMBER_ITEM:
        bindUserItem((UserSelectHolder) holder, position);
        break;
      case UNKNOWN_ITEM:
        bindSearchItem((UserSelectHolder) holder, position);
        break;
      default:
        break;
    }
  }

  /**
   * Counts the header and footer slots plus the sizes of all non-null lists; e.g. a header with
   * sections of 3 and 2 gives 6.
   */
  @Override
  public int getItemCount() {
    int count = 0;
    if (footerView != null) {
      count++;
    }
    if (headerView != null) {
      count++;
    }
    if (sections != null && sections.size() > 0) {
      Collection<List> set = sections.values();
      for (List section : set) {
        if (section != null) {
          count += section.size();
        }
      }
    }
    return count;
  }

  @Override
  public boolean isStandaloneMode() {
    return ChatSessionManager.getInstance()
        .getConfig()
        .isStandalone();
  }

  /**
   * Returns null for negative positions, the header, a null map, and positions past the rows, such
   * as the footer. Example: with a header and sections of 3 and 2 items, position 5 becomes 4; the
   * first list moves the offset to 3, and the second list gives item 1.
   */
  public Object getItem(int position) {
    if (position < 0 || (headerView != null && position == 0)) {
      return null;
    }
    if (sections == null) {
      return null;
    }
    if (headerView != null) {
      position--;
    }

    int i = 0;
    Set<SectionData> sectionNames = sections.keySet();
    for (SectionData pair : sectionNames) {
      List section = sections.get(pair);
      if (section != null && position - i < section.size()) {
        return section.get(position - i);
      }
      i = section != null ? i + section.size() : i;
    }

    return null;
  }

  /**
   * Makes the same walk as getItem while counting sections, and null lists still advance the
   * index. The header, or a position past all rows, where index ends at the key count, yields -1.
   */
  private long findSectionIndex(int position) {
    if (headerView != null && position == 0) {
      return -1;
    }
    if (headerView != null) {
      position--;
    }
    long index = 0;
    int i = 0;
    Set<SectionData> sectionNames = sections.keySet();
    for (SectionData pair : sectionNames) {
      List section = sections.get(pair);
      if (section != null && position - i < section.size()) {
        return index;
      }
      i = section != null ? i + section.size() : i;
      ++index;
    }

    return index >= sectionNames.size() ? -1 : index;
  }

  /**
   * Makes the same walk as getItem but returns the section key, giving null for the header and for
   * positions past the rows. It needs a non-null section map.
   */
  public SectionData getSectionAt(int position) {
    if (headerView != null && position == 0) {
      return null;
    }
    if (headerView != null) {
      position--;
    }
    int i = 0;
    Set<SectionData> sectionNames = sections.keySet();
    for (SectionData pair : sectionNames) {
      List section = sections.get(pair);
      if (section != null && position - i < section.size()) {
        return pair;
      }

      i = section != null ? i + section.size() : i;
    }
    return null;
  }

  /**
   * The item is either a conversation id, whose first member is shown, or a Long user id; if no
   * member is found, -1 is looked up. For a known user it sets the avatar, the
   * R.string.directly_at handle text and the display name, each marked with highlightKey when the
   * section asks.
   */
  private void bindUserItem(UserSelectHolder holder, int position) {
    Object item = getItem(position);
    SectionData data = getSectionAt(position);
    long id = -1;
    if (item instanceof String) {
      Conversation conversation =
          ChatSessionManager.getInstance().getConversation((String) item);
      if (conversation != null
          && conversation.getMemberIds() != null
          && conversation.getMemberIds().size() > 0
          && conversation.getMemberIds().get(0) != null) {
        id = conversation.getMemberIds().get(0);
      }
    } else {
      id = (Long) getItem(position);
    }
    User user = ChatSessionManager.getInstance().getUser(Long.valueOf(id));
    if (user != null) {
      String handle = AppGlobals.getContext().getResources().getString(
          R.string.directly_at, user.getHandle());
      holder.setAvatar(user.getIcon());

      if (data.needHighlightSearchKey) {
        holder.setHandleName(
            (Spanned) MessageTextHelper.highlightText(handle, highlightKey));
        holder.setUsername(MessageTextHelper.highlightText(
            MessageTextHelper.getDisplayName(user, keyword, highlightKey), highlightKey));
      } else {
        holder.setHandleName(handle);
        holder.setUsername(
            MessageTextHelper.getDisplayName(user, keyword, highlightKey));
      }
      // Shows only when showHandle is on and the user has a non-empty handle; for an unknown user
      // only showHandle decides.
      holder.setHandleNameVisible(!TextUtils.isEmpty(user.getHandle()) && showHandle);
    } else {
      holder.setHandleNameVisible(showHandle);
    }
    holder.setNormalColor(textColor);
    // Mode 1 (a group conversation chosen) unchecks user rows and shows their disabled mark, so
    // they cannot be picked. Pinned rows show as checked and disabled; other rows follow
    // selectedIds and are highlighted only when their section asks for it.
    if (mode == 1) {
      holder.setChecked(false);
      holder.setDisableMarkHidden(false);
      holder.setHighlighted(false);
    } else if (pinkedIds.contains(item)) {
      holder.setChecked(true);
      holder.setEnabledState(false);
      holder.setDisableMarkHidden(true);
      holder.setHighlighted(false);
    } else {
      holder.setChecked(selectedIds.contains(item));
      holder.setEnabledState(true);
      holder.setDisableMarkHidden(true);
      holder.setHighlighted(data.needHighlight && selectedIds.contains(item));
    }

    // In select and search states the check shows only on selected or pinned rows; otherwise it
    // shows on every row of a section whose mode is 2.
    if (state == SELECT_STATE || state == SEARCH_STATE) {
      holder.setCheckVisible(
          selectedIds.contains(item) || pinkedIds.contains(item) ? true : false);
    } else {
      holder.setCheckVisible(data.mode == 2);
    }
  }

  /**
   * The item must be a String conversation id. Avatars come from the session icon, or from member
   * avatars when the icon is empty. For session type 2 the second line lists member handles;
   * otherwise it shows the first member's handle or stays empty.
   */
  private void bindSessionItem(UserSelectHolder holder, int position) {
    String sessionId = (String) getItem(position);
    SectionData data = getSectionAt(position);
    Conversation conversation =
        ChatSessionManager.getInstance().getConversation(sessionId);
    if (conversation != null) {
      if (TextUtils.isEmpty(conversation.getSessionIcon())) {
        holder.setAvatars(conversation.getSessionType() == 2,
            MessageTextHelper.getAvatarUrls(conversation.getMemberIds()));
      } else {
        holder.setAvatars(conversation.getSessionType() == 2, conversation
            .getSessionIcon());
      }
      if (data.needHighlightSearchKey) {
        holder.setUsername(MessageTextHelper
            .highlightText(conversation.getSessionTitle(), highlightKey));
      } else {
        holder.setUsername(conversation.getSessionTitle());
      }
      List<Long> memberIds = conversation.getMemberIds();
      if (conversation.getSessionType() == 2) {
        if (data.needHighlightSearchKey) {
          holder.setHandleName((Spanned) MessageTextHelper
              .highlightMemberMatch(memberIds, conversation.getSessionId(), highlightKey));
        } else {
          holder.setHandleName(MessageTextHelper.joinHandles(memberIds));
        }
      } else {
        if (memberIds != null && memberIds.size() > 0) {
          User user =
              ChatSessionManager.getInstance().getUser(memberIds.get(0));
          if (user != null) {
            String handle = AppGlobals.getContext().getResources().getString(
                R.string.directly_at, user.getHandle());
            if (data.needHighlightSearchKey) {
              holder.setHandleName((Spanned) MessageTextHelper
                  .highlightText(handle, highlightKey));
            } else {
              holder.setHandleName(handle);
            }
          } else {
            holder.setHandleName("");
          }
        } else {
          holder.setHandleName("");
        }
      }
    }

    // For session rows it is mode 2 (users being picked) that clears the check state and shows
    // the disabled mark.
    if (mode == 2) {
      holder.setChecked(false);
      holder.setDisableMarkHidden(false);
      holder.setHighlighted(false);
    } else if (pinkedIds.contains(sessionId)) {
      holder.setChecked(true);
      holder.setEnabledState(false);
      holder.setDisableMarkHidden(true);
      holder.setHighlighted(false);
    } else {
      holder.setChecked(selectedIds.contains(sessionId));
      holder.setHighlighted(data.needHighlight && selectedIds.contains(sessionId));
      holder.setEnabledState(true);
      holder.setDisableMarkHidden(true);
    }

    // Unlike user rows, the check here depends only on the section mode, whatever the state.
    holder.setCheckVisible(data.mode == 2);
  }

  /**
   * Binds rows of sections with an unknown type. Only String items are filled in, and the check is
   * always hidden.
   */
  private void bindSearchItem(UserSelectHolder holder, int position) {
    Object item = getItem(position);
    holder.setCheckVisible(false);
    if (item != null && item instanceof String) {
      String sessionId = (String) item;
      Conversation conversation =
          ChatSessionManager.getInstance().getConversation(sessionId);
      if (conversation != null) {
        holder.setUsername(conversation.getSessionTitle());
        if (TextUtils.isEmpty(conversation.getSessionIcon())) {
          holder.setAvatars(conversation.getSessionType() == 2,
              MessageTextHelper.getAvatarUrls(conversation.getMemberIds()));
        } else {
          holder.setAvatars(conversation.getSessionType() == 2, conversation
              .getSessionIcon());
        }
      }

      // One match replaces the title with that match highlighted. Several matches keep the title
      // and put a count line in the handle, e.g. 3 matches format
      // R.string.directly_search_related_msg with 3. An empty result list leaves the row as set
      // above.
      if (searchByKey.containsKey(sessionId)) {
        SelectFTSData data = searchByKey.get(sessionId);
        if (CollectionUtils.isNotEmpty(data.resultList)) {
          if (data.resultList.size() == 1) {
            holder.setUsername(
                MessageTextHelper.highlightSearchResult(data.resultList.get(0), highlightKey));
          } else {
            holder.setHandleName(
                AppGlobals.getContext().getResources().getString(
                    R.string.directly_search_related_msg, Integer.valueOf(data.resultList.size())));
          }
        }
      }
    }
  }
}
