/*
 * Feeds a RecyclerView with two kinds of rows: section items kept per view type in a SparseArray,
 * followed by the notifications list. The constructor creates empty sections for the check-profile
 * head, live and follow-request head types, and only non-empty sections take up positions. getItem
 * and getItemViewType walk the sections the same way, so each position maps to one data object and
 * one view type. createItemHolder turns the type ordinal back into a ViewType and builds the
 * matching view and holder, and bindItemHolder hands the data to it. Duet holders share one
 * listener, which drives the loading view's progress.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.common.data.ViewType;
import com.talnenia.musically.customview.notifycationview.NotificationChannel;
import com.talnenia.musically.customview.notifycationview.NotificationCheckMyProfileHeadView;
import com.talnenia.musically.customview.notifycationview.NotificationComment;
import com.talnenia.musically.customview.notifycationview.NotificationDesc;
import com.talnenia.musically.customview.notifycationview.NotificationDuet;
import com.talnenia.musically.customview.notifycationview.NotificationFollow;
import com.talnenia.musically.customview.notifycationview.NotificationFollowRequestHeadShow;
import com.talnenia.musically.customview.notifycationview.NotificationLive;
import com.talnenia.musically.customview.notifycationview.NotificationNormal;
import com.talnenia.musically.customview.notifycationview.NotificationProfileCompleteness;
import com.talnenia.musically.customview.notifycationview.NotificationSystem;
import com.talnenia.musically.customview.notifycationview.NotificationText;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.BaseViewHolder;
import app.media.MusLogger;
import app.media.SearchFilterBean;

public class MessageRecycleViewAdapter extends RecyclerView.Adapter {

	/**
	 * Progress display for duets, driven only by the duet listener, which checks it for null
	 * before each use.
	 */
	private LoadingView loadingView;

	/**
	 * Rows placed after all section items; each element's messageViewtype chooses its holder.
	 */
	List<Notification> notifications = new ArrayList<>();
	/**
	 * Keys are ViewType ordinals. SparseArray keeps keys sorted, so sections are laid out by
	 * ascending ordinal, not in the order they were created.
	 */
	private SparseArray<ArrayList<SectionItem>> sectionItems = new SparseArray<>();
	private Context context;

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// Every holder made by createItemHolder extends BaseViewHolder, so the cast holds.
		bindItemHolder((BaseViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return createItemHolder(parent, viewType);
	}

	public MessageRecycleViewAdapter(Context context) {
		this.context = context;
		// The ordinals listed here become empty sections, which take no positions until items are
		// put in them.
		initSections(new ArrayList<Integer>() {
			{
				add(ViewType.CHECK_PROFILE_HEAD.ordinal());
				add(ViewType.LIVE.ordinal());
				add(ViewType.HEAD.ordinal());
			}
		});
	}

	public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {

		// Starting from NULL means an ordinal that matches no ViewType falls through to the empty
		// holder.
		ViewType type = ViewType.NULL;
		for (ViewType vt : ViewType.values()) {
			if (vt.ordinal() == viewType) {
				type = vt;
				break;
			}
		}
		BaseViewHolder holder;

		switch (type) {
			case FOLLOW:
				holder = new FollowHolder(new NotificationFollow(context));
				break;
			case NORMAL:
				holder = new NormalHolder(new NotificationNormal(context));
				break;
			case COMMENT:
				holder = new CommentHolder(new NotificationComment(context));
				break;
			case SYSTEM:
				holder = new SystemHolder(new NotificationSystem(context));
				break;
			case DUET:
				holder = new DuetHolder(new NotificationDuet(context));
				break;
			case LIVE:
				holder = new LiveHolder(new NotificationLive(context));
				break;
			case CHANNEL:
				holder = new ChannelHolder(new NotificationChannel(context));
				break;
			case PROFILE:
				holder = new ProfileHolder(new NotificationProfileCompleteness(context));
				break;
			case DESC:
				holder = new DescHolder(new NotificationDesc(context));
				break;
			case HEAD:
				holder = new HeadHolder(new NotificationFollowRequestHeadShow(context));
				break;
			case CHECK_PROFILE_HEAD:
				holder = new CheckProfileHeadHolder(new NotificationCheckMyProfileHeadView(context));
				break;
			case TEXT:
				holder = new TextHolder(new NotificationText(context));
				break;
			case NULL:
			default:
				// A NULL or unmatched type gets a bare View, so the row renders nothing instead of
				// throwing.
				holder = new EmptyHolder(new View(context));
		}
		return holder;
	}

	public void bindItemHolder(BaseViewHolder holder, int position) {
		// data is null when the position lies beyond both the sections and the notifications, and
		// it is passed on as is.
		Object data = getItem(position);
		holder.bind(data);
	}

	@Override
	public int getItemCount() {
		// For example, a live section of 2 items plus 5 notifications gives 7; null or empty
		// sections add nothing.
		int count = 0;
		int size = sectionItems.size();
		for (int i = 0; i < size; i++) {
			ArrayList<SectionItem> items = sectionItems.valueAt(i);
			if (items != null && items.size() > 0) {
				count += items.size();
			}
		}

		return notifications.size() + count;
	}

	private void createSection(int viewType) {
		sectionItems.put(viewType, new ArrayList<SectionItem>());
	}

	public Object getItem(int position) {
		if (position < 0) {
			return null;
		}
		// Non-empty section items come first, followed by the notifications.
		int offset = 0;
		int size = sectionItems.size();
		for (int i = 0; i < size; i++) {
			ArrayList<SectionItem> items = sectionItems.valueAt(i);
			if (items != null && items.size() > 0) {
				// Trace: sections of sizes 0, 2 and 1 in key order, plus 3 notifications, map
				// positions 0–1 to the second section, 2 to the third, and 3–5 to notifications
				// 0–2.
				if (position >= offset && position < offset + items.size()) {
					return items.get(position - offset).data;
				}
				offset += items.size();
			}
		}
		int last = position - offset;
		if (last >= 0 && last < notifications.size()) {
			return notifications.get(last);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// This walk must mirror getItem exactly, or a holder would be built for one row and bound
		// with another row's data.
		int offset = 0;
		int size = sectionItems.size();
		for (int i = 0; i < size; i++) {
			ArrayList<SectionItem> items = sectionItems.valueAt(i);
			if (items != null && items.size() > 0) {
				if (position >= offset && position < offset + items.size()) {
					return items.get(position - offset).viewType;
				}
				offset += items.size();
			}
		}
		int last = position - offset;
		if (last >= 0 && last < notifications.size()) {
			Notification message = notifications.get(last);
			// A null notification is given the NULL type, so it gets the empty holder.
			return message != null ? message.messageViewtype : ViewType.NULL.ordinal();
		}
		return ViewType.NULL.ordinal();
	}

	private void initSections(List<Integer> sections) {
		for (int viewType : sections) {
			// createSection puts a new empty list, replacing any list already held under the same
			// view type.
			createSection(viewType);
		}
		notifyDataSetChanged();
	}

	class NormalHolder extends BaseViewHolder<Notification> {

		public NormalHolder(NotificationNormal normalView) {
			super(normalView);
		}

		@Override
		public void onDataBound() {
			((NotificationNormal) itemView).bindNotification(data);
		}
	}

	class SystemHolder extends BaseViewHolder<Notification> {

		public SystemHolder(NotificationSystem systemView) {
			super(systemView);
		}

		@Override
		public void onDataBound() {
			((NotificationSystem) itemView).bindNotification(data);
		}
	}

	class FollowHolder extends BaseViewHolder<Notification> {

		public FollowHolder(NotificationFollow followView) {
			super(followView);
		}

		@Override
		public void onDataBound() {
			((NotificationFollow) itemView).bindNotification(data);
		}
	}

	public class DuetHolder extends BaseViewHolder<Notification> {

		public DuetHolder(NotificationDuet duetView) {
			super(duetView);
		}

		@Override
		public void onDataBound() {
			((NotificationDuet) itemView).bindNotification(data,listener);
		}
	}

	class CommentHolder extends BaseViewHolder<Notification> {

		public CommentHolder(NotificationComment commentView) {
			super(commentView);
		}

		@Override
		public void onDataBound() {
			((NotificationComment) itemView).bindNotification(data);
		}
	}

	/**
	 * Raw BaseViewHolder with no onDataBound of its own, used for rows that show nothing.
	 */
	class EmptyHolder extends BaseViewHolder {

		public EmptyHolder(View emptyView) {
			super(emptyView);
		}

	}

	class LiveHolder extends BaseViewHolder<Notification> {

		public LiveHolder(NotificationLive liveView) {
			super(liveView);
		}

		@Override
		public void onDataBound() {
			MusLogger.debug("NotificationChannelHeader","refresh live view");
			((NotificationLive) itemView).bindNotification(data);
		}
	}

	class ChannelHolder extends  BaseViewHolder<Notification>{

		public ChannelHolder(NotificationChannel notificationChannel) {
			super(notificationChannel);
		}

		@Override
		public void onDataBound() {
			((NotificationChannel) itemView).bindNotification(data);
		}

	}



	class TextHolder extends  BaseViewHolder<Notification>{

		public TextHolder(NotificationText notificationText) {
			super(notificationText);
		}

		@Override
		public void onDataBound() {
			((NotificationText) itemView).bindNotification(data);
		}
	}


	class ProfileHolder extends BaseViewHolder<Notification>{

		public ProfileHolder(NotificationProfileCompleteness profileCompleteness) {
			super(profileCompleteness);
		}

		@Override
		public void onDataBound() {
			((NotificationProfileCompleteness) itemView).bindNotification(data);
		}
	}

	class DescHolder extends BaseViewHolder<Notification>{

		public DescHolder(NotificationDesc desc) {
			super(desc);
		}

		@Override
		public void onDataBound() {
			((NotificationDesc) itemView).bindNotification(data);
		}
	}




	/**
	 * Unlike the notification holders, its data is a SearchFilterBean from a section item; the
	 * index and title go to updateRequestCount.
	 */
	class HeadHolder extends BaseViewHolder<SearchFilterBean> {

		public HeadHolder(NotificationFollowRequestHeadShow headShow) {
			super(headShow);
		}

		@Override
		public void onDataBound() {
			((NotificationFollowRequestHeadShow) itemView).updateRequestCount(data.getIndex(),data.getTitle());
		}
	}

	/**
	 * Takes a plain View, and the cast in onDataBound holds because createItemHolder always passes
	 * a NotificationCheckMyProfileHeadView.
	 */
	class CheckProfileHeadHolder extends  BaseViewHolder<SearchFilterBean>{

		public CheckProfileHeadHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onDataBound() {
			((NotificationCheckMyProfileHeadView) itemView).bindUsers(data.getTags(), data.getSubtitle(), data.getIndex());
		}
	}



	/**
	 * One section row: viewType picks the holder, and data is handed to that holder unchanged.
	 */
	class SectionItem {
		public int viewType;
		public Object data;
	}


	/**
	 * A single instance shared by every DuetHolder.
	 */
	private OnDuetProgressListener  listener = new OnDuetProgressListener() {
		@Override
		public void onDuetProgress(long progress, long total) {
			if (loadingView != null) {
				loadingView.setProgressType(1);
				loadingView.show();
				// Percent, rounded half up; 37 of 150 gives 24.67, so "25". With a total of 0 the
				// result is 0 when progress is 0; otherwise rounding infinity gives
				// Long.MAX_VALUE, which the int cast turns into -1.
				int nP = (int) Math.round((progress * 100.0) / total);
				loadingView.setProgressValue(String.valueOf(nP));
			}

		}


		@Override
		public void onDuetFinished() {
			if (null != loadingView) {
				// Finishing resets the loading view, whatever progress it last showed.
				loadingView.reset();
			}
		}
	};



	/**
	 * Duet progress callback.
	 */
	public interface OnDuetProgressListener{

		/**
		 * Called with the current duet progress.
		 */
		void onDuetProgress(long progress, long total);

		/**
		 * Called when the duet progress is done.
		 */
		void onDuetFinished();
	}

	/**
	 * Progress of joining a party from its notification.
	 */
	public interface PartyLoadingListener{

		/**
		 * Has the same shape as the duet callbacks: a progress and total pair, then a single
		 * finish call.
		 */
		void onProgress(long progress, long total);

		void onFinish();
	}
}
