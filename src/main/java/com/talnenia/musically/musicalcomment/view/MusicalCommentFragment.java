/*
 * Shows the comments of one Musical in a bottom sheet with a send bar; the Musical is passed in
 * through newInstance and read back in onCreate. initView binds the views, wires the listeners
 * and, when a musical is present, creates a CommentPresenter bound to it. The presenter reports
 * back through the CommentView methods. showFirstPage builds the CommentAdapter that
 * appendComments, addComment and the menus later update, so it must run before them. User actions
 * such as send, like, reply and the numbered menu options go back to the presenter, while results
 * from other screens arrive as PlaybackEvent values in the subscription made in onCreate. The
 * keyboard watcher moves the send bar and shows a dim layer, and closeFragment hides the keyboard
 * before removing the fragment with a slide animation.
 */
package com.talnenia.musically.musicalcomment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.SearchMuserFriendsActivity;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musicalcomment.widget.MusicalCommentDetailView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.postmusical.PostMusicalManager;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusSoftKeyboardSizeWatchLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media.AppGlobals;
import app.media.BuildVersion;
import app.media.ClickObservables;
import app.media.Comment;
import app.media.CommentAdapter;
import app.media.CommentPresenter;
import app.media.CommentViewContract;
import app.media.CollectionUtils;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.ItemWrapper;
import app.media.MusDialogs;
import app.media.MusicalFactory;
import app.media.AppNavigator;
import app.media.PlaybackEvent;
import app.media.PreLoadScrollListener;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;

import rx.Observer;

public class MusicalCommentFragment extends BaseFragment implements View.OnClickListener, MusicalCommentDetailView.OnCommentStatusListener, MusSoftKeyboardSizeWatchLayout.KeyboardListener, CommentViewContract.CommentView {


	private RecyclerView recyclerView;
	private EditText commentEdit;
	private ImageView sendOrQuestionButton;
	/**
	 * Text as it stood before the latest edit, captured in beforeTextChanged and compared against
	 * the new text in afterTextChanged.
	 */
	private String lastInputText;

	private LinearLayoutManager layoutManager;
	private CommentAdapter commentAdapter;

	private View coordinatorChild;
	private MusSoftKeyboardSizeWatchLayout keyboardWatchLayout;

	private View keyboardBgView, sendDivView;
	private View emptyView;


	private View rootView;
	private View dismissButton;
	private MuseCommonLoadingView loadingView;

	private Musical musical;
	/**
	 * Copied from musical in onCreate and attached to analytics events; it stays null when no
	 * musical was passed.
	 */
	private Long musicalId;

	private CommentPresenter presenter;

	/**
	 * Stores the musical under KEY_MUSICAL, which onCreate reads back and then removes from the
	 * arguments.
	 */
	public static MusicalCommentFragment newInstance(Musical musical) {
		Bundle args = new Bundle();
		args.putParcelable("KEY_MUSICAL", musical);
		MusicalCommentFragment fragment = new MusicalCommentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(SPage.PAGE_COMMENT);
		Bundle bundle = getArguments();
		if (null != bundle) {
			musical = bundle.getParcelable("KEY_MUSICAL");
			// The argument is consumed here, so any later read of the arguments finds no musical.
			bundle.remove("KEY_MUSICAL");
		}
		// Without a musical, neither this event subscription nor the presenter in initView is set
		// up.
		if (null != musical) {
			musicalId = musical.getMusicalId();
			subscribeEvent(new SimpleSubscriber<PlaybackEvent>() {
				@Override
				public void onNext(PlaybackEvent event) {
					// Result for request code 2: a non-blank KEY_ATNAME extra is inserted at the
					// cursor followed by a space, so a returned name becomes "name " just before
					// the caret.
					if (event.getRequestCode() == 2 && event.getResultCode() == Activity.RESULT_OK) {
						String atName = null;
						if (null != event.getData() && event.getData().hasExtra("KEY_ATNAME")) {
							atName = event.getData().getStringExtra("KEY_ATNAME");
						}
						// The edit box may not be bound yet when the event arrives; the name is
						// then dropped.
						if (null == commentEdit) return;
						if (StringUtils2.isNotBlank(atName))
							commentEdit.getText().insert(commentEdit.getSelectionStart(), atName + " ");
					}

					// Result for request code 4004: a non-blank KEY_QUESTION extra is posted
					// straight through the presenter as a comment of type 7 with no reply target.
					if (event.getRequestCode() == 4004 && event.getResultCode() == Activity.RESULT_OK) {
						String question = "";
						if (null != event.getData() && event.getData().hasExtra("KEY_QUESTION")) {
							question = event.getData().getStringExtra("KEY_QUESTION");
						}
						if (StringUtils2.isNotBlank(question)) {
							presenter.sendComment(question, null, 7);
						}
					}
				}
			});
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_musical_comment;
	}

	@Override
	public void initView(View root) {
		super.initView(root);
		this.rootView = root;
		sendDivView = root.findViewById(R.id.div_comments_send);   // 整个底部的按钮 一起有translation
		keyboardBgView = root.findViewById(R.id.div_keyboard_show_bg);  // 透明度的一层遮罩
		dismissButton = root.findViewById(R.id.btn_comment_dismiss);  // 右上角的x
		recyclerView = (RecyclerView) root.findViewById(R.id.recycler_comments);
		commentEdit = (EditText) root.findViewById(R.id.edit_comments_send);
		coordinatorChild = root.findViewById(R.id.rlt_coor_child);
		sendOrQuestionButton = (ImageView) root.findViewById(R.id.btn_question_or_send);
		keyboardWatchLayout = (MusSoftKeyboardSizeWatchLayout) root.findViewById(R.id.view_comment_root);
		emptyView = root.findViewById(R.id.layout_comment_empty);
		loadingView = (MuseCommonLoadingView) root.findViewById(R.id.view_loading);
		// Vertical list; the adapter itself is attached only later, in showFirstPage.
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		initCommentViewListeners();
		initBottomSheet();
		if (null != musical) {
			initPresenter();
		}
	}

	private void initBottomSheet() {
		// Assumes coordinatorChild sits in a CoordinatorLayout with a BottomSheetBehavior. The
		// sheet always opens fully expanded.
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) coordinatorChild.getLayoutParams();
		BottomSheetBehavior<View> commentBehavior = (BottomSheetBehavior) params.getBehavior();
		commentBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		coordinatorChild.setLayoutParams(params);
		commentBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				switch (newState) {
					// Dragging the sheet down to collapsed or hidden closes the fragment, just as
					// the dismiss button does.
					case BottomSheetBehavior.STATE_COLLAPSED:
					case BottomSheetBehavior.STATE_HIDDEN:
						closeFragment();
						break;
				}
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
			}
		});
	}

	private void initCommentViewListeners() {
		rootView.setOnClickListener(this);
		keyboardBgView.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
		keyboardWatchLayout.addKeyboardListener(this);
		keyboardWatchLayout.setOnClickListener(this);
		// Each time PreLoadScrollListener asks for more, the presenter is asked to refresh
		// comments.
		recyclerView.addOnScrollListener(new PreLoadScrollListener() {
			@Override
			public void loadMore() {
				presenter.refreshComments();
			}
		});

		commentEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for Enter key events, consuming them. IME actions delivered
				// without a KeyEvent fall through to the default handling.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});

		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int lastInputLength, int count) {
				lastInputText = charSequence.toString();
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String strInput = editable.toString();
				// Blank text clears the reply target that onReply stored in the tag, so the next
				// send is not treated as a reply.
				if (StringUtils2.isBlank(strInput)) {
					commentEdit.setTag(null);
				}
				// The same button asks a question while the box is blank and sends the text
				// otherwise, matching the two branches of sendComment.
				sendOrQuestionButton.setImageResource(StringUtils2.isBlank(strInput) ?
						R.drawable.btn_icon_question_answer : R.drawable.btn_icon_right);
				// When StringUtils2.isMaskedBy holds for the previous and new text, the friend
				// search screen is opened.
				if (StringUtils2.isMaskedBy(lastInputText, strInput)) {
					startActivity(new Intent(getActivity(), SearchMuserFriendsActivity.class));
				}
			}
		});

		//限制一秒点击一次
		ClickObservables.clicks(sendOrQuestionButton)
				.throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(new Observer<Void>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					// Sends first and then hides the keyboard. Errors and completion of the click
					// stream are ignored.
					@Override
					public void onNext(Void aVoid) {
						sendComment();
						hideKeyboard();
					}
				});
	}

	// 创建Presenter，并绑定musical
	private void initPresenter() {
		presenter = new CommentPresenter(this);
		presenter.bindMusical(musical);
	}

	private void hideKeyboard() {
		if (getActivity() == null) return;
		// Uses the window token of the activity's decor view, so no particular focused view is
		// needed to hide the keyboard.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm) {
			imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The comment root and the top-right dismiss button close the panel, while tapping the dim
		// layer only hides the keyboard.
		switch (v.getId()) {
			case R.id.view_comment_root:
			case R.id.btn_comment_dismiss:
				closeFragment();
				break;
			case R.id.div_keyboard_show_bg:
				hideKeyboard();
				break;
		}
	}

	private void closeFragment() {
		if (getActivity() == null) return;
		// The keyboard is hidden first so it does not stay up after removal. The removal plays the
		// slide-out animation that onCreateAnimation hooks into.
		hideKeyboard();
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
				.remove(this)
				.commit();
	}

	@Override
	public void onKeyboardShown(int keyboardHeight) {
		keyboardBgView.setVisibility(View.VISIBLE);
		// Lifts the whole send bar by the keyboard height and shows the dim layer behind it; a 700
		// px keyboard gives translationY -700.
		sendDivView.setTranslationY(-keyboardHeight);
	}

	@Override
	public void onKeyboardHidden(int keyboardHeight) {
		keyboardBgView.setVisibility(View.INVISIBLE);
		sendDivView.setTranslationY(0);
	}

	@Override
	public void showFirstPage(List<Comment> comments, boolean ended) {
		commentAdapter = new CommentAdapter(this);
		// Comments go in under argument 0. The item under argument 1 is footer text: empty when
		// the list has ended, the loading string otherwise.
		commentAdapter.setItems(comments, 0);
		if (CollectionUtils.isNotEmpty(comments)) {
			commentAdapter.setItem(ended ? "" : StringUtils2.getString(R.string.comment_loading), 1);
			//如果返回数据少于一页，那么就请求下一页
			if (comments.size() < 10) {
				// For example, a first page of 6 comments gives 6 < 10, so the next page is
				// fetched at once without waiting for a scroll.
				presenter.refreshComments();
			}
			setEmptyVisible(false);
		} else {
			setEmptyVisible(true);
		}
		// A new adapter is created for every first page, replacing any earlier items.
		// appendComments, addComment and menuListener use this adapter without a null check.
		recyclerView.setAdapter(commentAdapter);
	}

	@Override
	public void onLoadingStart() {
		loadingView.showLoading();
	}

	@Override
	public void onFirstPageLoaded() {
		loadingView.hideLoading();
	}

	@Override
	public void appendComments(List<Comment> comments, boolean ended) {
		// Adds the page, updates the footer text the same way showFirstPage does, and logs a
		// load-more event carrying musicalId.
		commentAdapter.addItems(comments, 0);
		commentAdapter.setItem(ended ? "" : StringUtils2.getString(R.string.comment_loading), 1);
		commentAdapter.notifyDataSetChanged();
		Context context = getContext();
		if (context != null && context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).createUserEvent("USER_SLIDE", (Object) "COMMENT_LOAD_MORE")
					.putData("musical_id", musicalId)
					.send();
		}
	}

	@Override
	public void addComment(Comment comment) {
		commentAdapter.addItem(comment, 0);
		commentAdapter.notifyDataSetChanged();
		// Any added comment means the list is no longer empty.
		emptyView.setVisibility(View.INVISIBLE);
	}

	public void setEmptyVisible(boolean visible) {
		emptyView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onLoadComplete() {
		// Shows the empty state when no first page has been delivered yet or when the adapter
		// holds no items.
		if (null == commentAdapter || commentAdapter.getItemCount() == 0) {
			setEmptyVisible(true);
		}
	}

	@Override
	public void showError(String error) {
		// Skips the toast once the fragment is detached from its activity.
		if (getActivity() == null)
			return;
		Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void removeComment(Comment comment) {
		// Shows the options for this comment. Ids 209 and 211 build the same report page address,
		// differing only in the spam flag, and the result goes to openReportPage.
		MusDialogs.showOptionsDialog(getContext(), comment, new MusIosDialog.OnItemClickListener() {
			@Override
			public void onItemClick(int flag, int id, Object params) {
				String url = "";
				switch (id) {
					case 209:
						url = String.format("https://www.app.example/h5/report/static/index.html#/?type=%s&id=%s&spam=%s", "14", String.valueOf(comment.getCommentId()), "false");
						break;

					case 211:
						url = String.format("https://www.app.example/h5/report/static/index.html#/?type=%s&id=%s&spam=%s", "14", String.valueOf(comment.getCommentId()), "true");
						break;
				}
				openReportPage(url);
			}
		});
	}

	private void openReportPage(String url) {
		// Navigates only while the fragment is attached, since getString and getContext need a
		// host.
		if (isAdded()) {
			AppNavigator.openWebViewWithSource(getContext(), url, getString(R.string.report_abuse_cap), "report", true);
		}
	}

	@Override
	public void updateComment(Comment comment) {
		// Logs the answer click. Where questions are supported, it either reports that an upload
		// is in progress or opens recording for a question musical built from a new Track and this
		// comment. Otherwise an explanatory dialog is shown.
		if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getActivity()).createUserEvent("USER_CLICK", (Object) "COMMENT_ANSWER").send();
		}
		if (BuildVersion.isQuestionSupported()) {
			if (PostMusicalManager.isPosting()) {
				MusicalDialogs.showUploadingInProcess(getActivity());
			} else {
				Track track = new Track();
				Musical questionMusical = MusicalFactory.createQuestionMusical(track, comment);
				AppNavigator.openRecordPermitted(getContext(), questionMusical, track);
			}
		} else
			new ConfirmDialogHelper().showConfirm(getContext(), getContext().getString(R.string.cannot_use_question_hint), true,
					getContext().getString(R.string.got_it), getContext().getString(R.string.title_cannot_use_question_hint));
	}

	@Override
	public void onLikeChanged(Comment comment, boolean like) {
		presenter.toggleCommentLike(comment, like);
		// Only likes are logged; unlikes still reach the presenter.
		if (like)
			MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "COMMENT_LIKE").putData("comment_id", comment.getCommentId()).send();
	}

	@Override
	public void onReply(Comment comment) {
		// The tag carries the reply target into sendComment. The prefilled text is "@handle " with
		// the caret placed at its end.
		commentEdit.setTag(comment);
		commentEdit.setText("@" + comment.getCommentByHandle() + " ");
		commentEdit.setSelection(commentEdit.getText().toString().length());
		commentEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, opening it when it is closed.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onItemClick(Comment comment) {
		// Picks one of four menus. The musical's author gets the own or other comment menu, and
		// everyone else gets the question or simple menu; within each pair the choice depends on
		// whether the current user wrote the comment.
		boolean isOwnComment = AppGlobals.isCurrentUser(comment.getCommentBy());
		if (Musical.isCurrentUserAuthor(musical)) {
			if (isOwnComment)
				showOwnCommentMenu(comment);
			else
				showOtherCommentMenu(comment);
		} else {
			if (isOwnComment)
				showQuestionMenu(comment);
			else
				showSimpleMenu(comment);
		}

		Context context = getContext();
		if (context != null && context instanceof BaseFragmentActivity){
			((BaseFragmentActivity)context).createUserEvent("USER_CLICK", (Object) "CLICK_COMMENT")
					.putData("comment_id", comment.getCommentId()).send();
		}
	}

	private void sendComment() {
		String commentString = commentEdit.getText().toString();
		Comment comment = (Comment) commentEdit.getTag();
		// A blank box turns the button into ask-question: the click is logged and the ask-question
		// screen opens instead of a send.
		if (StringUtils2.isBlank(commentString)) {
			if (getActivity() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getActivity()).createUserEvent("USER_CLICK", (Object) "COMMENT_CLICK_QA")
						.putData("musical_id", musicalId).send();
			}
			AppNavigator.openAskQuestion(this, "");
		} else {
			// Sent as type 1, with the tagged comment as reply target; that target is null for a
			// plain comment.
			presenter.sendComment(commentString, comment, 1);
			Context context = getContext();
			if (context != null && context instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) context).createUserEvent("USER_CLICK", (Object) "SEND_COMMENT").
						putData("musical_id", musicalId).send();
			}
			// Clearing the text fires afterTextChanged with blank input, which also drops the
			// reply tag and restores the question icon.
			commentEdit.setText("");
		}
	}

	private void showOwnCommentMenu(Comment comment) {
		List<Integer> ids = new LinkedList<>();
		if (comment.isSpecialType() && Musical.isCurrentUserAuthor(musical)
				&& BuildVersion.isQuestionSupported())
			ids.add(206);
		// Which of the two ids is added follows comment.isFeatured(), and menuListener flips that
		// flag when either one is picked.
		ids.add(comment.isFeatured() ? 104 : 103);
		ids.add(201);
		// ids.size() - 1 is the index of the last id, 201; for example [206, 103, 201] passes 2.
		MusIosDialog dialog = MusDialogs.createIosDialog(getContext(), comment,
				menuListener, "", ids.size() - 1, ids);
		dialog.show();
	}

	private void showOtherCommentMenu(Comment comment) {
		List<Integer> ids = new LinkedList<>();
		if (comment.isSpecialType() && Musical.isCurrentUserAuthor(musical)
				&& BuildVersion.isQuestionSupported())
			ids.add(206);
		ids.add(105);
		ids.add(comment.isFeatured() ? 104 : 103);
		if (comment.isCommentByFollowing())
			ids.add(comment.isCommentByComplimented() ? 205 : 204);
		ids.add(comment.isCommentByBlocked() ? 203 : 202);    //置顶
		ids.add(201);
		ids.add(207);
		// ids.size() - 2 is again the index of 201, because 207 follows it; for example [105, 103,
		// 202, 201, 207] passes 3.
		MusIosDialog dialog = MusDialogs.createIosDialog(getContext(), comment,
				menuListener, "", ids.size() - 2, ids);
		dialog.show();
	}

	private void showQuestionMenu(Comment comment) {
		List<Integer> ids = new LinkedList<>();
		if (comment.isSpecialType() && Musical.isCurrentUserAuthor(musical)
				&& BuildVersion.isQuestionSupported())
			ids.add(206);
		ids.add(201);
		MusIosDialog dialog = MusDialogs.createIosDialog(getContext(), comment,
				menuListener, "", ids.size() - 1, ids);
		dialog.show();
	}

	private void showSimpleMenu(Comment comment) {
		List<Integer> ids = new LinkedList<>();
		if (comment.isSpecialType() && Musical.isCurrentUserAuthor(musical))
			ids.add(206);
		ids.add(105);
		ids.add(207);
		// This menu passes -1 instead of a list index.
		MusIosDialog dialog = MusDialogs.createIosDialog(getContext(), comment,
				menuListener, "", -1, ids);
		dialog.show();
	}

	/**
	 * Handles every menu built above. params carries the Comment given to createIosDialog, and a
	 * null params ends the call without action.
	 */
	public MusIosDialog.OnItemClickListener menuListener = new MusIosDialog.OnItemClickListener() {
		@Override
		public void onItemClick(int flag, int id, Object params) {
			if (params == null)
				return;
			Comment comment = (Comment) params;
			switch (id) {
				// Both featured options change the local flag and redraw the list immediately,
				// without waiting for the presenter.
				case 103:
					presenter.unlikeComment(comment);
					comment.setFeatured(true);
					commentAdapter.notifyDataSetChanged();
					if (getActivity() != null)
						((BaseFragmentActivity) getActivity()).createUserEvent("USER_CLICK", (Object) "COMMENT_PROMOTE")
								.putData("comment_id", comment.getCommentId()).send();
					break;
				case 104:
					presenter.likeComment(comment);
					comment.setFeatured(false);
					commentAdapter.notifyDataSetChanged();
					break;
				case 105:    //回复
					onReply(comment);
					if (getActivity() != null)
						((BaseFragmentActivity) getActivity()).createUserEvent("USER_CLICK", (Object) "COMMENT_REPLY")
								.putData("comment_id", comment.getCommentId()).send();
					break;
				case 201:    //删除
					// The comment is taken out of the list locally before the presenter is called.
					commentAdapter.removeItem(new ItemWrapper(comment, 0));
					commentAdapter.notifyDataSetChanged();
					presenter.reportComment(comment);
					break;
				case 202:
					presenter.toggleCommentPin(comment, true);
					break;
				case 203:
					presenter.toggleCommentPin(comment, false);
					break;
				case 204:
					presenter.makeBestFan(comment, true);
					break;
				case 205:
					presenter.makeBestFan(comment, false);
					break;
				case 206:
					if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
						((BaseFragmentActivity) getActivity()).createUserEvent("USER_CLICK", (Object) "COMMENT_ANSWER")
								.send();
					}
					presenter.onCommentClick(comment); //回复问题
					break;
				case 207:
					presenter.onReplyClick(comment);
					break;
			}
		}
	};

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// With no custom animation the default applies. Otherwise the presenter is paused while
		// the animation runs and resumed when it ends, as happens with the slide animations set in
		// closeFragment.
		if (nextAnim == 0) {
			return super.onCreateAnimation(transit, enter, nextAnim);
		} else {
			Animation an = AnimationUtils.loadAnimation(getContext(), nextAnim);
			an.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (null != presenter)
						presenter.pause();
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (null != presenter)
						presenter.resume();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			return an;
		}
	}
}
