/*
 * Builds a horizontal strip of share targets for a posted musical and carries out the one the user
 * taps. Every constructor ends in initView, which inflates the layout and binds the list and the
 * frame image. bindMusical must then be called: it stores the musical and the dismiss listener,
 * fills the list from buildShareItems and loads the first frame. Taps come back through
 * dialogCallback, which reads the stored musical, so nothing happens before bindMusical has run.
 * The same callback is passed on to the nested dialogs it opens, so their choices also land in its
 * switch.
 */
package com.talnenia.musically.preview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ReportAbuseActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.musuikit.share.ShareType;

import java.util.LinkedList;
import java.util.List;

import app.media.ActionItem;
import app.media.ActionItemFactory;
import app.media.AppGlobals;
import app.media.CoinsManager;
import app.media.DaoFactory;
import app.media.FrescoImageHelper;
import app.media.MusDialogs;
import app.media.MusicalOpener;
import app.media.AppNavigator;
import app.media.ServiceRegistry;
import app.media.ShareAdapter;
import app.media.ShareConfig;
import app.media.ShareDispatcher;
import app.media.ShareHelper2;

public class PostMusicalShareView extends RelativeLayout{

    @BindView(R.id.share_recycle_view)
    protected RecyclerView mShareRecyclerView;
    @BindView(R.id.post_musical_frame)
    protected SimpleDraweeView mFrameImgView;

    /**
     * Replaced on every bindMusical call, and each new adapter receives dialogCallback.
     */
    private ShareAdapter adapter;
    /**
     * Null until bindMusical runs; dialogCallback returns early while it is null.
     */
    private Musical musical;
    private ShareDismissListener dismissListener;

    /**
     * Both shorter constructors pass defaults (null attrs, style 0) down to the three-argument
     * one, so initView runs exactly once whichever is used.
     */
    public PostMusicalShareView(Context context) {
        this(context, null);
    }

    public PostMusicalShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostMusicalShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the constructor, so the two bound fields are ready before bindMusical. Calling it
     * again would inflate another copy of the layout as extra children.
     */
    public void initView() {
        setBackgroundColor(getContext().getResources().getColor(R.color.post_complete_bg_color));
        // Attaching to this view is required, because ButterKnife looks for the bound ids in this
        // view's own hierarchy.
        LayoutInflater.from(getContext()).inflate(R.layout.view_musical_share, this, true);
        // Must follow the inflate: findRequiredViewAsType in the binding throws if either id is
        // not yet in the hierarchy.
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShareRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * musical must not be null, because buildShareItems reads it at once. Binding again replaces
     * the musical, the listener and the adapter, and later taps use the newest ones.
     */
    public void bindMusical(Musical musical, ShareDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        this.musical = musical;
        List<ActionItem> actionItems = buildShareItems(musical);
        // Passing dialogCallback means every tap in the strip is handled by the switch below.
        adapter = new ShareAdapter(getContext(), actionItems, dialogCallback);
        mShareRecyclerView.setAdapter(adapter);
        FrescoImageHelper.loadImageWhenMeasured(musical.getFirstFrameUrl(), mFrameImgView);
    }


    /**
     * Switches on its second int argument, not the first. The nested dialogs opened for ids 207
     * and 52 are given this same object, so whatever is picked in them comes back through this
     * method.
     */
    MusIosDialog.OnItemClickListener dialogCallback = new MusIosDialog.OnItemClickListener() {

        @Override
        public void onItemClick(int id, int i, Object obj) {
            // The listener is told to dismiss on every tap, before the musical check, even when
            // the id matches no case.
            if(dismissListener != null) {
                dismissListener.onDismiss();
            }
            // Read from the field each time, so choices made in nested dialogs act on the musical
            // bound most recently.
            Musical musical = PostMusicalShareView.this.musical;
            if(musical == null)
                return;
            switch (i) {
                case 207:
                    MusDialogs.showOptionsDialog(getContext(), musical, this);
                    break;
                case 52:
                    // Offers only the two item ids listed; the one picked comes back into this
                    // switch.
                    MusDialogs.createIosDialog(getContext(), musical, this, null, -1, MusDialogs.listOf(new int[]{19, 20})).show();
                    break;
                case 4:
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_OTHER_SHARE")
                            .putData("musical_id", musical.getMusicalId()).send();
                    AppNavigator.shareMusical(getContext(), musical);
                    break;
                case 0:
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_SAVE_TO_CAMERA_ROLL").send();
                    // The coin manager is notified before the gallery share is dispatched.
                    CoinsManager.getInstance().onVideoSaved();
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_GALLERY, musical);
                    break;
                case 210:
                case 212:
                    // Ids 210 and 212 share this branch; passing i lets mapAbuseType turn each id
                    // into its own abuse type.
                    AppNavigator.openReportMusical(getContext(), musical.getMusicalId().longValue(), ReportAbuseActivity.mapAbuseType(i));
                    break;
                case 209:
                    // Ids 209 and 211 open the same report page and differ only in the last query
                    // value: "false" for 209 and "true" for 211.
                    String urlSpam = String.format("https://www.shortvideo.example/h5/report/static/index.html#/?type=%s&id=%s&spam=%s", "11", musical.getMusicalId() + "", "false");
                    AppNavigator.openWebViewWithSource(getContext(), urlSpam, getContext().getString(R.string.report_abuse_cap), "report", true);
                    break;
                case 211:
                    String url = String.format("https://www.shortvideo.example/h5/report/static/index.html#/?type=%s&id=%s&spam=%s", "11", musical.getMusicalId() + "", "true");
                    AppNavigator.openWebViewWithSource(getContext(), url, getContext().getString(R.string.report_abuse_cap), "report", true);
                    break;
                case 28:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_EMAIL, musical);
                    break;
                case 29:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_FACEBOOK, musical);
                    break;
                case 44:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_QZONE, musical);
                    break;
                case 2:
                case 31:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_INSTAGRAM, musical);
                    break;
                case 53:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_FACEBOOK_MESSENGER, musical);
                    break;
                case 302:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_COPYLINK, musical);
                    break;
                case 46:
                case 50:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_SINAWEIBO, musical);
                    break;
                case 30:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_TWITTER, musical);
                    break;
                case 26:
                case 48:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_WECHAT_SESSION, musical);
                    break;
                case 47:
                case 49:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_WECHAT_CIRCLE, musical);
                    break;
                case 32:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_QQ, musical);
                    break;
                case 219:
                    AppNavigator.openTrackDetailsFromSource(getContext(),
                            musical.getTrackSource(), musical.getForeignTrackId(), musical.getTrackId(),
                            musical, MusicalOpener.getSourceUrl(musical),
                            musical.isLocalOnly(), true);
                    break;
                case 215:
                case 225:
                    // A secret musical opened by someone other than its author shows the
                    // private-account alert and returns, so neither the tracking event nor the
                    // send happens.
                    if (!AppGlobals.isCurrentUser(musical.getAuthId()) && musical.isSecret()) {
                        MusDialogs.showPrivateAccountAlert(getContext());
                        return;
                    }
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "MUSICAL_THREE_DOTS_SEND_DIRECTLY")
                            .putData("musical_id", musical.getMusicalId()).send();
                    sendDirectly(musical);
                    break;
                case 51:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_SMS_TEXT, musical);
                    break;
                case 54:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_VK, musical);
                    break;
                case 303:
                    ShareDispatcher.share(getContext(), ShareType.SHARE_TYPE_MAX, musical);
                    break;
                // Unknown ids do nothing here, though the dismiss listener has already been
                // called.
                default:
                    break;
            }
        }
    };

    /**
     * The result depends on four inputs: deletion, author, the author's private flag and
     * ShareConfig. A deleted musical, or a private account viewed by someone other than the
     * author, yields an empty list. Otherwise the platform flag chooses a fixed 7-id list.
     * Example: a public musical with the platform flag off and the feed flag on yields 54, 31, 52,
     * 53, 51, 29, 28, 30, 303, which is nine items.
     */
    private static List<ActionItem> buildShareItems(Musical musical) {
        List<Integer> actionIds = new LinkedList<Integer>();
        List<ActionItem> actionItems = new LinkedList<ActionItem>();
        boolean isAuthor = Musical.isCurrentUserAuthor(musical);
        boolean isDeleted = musical.isDeleted();
        // When no stored user is found, the account is treated as not private.
        User user = DaoFactory.getResourceDao().findById(musical.getAuthId());
        boolean isPrivateAccount = false;
        if (user != null) {
            isPrivateAccount = user.getSecret();
        }
        if (!isDeleted) {
            if (ShareConfig.isPlatformEnabled() && (!isPrivateAccount || isAuthor)) {
                actionIds.add(50);
                actionIds.add(26);
                actionIds.add(49);
                actionIds.add(32);
                actionIds.add(44);
                actionIds.add(31);
                actionIds.add(303);
            } else if (!isPrivateAccount || isAuthor) {
                if (ShareConfig.isFeedEnabled()) {
                    actionIds.add(54);
                }
                actionIds.add(31);
                actionIds.add(52);
                actionIds.add(53);
                actionIds.add(51);
                actionIds.add(29);
                actionIds.add(28);
                actionIds.add(30);
                actionIds.add(303);
            }
        }
        // Items keep the order of the id list, so the strip shows targets in the order they were
        // added.
        for (int i = 0; i < actionIds.size(); i++) {
            actionItems.add(ActionItemFactory.create(actionIds.get(i), MusicallyApplication.getInstance()));
        }

        return actionItems;
    }

    /**
     * Tracking always uses the share key for code 225, even when the tap came from id 215. If chat
     * is enabled the musical is shared in-app; otherwise only its share URL is handed to
     * shareLink.
     */
    private void sendDirectly(Musical musical) {
        ShareHelper2.trackShareMusical(musical.getMusicalId(), ShareHelper2.getShareKeyByCode(225));
        if (ServiceRegistry.getMusicService().isChatEnable()) {
            ServiceRegistry.getMusicService().shareMusical(getContext(), musical);
        } else {
            ServiceRegistry.getUserOperateService().shareLink(getContext(), musical.getShareUrl());
        }
    }

    /**
     * Called at the start of every tap handled by dialogCallback.
     */
    public interface ShareDismissListener {

        public void onDismiss();
    }
}
