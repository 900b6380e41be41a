/*
 * A chat input bar. It inflates an emoji edit field and a send button into itself, and binds the
 * function buttons (audio, emoji, camera, picture, Giphy, song) from an outer root passed to
 * bindButtons. Every click goes to one OnSenderItemClickListener. Once observeSearchInput is
 * called, this view watches its own text: it toggles the send button, raises a mention search
 * trigger, trims a whole mention when its trailing thin space is deleted, and feeds a debounced
 * stream of the text to the session manager.
 */
package com.talnenia.directly.wrapper.messagelist.giphy;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnenia.directly.ui.widget.emoji.EmojiEditText;
import com.talnenia.directly.wrapper.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media.ChatSessionManager;
import app.media.EditTextObservable;
import app.media.MentionUtils;
import app.media.MusLogger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MessageSender extends PercentRelativeLayout implements TextWatcher, View.OnClickListener{
    private EmojiEditText editText;
    private View sendButton;
    /**
     * The text as it was just before the latest edit, recorded in beforeTextChanged. It stays null
     * until the watcher is attached and the first edit happens.
     */
    private String lastText;
    private OnSenderItemClickListener listener;

    private ImageView audioButton;
    private ImageView emojiButton;
    private View pictureButton;
    private View cameraButton;
    private ImageView giphyButton;
    private View songButton;

    public MessageSender(Context context) {
        super(context);

        initView();
    }

    public MessageSender(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView(){
        //initialize controls.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_im_widget_message_sender, this);
        editText = (EmojiEditText)findViewById(R.id.edit_sender);
        sendButton = findViewById(R.id.tv_send);

        sendButton.setOnClickListener(this);
    }

    /**
     * The function buttons live in a parent root, not in this view's own layout. This must run
     * before clickGiphyButton, updateFunctionIcon or setGiphyResId, because those use these fields
     * without null checks.
     */
    public void bindButtons(ViewGroup root){
        audioButton = (ImageView)root.findViewById(R.id.btn_audio);
        emojiButton = (ImageView)root.findViewById(R.id.btn_emoji);
        cameraButton = root.findViewById(R.id.btn_camera);
        pictureButton = root.findViewById(R.id.btn_picture);
        giphyButton = (ImageView)root.findViewById(R.id.btn_giphy);
        songButton = root.findViewById(R.id.btn_song);

        audioButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        giphyButton.setOnClickListener(this);
        songButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored, including the send button.
        if(listener==null) return;

        if(v == sendButton){
            listener.onSendClick();
            // Sending also tells the session manager that the Giphy panel is closed.
            ChatSessionManager.getInstance().onGiphyPanelClosed();
        } else if(v==audioButton){
            listener.onAudioClick();
        }else if(v==emojiButton){
            listener.onEmojiClick();
        }else if(v==cameraButton){
            listener.onCameraClick();
        }else if(v==pictureButton){
            listener.onPictureClick();
        }else if(v==giphyButton){
            listener.onGiphyClick();
        }else if(v==songButton){
            listener.onSongClick();
        }
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //record last text before change.
        lastText = s.toString();
	}
		
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
        // The send button is visible only while the field has text.
        sendButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

        if(lastText!=null) {
            String newText = s.toString();
            // When the text grew or kept its length, and MentionUtils.matchesMentionChars matches
            // old against new, onSearchTrigger is raised so the listener can open mention search.
            if(newText.length() >= lastText.length() && MentionUtils.matchesMentionChars(lastText, newText)){
                if(listener!=null){
                    listener.onSearchTrigger();
                }
            } else if(newText.length() < lastText.length()) {
                // On a deletion, the removed part is worked out. If it is exactly the thin space
                // that ends an inserted mention, the mention before the cursor is trimmed from the
                // text.
                String disappears = MentionUtils.substringAfter(newText, lastText);
                if(MentionUtils.isSameText(disappears, MentionUtils.thinSpace)) {
                    newText = MentionUtils.trimMention(newText, editText.getSelectionStart());

                    // Clearing and then appending leaves the cursor at the end of the new text.
                    // Both calls run this watcher again.
                    editText.setText("");
                    editText.append(newText);
                }
            }
        }
	}
	
	/**
	 * Until this is called, typing neither toggles the send button nor handles mentions.
	 */
	public void observeSearchInput(){
        editText.addTextChangedListener(this);

        // debounce emits only after the text has been still for 80 ms, on the main thread. A quick
        // burst such as typing "cat" therefore yields one event, for "cat", which is logged and
        // passed to removeSticker. Errors and completion are ignored.
        EditTextObservable.of(editText).debounce(80, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CharSequence>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CharSequence charSequence) {
                        onSearchText(charSequence);
                    }

                    public void onSearchText(CharSequence keyword){
                        MusLogger.info("giphy_manager", keyword.toString());

                        ChatSessionManager.getInstance().removeSticker(keyword.toString());
                    }
                });
    }

    public void setOnSenderItemClickListener(OnSenderItemClickListener listener){
        this.listener = listener;
    }

    public void insertEmoji(String emojiKey){
        editText.insertEmoji(emojiKey);
    }

    /**
     * Sends a DEL key down and then up, so the deletion goes through the editor's normal key
     * handling, just like a backspace from the keyboard, instead of cutting characters out of the
     * text.
     */
    public void sendBackspace(){
        KeyEvent backDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);

        editText.onKeyDown(KeyEvent.KEYCODE_DEL, backDown);
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, backUp);
    }

    public void clickGiphyButton(){
        giphyButton.performClick();
    }

    public EditText getEditText(){
        return editText;
    }

    public String getContent(){
        return editText.getText().toString();
    }

    /**
     * For empty or null content the send button is left as it is here. Once the watcher is
     * attached, the watcher hides it.
     */
    public void setContent(String content){
        editText.setText(content);
        if(!TextUtils.isEmpty(content)){
            editText.setSelection(content.length());
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    public void clearContent(){
        editText.setText("");
    }

    /**
     * Puts the username at the cursor, followed by a thin space. For example, with "hi @ there"
     * and the cursor just after "@ ", the text before the cursor ends with "@ ", so the space is
     * dropped. The result is "hi @" + "bob" + thin space + "there", and the cursor lands right
     * after the thin space.
     */
    public void insertMention(String username){
        int cursorEndPos = editText.getSelectionEnd();
        String textBeforeCursor = editText.getText().toString().substring(0, cursorEndPos);
        String textAfterCursor = editText.getText().toString().substring(cursorEndPos);

        if(textBeforeCursor.endsWith("@ ")){
            textBeforeCursor = textBeforeCursor.substring(0, textBeforeCursor.length() - 1);
        }
        String fullText = textBeforeCursor + username + MentionUtils.thinSpace;
        editText.setText(fullText + textAfterCursor);

        editText.setSelection(fullText.length());
    }

    public List<String> getMentionNames(){
        return MentionUtils.extractMentions(editText.getText().toString());
    }

    public enum KEYBOARD_FUNCTION_TYPE{
        AUDIO(0), EMOTION(1);
        KEYBOARD_FUNCTION_TYPE(int index){
            this.index = index;
        }

        public int index = -1;

        /**
         * A linear search over the constants. An index that no constant holds, such as 2, returns
         * null, and updateFunctionIcon ignores null.
         */
        public static KEYBOARD_FUNCTION_TYPE fromIndex(int index){
            for(KEYBOARD_FUNCTION_TYPE type:KEYBOARD_FUNCTION_TYPE.values()){
                if(type.index == index){
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * With rootLifecycle true, AUDIO shows the audio select drawable and EMOTION shows the
     * keyboard drawable. With false, the plain audio and emoji drawables come back.
     */
    public void updateFunctionIcon(KEYBOARD_FUNCTION_TYPE fragmentType, boolean rootLifecycle) {
        if(fragmentType==null) return;

        switch (fragmentType){
            case AUDIO:
                updateAudioIcon(rootLifecycle);
                break;
            case EMOTION:
                updateEmotionIcon(rootLifecycle);
                break;
        }
    }

    private void updateAudioIcon(boolean rootLifecycle){
        audioButton.setImageResource(rootLifecycle ? R.drawable.directly_ic_menu_audio_select : R.drawable.directly_ic_menu_audio);
    }

    private void updateEmotionIcon(boolean rootLifecycle){
        emojiButton.setImageResource(rootLifecycle ? R.drawable.directly_ic_menu_keyboard : R.drawable.directly_ic_menu_emoji);
    }

    /**
     * Each button has one callback. onSearchTrigger is different: it comes from text changes, not
     * from clicks.
     */
    public interface OnSenderItemClickListener{
        public void onSendClick();

        public void onAudioClick();

        public void onEmojiClick();

        public void onCameraClick();

        public void onPictureClick();

        public void onGiphyClick();

        public void onSongClick();

        public void onSearchTrigger();
    }

    public void setHint(int resId){
        editText.setHint(resId);
    }

    public void setGiphyResId(int resId){
        giphyButton.setImageResource(resId);
    }
}
