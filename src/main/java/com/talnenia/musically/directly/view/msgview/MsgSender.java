/*
 * Message composer bar for a chat. init must be called before any other use, because that is where
 * the views are found, listeners attached, the current user read, and the recipient and receipt id
 * stored. Text, image and push-titled text messages are each built as an EMMessage and stamped by
 * addSenderInfo with dl_* sender attributes, relationship data and a notification flag. Each is
 * then handed to the MsgAddListener and the hosting Activity's result is set to RESULT_OK, so the
 * view's context must be an Activity.
 */
package com.talnenia.musically.directly.view.msgview;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.musically.common.utils.BitFlags;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;
import com.talnenia.musically.musservice.domain.User;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSender extends RelativeLayout {

    private static final String TAG = "Directly_" + MsgSender.class.getSimpleName();

    private DirectUser targetUser;

    private User currentUser;

    private EditText editView;

    private View sendButton;

    private View moreButton;

    /**
     * Receives every built message and each more-button click; while it is null, built messages
     * are passed nowhere.
     */
    MsgAddListener msgAddListener;

    /**
     * Receipt id set by init and applied to every message this view builds.
     */
    private String receiptId = null;

    public MsgSender(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.div_msgsender, this);
    }

    public MsgSender(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.div_msgsender, this);
    }

    public MsgSender(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.div_msgsender, this);
    }

    public void setOnMsgAddListener(MsgAddListener listener){
        this.msgAddListener = listener;
    }

    /**
     * Must run after the layout is inflated and before any send method. bindViews and setListeners
     * dereference the child views, and addSenderInfo needs currentUser and targetUser to be set
     * here.
     */
    public void init(DirectUser toUser, String receiptId) {
        this.receiptId = receiptId;
        this.targetUser = toUser;
        currentUser = ServiceLocator.getMusicalService().getCurrentUser();
        bindViews();
        setListeners();
    }

    private void bindViews() {
        editView = (EditText) findViewById(R.id.edit_sender);
        sendButton = findViewById(R.id.btn_send);
        moreButton = findViewById(R.id.btn_more);
    }

    private void setListeners() {
        editView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Exactly one of the two buttons is visible: blank text shows the more button, and
                // any non-blank text shows the send button.
                moreButton.setVisibility(StringHelper.isBlank(s.toString())?View.VISIBLE:View.GONE);
                sendButton.setVisibility(!StringHelper.isBlank(s.toString())?View.VISIBLE:View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                String content = editView.getText().toString();
                // Only an empty field is skipped here; the send button is hidden while the text is
                // blank, so whitespace-only text normally cannot reach this click.
                if (content.length() > 0) {
                    setMsgForTxt(content);
                    editView.setText("");

                    AppHooks.getInstance().onTerminate(getContext());
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {

                AppHooks.getInstance().onAppInit(getContext());

                if (msgAddListener != null) {
                    msgAddListener.onMoreClicked();
                }

            }
        });
    }

    /**
     * Text messages are tagged with dl_type 1; images use 2 and push-titled text uses 3, which the
     * conversation list reads to choose its digest.
     */
    public void setMsgForTxt(String content) {
        // 设置消息body
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(content);
        message.addBody(txtBody);
        message.setReceipt(receiptId);

        addSenderInfo(message, 1);
        addMessage(message);
        setResultOk();
    }

    public void setResultOk() {
        ((Activity) getContext()).setResult(Activity.RESULT_OK);
    }

    /**
     * The edit field is cleared only when a listener took the message; without one the message is
     * dropped and the text stays.
     */
    public void addMessage(EMMessage message) {
        if (msgAddListener != null) {
            msgAddListener.onMessageAdded(message);
            editView.setText("");
        }
    }

    public View getEidtView() {
        return editView;
    }

    /**
     * The image body is built from the local file path with the send-original flag turned off.
     */
    public void sendImage(String filePath) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setReceipt(receiptId);

        addSenderInfo(message, 2);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        body.setSendOriginalImage(false);
        message.addBody(body);

        addMessage(message);
        setResultOk();
    }

    /**
     * Builds a text message like setMsgForTxt, but with dl_type 3 and an em_apns_ext object whose
     * em_push_title is the send_musical_warning text filled with the current user's handle.
     */
    public void sendTextWithPush(String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(text);

        message.addBody(body);
        message.setReceipt(receiptId);

        addSenderInfo(message, 3);

        try {
            User user = ServiceLocator.getMusicalService().getCurrentUser();
            String refId = user.getHandle();

            String format = ContextUtils.app().getString(R.string.send_musical_warning);
            String warning = String.format(format, refId);
            JSONObject ext = new JSONObject();
            ext.put("em_push_title", warning);
            message.setAttribute("em_apns_ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addMessage(message);
        setResultOk();
    }

    /**
     * Sender fields come from currentUser. The nickname falls back from handle to nickname to an
     * empty string, and a blank icon URL is stored as empty. The encrypt token is attached only
     * when the relationship exists and its token is non-blank.
     */
    public void addSenderInfo(EMMessage message, int senderType) {
        message.setAttribute("dl_type", senderType);
        message.setAttribute("dl_userid", String.valueOf(currentUser.getUserId()));
        message.setAttribute("dl_icon", StringHelper.isNotBlank(currentUser.getIconURL()) ? currentUser.getIconURL() : "");
        String nick = currentUser.getHandle();
        if (StringHelper.isBlank(nick)) {
            nick = currentUser.getNickName();
            if (StringHelper.isBlank(nick)) {
                nick = "";
            }
        }
        message.setAttribute("dl_nickname", nick);

        DirectUserRelationship relationship = DirectUserHelper.getRelationship(currentUser.getUserId(), targetUser.getUserId());
        if(relationship != null && StringHelper.isNotBlank(relationship.getEncryptToken())){
            message.setAttribute("encrypt_token", relationship.getEncryptToken());
        }
        // setRelationship must run before setIgnoreNotification, which reads back the
        // dl_relationship attribute written here.
        setRelationship(message, relationship);

        setIgnoreNotification(message, relationship);

    }

    /**
     * Maps the relationship's notification setting to em_ignore_notification. A setting of 0
     * ignores. A setting of 1 ignores unless BitFlags reports flag 1 on the stored dl_relationship
     * value. A setting of 3, any other value, or a missing relationship (-1) does not ignore. If
     * reading dl_relationship throws, the attribute is left unset.
     */
    private void setIgnoreNotification(EMMessage message, DirectUserRelationship relationship) {
        try {
            int flag = message.getIntAttribute("dl_relationship");

            int notification = relationship != null?relationship.getNotification():-1;
            switch (notification) {
                case 0:
                    message.setAttribute("em_ignore_notification", true);
                    break;
                case 1:
                    BitFlags state = new BitFlags(flag);
                    if (state.hasFlag(1)) {
                        message.setAttribute("em_ignore_notification", false);

                    } else {
                        message.setAttribute("em_ignore_notification", true);
                    }
                    break;
                case 3:
                    message.setAttribute("em_ignore_notification", false);

                    break;
                default:
                    message.setAttribute("em_ignore_notification", false);
            }


        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the relationship value, or 0 when none is stored. When isRelationshipStale reports
     * it, it also asks DirectlyChatUtils to refresh the target user's relationship; the current
     * message keeps the value already written.
     */
    public void setRelationship(EMMessage message, DirectUserRelationship relationship) {
        if(relationship != null) {
            message.setAttribute("dl_relationship", relationship.getRelationship());
        } else {
            message.setAttribute("dl_relationship", 0);
        }
        if(DirectlyChatUtils.isRelationshipStale(relationship)){
            DirectlyChatUtils.refreshRelationship(targetUser.getUserId());
        }
    }

    /**
     * Resolves the Uri to a file path through the MediaStore DATA column; when the query returns
     * no cursor, the Uri's own path is used as a file. In either case, a missing path shows a
     * centered cant_find_pictures toast instead of sending.
     */
    public void sendImageFromUri(Uri uri) {
        String filePath = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContext().getContentResolver().query(uri, proj,
                null, null, null);
        String warning = getResources().getString(R.string.cant_find_pictures);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(proj[0]);
                // Needs both a first row and the DATA column; otherwise filePath stays null and
                // the toast branch runs.
                if (cursor.moveToFirst() && column >= 0) {
                    filePath = cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
            // The literal string "null" is treated the same as no path.
            if (filePath != null && !filePath.equals("null")) {
                sendImage(filePath);
            }else {
                Toast toast = Toast.makeText(getContext(), warning,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getContext(), warning,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImage(file.getAbsolutePath());
        }
    }

    /**
     * Callbacks to the host: onMessageAdded gets each built message, and onMoreClicked gets the
     * more-button press.
     */
    public interface MsgAddListener{
        void onMessageAdded(EMMessage message);
        void onMoreClicked();
    }
}
