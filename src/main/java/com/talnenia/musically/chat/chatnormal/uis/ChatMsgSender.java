/*
 * A chat input bar that turns typed text, picked gallery media, camera photos and a musical link
 * carried in the hosting Activity's intent into chat messages. Each send path builds a message
 * through ChatMessageFactory and passes it to sendMessage, which saves it with MessageManager and
 * notifies the MessageStatusListener; the path then marks the Activity result OK. The layout is
 * inflated in every constructor, but the buttons respond only after refresh or setupClickListeners
 * has run. Emoji events arrive only between registerEventBus and unregisterEventBus.
 * addTextWatcher installs a watcher that reports typed "@" input to the listener and trims a whole
 * mention when its closing thin space is deleted.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.chatsdk.chat.common.pick.session.PickManager;
import com.talnenia.chatsdk.chat.common.pick.session.PickRequest;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import app.media.ClickGuard;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseFile;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseFileMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatImageMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMusicalLinkMessageNew;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatTxtMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatVideoMessage;
import com.talnenia.chatsdk.chat.dao.dto.ChatMessageMusicalDTO;
import com.talnenia.chatsdk.chat.manager.MessageManager;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.chatnormal.uis.emoji.EmojiEditText;
import com.talnenia.musically.chat.chatnormal.uis.emoji.model.EmojiEntry;
import com.talnenia.musically.chat.common.Md5Utils;
import com.talnenia.musically.chat.payload.MutableTypedPayload;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import app.media.GsonProvider;
import com.talnenia.musically.utils.musmanager.CameraPhotoManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*************************************************************************
 * 消息发送控件,封装了处理消息显示和发送的一系列操作
 * 
 *************************************************************************/
public class ChatMsgSender extends PercentRelativeLayout implements MusIosDialog.OnItemSelectedListener, CameraPhotoManager.ResultCallback {

  private EmojiEditText          editView;
  private View                   sendButton;
  private ImageView              emojiButton;

  private View cameraButton;
  private View pictureButton;
  /**
   * Musical read from the intent and waiting to be sent; cleared once sendMusicalLink has sent it.
   */
  private Musical musical;

  /**
   * Receives each sent message and each mention-input signal; may be null, in which case both
   * notifications are skipped.
   */
  MessageStatusListener    messageStatusListener;
  /**
   * Text as it was just before the latest edit, filled by beforeTextChanged and compared in
   * afterTextChanged to tell insertions from deletions.
   */
  private String lastText = "";

  /**
   * Supplied by the host through setPhotoSelectManager; while it is null the camera button only
   * logs its click.
   */
  private CameraPhotoManager photoSelectManager;

  /**
   * Set once the intent's musical link has been sent, so later refresh calls do not read the same
   * extra again and resend it.
   */
  private boolean musicalLinkSent = false;

  /**
   * Each constructor inflates the same layout into this view and looks up its children; no
   * listeners are attached until setupClickListeners runs.
   */
  public ChatMsgSender(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_msgsender, this);
    findViews();
  }

  public ChatMsgSender(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_msgsender, this);
    findViews();
  }

  public ChatMsgSender(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_msgsender, this);
    findViews();
  }

  /*
   * 刷新操作按钮状态
   */
  public void refresh() {

    // Reattaches all button listeners and reloads the pending musical; the host must call this
    // before the buttons do anything.
    setupClickListeners();
    loadMusicalFromIntent();
  }

  /**
   * 从Intent中读取Musical 对象
   */
  private void loadMusicalFromIntent(){
    // Reading needs an Activity context to reach its intent, and it is skipped once the link has
    // been sent so a repeated refresh cannot bring the musical back.
    if(getContext() instanceof Activity && !musicalLinkSent) {
      musical = (Musical) ((Activity)(getContext())).getIntent().getSerializableExtra("chat_musical_link");
    }
  }

  /**
   * Copies the musical's author and clip fields into a DTO, which is serialized to JSON as the
   * message content. The musical is then cleared and the sent flag set. Synchronized, so two calls
   * cannot both see a non-null musical and send twice; with no musical it does nothing.
   */
  public synchronized void sendMusicalLink(){
    if(musical != null) {
      ChatMusicalLinkMessageNew chatMusicalLinkMessage = (ChatMusicalLinkMessageNew) ChatMessageFactory.getInstance().createMessage(8);
      ChatMessageMusicalDTO info = new ChatMessageMusicalDTO();
      info.setAuthAvatar(musical.getAuthAvatar());
      info.setAuthHandle(musical.getAuthHandle());
      info.setAuthId(musical.getAuthId());
      info.setCaption(musical.getCaption());
      info.setFirstFrameURL(musical.getFirstFrameURL());
      info.setMusicalBid(musical.getMusicalBid());
      info.setMusicalId(musical.getMusicalId());
      chatMusicalLinkMessage.setContent(GsonProvider.getGson().toJson(info));
      sendMessage(chatMusicalLinkMessage);
      musical = null;
      musicalLinkSent = true;
      setResultOk();
    }
  }

  /**
   * The casts assume the layout's edit box is an EmojiEditText and the emoji button is an
   * ImageView.
   */
  private void findViews() {
    editView = (EmojiEditText) findViewById(R.id.edit_sender);
    sendButton = findViewById(R.id.btn_send);
    emojiButton = (ImageView) findViewById(R.id.btn_emoji);
    cameraButton = findViewById(R.id.btn_camera);
    pictureButton = findViewById(R.id.btn_picture);

  }

  /**
   * register eventbus
   */
  public void registerEventBus() {
    // Needed for onEventHandleEmotions to receive emoji events; pair each call with
    // unregisterEventBus, since EventBus rejects registering the same subscriber twice.
    EventBus.getDefault().register(this);
  }

  /**
   * unregister eventbus
   */
  public void unregisterEventBus() {
    EventBus.getDefault().unregister(this);
  }

  /**
   * 设置控件按钮监听
   */
  public void setupClickListeners() {

	sendButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
      MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_DIRECT_SEND").send();
      String content = editView.getText().toString();
      /* content must be non-empty and shorter than 2048 bytes */
      if (content.length() > 0 && content.getBytes().length < 2048) {
        setMsgForTxt(content);
        // The box is cleared only after the message was passed on, so rejected text stays in place
        // for editing.
        editView.setText("");
      }
    }
    });

    /*add the text change watcher*/
    editView.addTextWatcher();

    cameraButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The sender is stored as the request's extra so that onResult can tell its own results
        // from others delivered to the same callback.
        if (photoSelectManager != null) {
          photoSelectManager.setExtra(ChatMsgSender.this);
          photoSelectManager.requestCameraPermission((Activity) getContext());
        }
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_CAMERA").send();
      }
    });

    pictureButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Media picked in the gallery arrive in onMediaSelected as a list; a null list sends
        // nothing.
        PickManager.getInstance().startMixPick((Activity)getContext(), new PickRequest() {
          @Override
          public void onMediaSelected(List<MediaInfo> mediaInfos) {
            if (mediaInfos != null) {
              // Each item is delayed 100 ms, turned into a message off the main thread because
              // building it hashes the files, and delivered back on the main thread for sending.
              Observable.from(mediaInfos).delay(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                  .map(new Func1<MediaInfo, ChatBaseMessage>() {
                    @Override
                    public ChatBaseMessage call(MediaInfo mediaInfo) {
                      ChatBaseMessage message = null;
                      // mediaType 0 builds a video message and 1 builds an image message; any
                      // other type maps to null and is dropped in handleMessage.
                      switch (mediaInfo.mediaType) {
                        case 0:
                          // video message
                          message = buildVideoMessage(mediaInfo);
                          break;
                        case 1:
                          // image message
                          message = buildImageMessage(mediaInfo);
                          break;
                      }
                      return message;
                    }
                  }).observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                      handleMessage((ChatBaseMessage) o);
                    }

                    public void handleMessage(ChatBaseMessage message) {
                      // Forwards to the base subscriber first, then sends a non-null message and
                      // marks the result OK, once per message.
                      super.onNext(message);
                      if (message != null) {
                        ChatMsgSender.this.sendMessage(message);
                        ChatMsgSender.this.setResultOk();
                      }
                    }
                  });
            }
          }
        }, 3);

        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_ALBUM").send();
      }
    });
	
  }

  public CameraPhotoManager getPhotoSelectManager() {
    return photoSelectManager;
  }

  /**
   * Registers this view as the manager's result callback so that onResult receives camera output;
   * a null manager throws a NullPointerException here.
   */
  public void setPhotoSelectManager(CameraPhotoManager photoSelectManager) {
    this.photoSelectManager = photoSelectManager;
    this.photoSelectManager.setResultCallback(this);
  }

  /**
   * Builds a text message with the given content and sends it; unlike the send button, it applies
   * no length check.
   */
  public void setMsgForTxt(String content) {
    ChatTxtMessage chatTxtMessage = (ChatTxtMessage) ChatMessageFactory.getInstance().createMessage(1);
    chatTxtMessage.setContent(content);
    sendMessage(chatTxtMessage);
    setResultOk();
  }

  public void setEmojiSelected(boolean selected) {
    emojiButton.setImageResource(selected ? R.drawable.chatemoji : R.drawable.chat_im_emoji_unselected);
  }

  /**
   * Assumes the view is hosted in an Activity; any other context throws ClassCastException.
   */
  public void setResultOk() {
    ((Activity) getContext()).setResult(Activity.RESULT_OK);
  }

  /**
   * Saves before notifying, so the listener only sees a message already handed to MessageManager;
   * the payload type is 0 and the listener is optional.
   */
  public void sendMessage(ChatBaseMessage message) {
    MessageManager.getInstance().saveMessage(message);
    if (messageStatusListener != null) {
      messageStatusListener.onMessageSent(new MutableTypedPayload(0, message));
    }
  }

  public EditText getEditView() {
    return editView;
  }

  /**
   * 表情包中的Emoji 表情的获得
   */
  public void insertEmoji(String item) {
    try {
      // If the text before the cursor ends in "@ ", the space is removed so the emoji follows the
      // "@" directly. For example, "hi @ " with cursor 5 becomes "hi @" with cursor 4, and then
      // the emoji and a thin space are inserted there. Exceptions are only printed.
      int cursor = editView.getSelectionStart();
      String txtContent = editView.getText().toString();
      String fraText = TextUtils.substring(txtContent, 0, cursor);
      if (fraText.endsWith("@ ")) {
        txtContent = txtContent.substring(0, cursor - 1) + txtContent.substring(cursor);
        cursor--;
      }
      editView.setText(txtContent);
      editView.setSelection(cursor);
      editView.getText().insert(cursor, item + MentionUtils.THIN_SPACE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Puts "@nickName" and a thin space at the cursor, reusing an "@" typed just before it. */
  public void appendMention(String nickName) {
    int cursor = editView.getSelectionStart();
    // With no selection the cursor is -1, so the mention is placed at the end of the text.
    if (cursor < 0) {
      cursor = editView.length();
    }
    String head = TextUtils.substring(editView.getText().toString(), 0, cursor);
    // An "@" already before the cursor is reused: with "hey @" and cursor 5, only nickName and a
    // thin space are inserted.
    String mention = (head.endsWith("@") ? "" : "@") + nickName + MentionUtils.THIN_SPACE;
    editView.getText().insert(cursor, mention);
  }

  public void requestInputFocus() {
    ClickGuard.showSoftInput(editView);
  }

  public void setDraftText(String draftText) {
    // Blank drafts leave the current text alone; otherwise the draft replaces the text and the
    // cursor moves to its end.
    if (!MentionUtils.isBlank(draftText) && editView != null) {
      editView.setText(draftText);
      editView.setSelection(draftText.length());
    }
  }

  /**
   * Builds the message but does not send it. The thumbnail and the video file are each described
   * by path, label, size and Base64 MD5, and both are added as source files before
   * convertSourceFiles and updateSourceFileJson run.
   */
  public ChatBaseMessage buildVideoMessage(MediaInfo videoInfo) {
    File videoFile = new File(videoInfo.path);
    File videoThumbnailFile = new File(videoInfo.thumbPath);
    // 产生视频消息
    ChatVideoMessage chatVideoMessageLocal = (ChatVideoMessage) ChatMessageFactory.getInstance()
        .createMessage(4);

    ChatBaseFile videoThumbnail = new ChatBaseFile();
    videoThumbnail.createBaseFile(videoThumbnailFile.getAbsolutePath(), "thumbnail", videoThumbnailFile.length(),
        Md5Utils.fileToMd5Base64(videoThumbnailFile));
    chatVideoMessageLocal.setVideoThumbnail(videoThumbnail);
    chatVideoMessageLocal.addSourceChatBaseFiles(videoThumbnail);

    ChatBaseFile videoBaseFile = new ChatBaseFile();
    videoBaseFile.createBaseFile(videoFile.getAbsolutePath(), "video", videoFile.length(),
        Md5Utils.fileToMd5Base64(videoFile));
    chatVideoMessageLocal.setVideoFile(videoBaseFile);
    chatVideoMessageLocal.addSourceChatBaseFiles(videoBaseFile);
    chatVideoMessageLocal.convertSourceFiles();
    chatVideoMessageLocal.updateSourceFileJson();

    //set video info
    ChatBaseFileMessage.FileInfo videoFileInfo = new ChatBaseFileMessage.FileInfo();
    videoFileInfo.width = videoInfo.width;
    videoFileInfo.height = videoInfo.height;
    videoFileInfo.duration = videoInfo.duration / 1000;
    chatVideoMessageLocal.setFileInfo(videoFileInfo);

    return chatVideoMessageLocal;
  }

  /**
   * Works like buildVideoMessage for images: scaledPath becomes the full image, thumbPath the
   * thumbnail, and width and height come from the picked item.
   */
  public ChatBaseMessage buildImageMessage(MediaInfo imageInfo) {
    File imageFile = new File(imageInfo.scaledPath);
    File imageThumbnailFile = new File(imageInfo.thumbPath);

    ChatImageMessage chatImageMessageLocal = (ChatImageMessage) ChatMessageFactory.getInstance()
        .createMessage(2);

    ChatBaseFile thumbnailFile = new ChatBaseFile();
    thumbnailFile
        .createBaseFile(imageThumbnailFile.getAbsolutePath(), "thumbnail", imageThumbnailFile.length(), Md5Utils.fileToMd5Base64(imageThumbnailFile));
    chatImageMessageLocal.setThumbnailCover(thumbnailFile);
    chatImageMessageLocal.addSourceChatBaseFiles(thumbnailFile);

    ChatBaseFile fullImageFile = new ChatBaseFile();
    fullImageFile
        .createBaseFile(imageFile.getAbsolutePath(), "image", imageFile.length(), Md5Utils.fileToMd5Base64(imageFile));
    chatImageMessageLocal.setFullImageCover(fullImageFile);
    chatImageMessageLocal.addSourceChatBaseFiles(fullImageFile);

    chatImageMessageLocal.convertSourceFiles();
    chatImageMessageLocal.updateSourceFileJson();

    ChatBaseFileMessage.FileInfo fileInfo = new ChatBaseFileMessage.FileInfo();
    fileInfo.width = imageInfo.width;
    fileInfo.height = imageInfo.height;
    chatImageMessageLocal.setFileInfo(fileInfo);

    return chatImageMessageLocal;
  }

  /**
   * Builds and sends on the calling thread, hashing both files there; the first argument supplies
   * the full image and its dimensions, the second the thumbnail.
   */
  public void sendImageMessage(CameraPhotoManager.ImageInfo2 originImage, CameraPhotoManager.ImageInfo2 scaledImage) {
    File imageFile = new File(originImage.uri.getPath());
    File imageThumbnailFile = new File(scaledImage.uri.getPath());

    ChatImageMessage chatImageMessageLocal = (ChatImageMessage) ChatMessageFactory.getInstance()
        .createMessage(2);

    ChatBaseFile thumbnailFile = new ChatBaseFile();
    thumbnailFile
        .createBaseFile(imageThumbnailFile.getAbsolutePath(), "thumbnail", imageThumbnailFile.length(), Md5Utils.fileToMd5Base64(imageThumbnailFile));
    chatImageMessageLocal.setThumbnailCover(thumbnailFile);
    chatImageMessageLocal.addSourceChatBaseFiles(thumbnailFile);

    ChatBaseFile fullImageFile = new ChatBaseFile();
    fullImageFile
        .createBaseFile(imageFile.getAbsolutePath(), "image", imageFile.length(), Md5Utils.fileToMd5Base64(imageFile));
    chatImageMessageLocal.setFullImageCover(fullImageFile);
    chatImageMessageLocal.addSourceChatBaseFiles(fullImageFile);

    chatImageMessageLocal.convertSourceFiles();
    chatImageMessageLocal.updateSourceFileJson();

    ChatBaseFileMessage.FileInfo fileInfo = new ChatBaseFileMessage.FileInfo();
    fileInfo.width = originImage.width;
    fileInfo.height = originImage.height;
    chatImageMessageLocal.setFileInfo(fileInfo);

    sendMessage(chatImageMessageLocal);
    setResultOk();
  }

  public void resetState() {
  }

  public View getBtn_Emotion() {
    return emojiButton;
  }

  /**
   * Runs on the main thread and only while registered; type 0 inserts the emoji string through the
   * edit box, type 10086 deletes one character, and other types are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventHandleEmotions(EmojiEntry mEmojiInfo) {
    switch (mEmojiInfo.getType()) {
      case 0:
        editView.insertEmoji((String) (mEmojiInfo.getData()));

        break;
      case 10086:
        deleteLastChar();
        break;

    }
  }

  @Override
  public void onItemSelected(int section, int index, Object extra) {
    switch (index) {
    default:
      break;
    }
  }

  public void addTextWatcher() {
    editView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        lastText = s.toString();
      }

      @Override
      public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (lastText == null)
          return;
        String replacedText = s.toString();
        // A change that keeps or grows the length counts as input; when
        // MentionUtils.isOnlyAtSymbols accepts the old and new text, the listener is told about
        // mention input.
        if (replacedText.length() >= lastText.length()) {
          // add mention
          if (MentionUtils.isOnlyAtSymbols(lastText, replacedText)) {
            if (messageStatusListener != null) {
              messageStatusListener.onMentionInput();
            }
          }
        } else {
          // delete mention
          String removedText = MentionUtils.removeChars(replacedText, lastText);
          if (MentionUtils.isSameString(removedText, MentionUtils.THIN_SPACE)) {
            int cursor = getEditView().getSelectionStart();
            final String replacedTxt = MentionUtils.trimMentionBefore(replacedText, cursor);
            // The rewrite is posted so it runs after the current edit finishes rather than inside
            // this watcher; setText followed by append leaves the cursor at the end.
            editView.post(new Runnable() {
              @Override
              public void run() {
                editView.setText("");
                editView.append(replacedTxt);
              }
            });
          }
        }
      }
    });
  }

  // simulate a DEL key press in editView
  private void deleteLastChar() {
    KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
    KeyEvent ev2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
    // A down event followed by an up event mirrors a real key press, so the EditText's own delete
    // handling does the removal.
    editView.onKeyDown(KeyEvent.KEYCODE_DEL, ev);
    editView.onKeyUp(KeyEvent.KEYCODE_DEL, ev2);
  }

  /**
   * callback of the CameraPhotoManager.
   * After some operations to get the image or video, It will be called back.
   */
  @Override
  public void onResult(CameraPhotoManager.ImageInfo2 mediumImageInfo, CameraPhotoManager.ImageInfo2 thumbImageInfo, Object extra) {
    // Results whose extra is not this sender are ignored, so camera output meant for another
    // requester is not sent from here.
    if (extra != null && extra.equals(this)) {
      sendImageMessage(thumbImageInfo, mediumImageInfo);
    }
  }

  public void setMessageStatusListener(MessageStatusListener messageStatusListener) {
    this.messageStatusListener = messageStatusListener;
  }

  /**
   * Implemented by the host screen to react to sent messages and to mention input detected by the
   * text watcher.
   */
  public interface MessageStatusListener {
    void onMessageSent(MutableTypedPayload data);

    void onMentionInput();
  }
}
