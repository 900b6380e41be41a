/*
 * Acts as the base for the send-to dialogs. It shows a recipient header with up to three icons, a
 * nickname and a handle, a content area that each subclass fills, a message field, and cancel and
 * send buttons. The constructor inflates the shared layout and then calls inflateContent, so each
 * subclass fills the ViewStub while this constructor is still running, before the subclass's own
 * constructor body. Send passes the typed message to a StringCallback and leaves the dialog open,
 * while cancel only dismisses it.
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.ConversationIcons;

import app.media.ClickGuard;
import app.media.StringCallback;

public abstract class SendToDialog extends Dialog implements View.OnClickListener {

    private ConversationIcons iconsView;
    private TextView nicknameView;
    private TextView handleView;
    private ViewStub contentStub;
    private EditText messageInput;
    private TextView cancelButton;
    private TextView sendButton;

    private StringCallback sendListener;

    public SendToDialog(Context context) {
        super(context);


        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chat_im_dialog_send_to);

        initViews();
    }

    private void initViews() {
        iconsView = (ConversationIcons) findViewById(R.id.ci_user_icons);
        nicknameView = (TextView) findViewById(R.id.atv_nickname);
        handleView = (TextView) findViewById(R.id.atv_handle);
        contentStub = (ViewStub) findViewById(R.id.vs_content);
        messageInput = (EditText) findViewById(R.id.aet_message);
        cancelButton = (TextView) findViewById(R.id.abtn_cancel);
        sendButton = (TextView) findViewById(R.id.abtn_send);

        iconsView.setCover(R.drawable.chat_im_group_icon_daddy_dialog);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        iconsView.setSelected(true);

        // This is called last, once contentStub has been found, and the overriding method sees its
        // subclass only partly constructed.
        inflateContent(contentStub);
    }

    public void setSendListener(StringCallback sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * With no icons the placeholder is shown, and a single icon is loaded full size. With more
     * icons the view size is capped at 3 and all URLs go to setUrls, so five icons give a view
     * size of 3 while all five URLs are still passed.
     */
    public void setIcons(boolean daddy, String... icons) {
        final int LIMIT = 3;

        if (icons == null || icons.length == 0) {
            iconsView.showPlaceholder(daddy);

        } else {
            int size = icons.length > LIMIT ? LIMIT : icons.length;
            iconsView.setViewSize(size);

            if (icons.length == 1) {
                iconsView.loadFullImage(icons[0], daddy);

            } else {
                iconsView.setUrls(icons);
            }
        }
    }

    public void setNickname(String nickname) {
        nicknameView.setText(nickname);
    }

    public void setHandle(String handle) {
        handleView.setText(handle);
    }

    public void clearMessage() {
        messageInput.setText("");
    }

    protected abstract void inflateContent(ViewStub content);

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            ClickGuard.guard(sendButton);

            dismiss();
        } else if (v == sendButton) {
            ClickGuard.guard(sendButton);

            if (sendListener != null) {
                sendListener.onResult(messageInput.getText().toString());
            }
        }
    }

}
