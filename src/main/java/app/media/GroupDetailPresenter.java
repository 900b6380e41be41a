/*
 * Presenter for editing a group's description through the group rename contract. The constructor
 * reads the current description and owner flag from ChatSessionManager and registers itself with
 * the view. start passes the owner flag to showLoading and fills the title field. Submitting calls
 * checkConversationExists with the group id and new title and finishes the host activity on the
 * result. Cancel finishes it at once, or after a discard confirmation when the text differs. All
 * subscriptions go into one CompositeSubscription, which onConfirm ends.
 */
package app.media;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import com.talnenia.directly.core.model.GroupInfoModel;
import com.talnenia.directly.wrapper.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 群聊天信息UI控制层
 *
 */

public class GroupDetailPresenter implements GroupRenameContract.GroupRenamePresenter {
    private GroupRenameContract.GroupRenameView view;
    private String groupId;
    private String description;
    private boolean owner;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public GroupDetailPresenter(GroupRenameContract.GroupRenameView view, String groupId) {
        this.view = view;
        this.groupId = groupId;

        GroupInfoModel groupInfo = ChatSessionManager.getInstance().getGroupInfo(groupId);
        // A missing group counts as an empty description and a non-owner.
        description = (groupInfo != null) ? groupInfo.getDescription() : "";
        owner = (groupInfo != null && groupInfo.isOwner());
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading(owner);
        if (!TextUtils.isEmpty(description)) {
            view.setTitleText(description);
        }
    }

    @Override
    public void onTitleSubmitted(String title) {
        Subscription subscription = ChatSessionManager.getInstance().checkConversationExists(groupId,
                title).subscribe(new ErrorToastSubscriber() {
            @Override
            public void onNext(Object o) {
                // The emitted value is cast to Boolean before the activity is finished.
                onSaved((Boolean) o);
            }

            public void onSaved(Boolean aBoolean) {
                super.onNext(aBoolean);
                view.getHostActivity().finish();
            }
        });

        // Once onConfirm has unsubscribed the composite, RxJava unsubscribes any subscription
        // added later straight away.
        subscriptions.add(subscription);
    }

    @Override
    public void onCancel() {
        if (StringUtils2.isNotEqual(view.getTitleText(), description)) {
            Resources res = AppGlobals.getResources2();
            ChatDialogs.showConfirmDialog(view.getHostActivity(), res.getString(R.string.directly_detail_notice_discard_message),
                    res.getString(R.string.directly_detail_notice_discard_leave), res.getString(R.string.directly_detail_notice_discard_continue),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button leaves; the other button keeps the user on
                            // the edit screen.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                view.getHostActivity().finish();
                            }
                        }
                    });
        } else {
            view.getHostActivity().finish();
        }
    }

    @Override
    public void onConfirm() {
        subscriptions.unsubscribe();
    }
}
