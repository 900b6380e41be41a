/*
 * Renders a received chat row that previews a musical and opens it on click. bindMessage picks one
 * of two paths by message type. For type 3 the content is a link, and its second-to-last
 * alphanumeric token is used as a bid. For type 8 the content is JSON describing the musical. Both
 * paths draw what is already known from the feed cache or the message, then may ask the network
 * for a fuller Musical. The musical field is shared by the drawing, loading and click code, and
 * asynchronous results apply only while the row still holds the message they were requested for.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.dto.ChatMessageMusicalDTO;
import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import com.talnenia.musically.activity.util.ViewUtils;
import app.media.SimpleSubscriber;
import app.media.AppNavigator;
import app.media.DiscoverApi;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import app.media.GsonProvider;

import java.util.ArrayList;
import java.util.List;

import net.torberen.mus.dto.ResponseDTO;

import rx.android.schedulers.AndroidSchedulers;

public class ChatMsgReceiveMusicallyView extends ChatMsgReceiveBaseView implements View.OnClickListener {

    private ImageView musicalFrame;
    private ImageView userIcon;
    private AvenirTextView authorName;
    private AvenirTextView captionText;
    private View spaceView;

    /**
     * The musical backing the row; while it is null, or has no id, a click does nothing. Cache
     * hits and matching network results replace it.
     */
    private Musical musical;


    public ChatMsgReceiveMusicallyView(Context context) {
        super(context);
    }

    public ChatMsgReceiveMusicallyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setViewStub(ViewStub viewStub) {
        // A ViewStub can be inflated only once, so this layout and the view lookups below happen
        // once per view instance.
        viewStub.setLayoutResource(R.layout.layout_chatmsg_musicallink);
        ViewGroup musicallyView = (ViewGroup) viewStub.inflate();
        musicalFrame = (ImageView) musicallyView.findViewById(R.id.img_musical_frame);
        userIcon = (ImageView) musicallyView.findViewById(R.id.img_usericon);
        authorName = (AvenirTextView) musicallyView.findViewById(R.id.chat_im_tx_name);
        captionText = (AvenirTextView) musicallyView.findViewById(R.id.chat_im_tx_caption);
        spaceView = musicallyView.findViewById(R.id.space);

    }

    @Override
    public void bindMessage(MessageItem messageItem) {
        super.bindMessage(messageItem);
        // The cast throws ClassCastException when the item data is not a ChatBaseMessage; null
        // data leaves the row with only the base binding.
        message = (ChatBaseMessage) messageItem.getData();
        if (message == null) return;
        // Message types other than 3 and 8 get only the base binding, so the preview views are not
        // touched here.
        switch (message.getMsgType()) {
            case 3:
                bindMusicalLink();
                break;
            case 8:
                loadSenderInfo();
                break;
        }

    }

    private void loadSenderInfo() {
        String infoJson = message.getContent();
        // Gson returns null for null content and throws JsonSyntaxException on malformed JSON. A
        // null DTO leaves the views in state 3 and musical null.
        ChatMessageMusicalDTO musicalDTO = GsonProvider.getGson().fromJson(infoJson, new TypeToken<ChatMessageMusicalDTO>() {
        }.getType());
        // Views are set to state 3 and musical is cleared before anything is drawn, so a recycled
        // row never shows or opens the previous message's musical.
        ViewUtils.setViewsState(3, musicalFrame, userIcon, authorName, captionText);
        musical = null;
        if (musicalDTO != null) {
            // The DTO fields are copied so the preview draws straight from the message before any
            // cache or network lookup.
            musical = new Musical();
            musical.setMusicalBid(musicalDTO.getMusicalBid());
            musical.setMusicalId(musicalDTO.getMusicalId());
            musical.setFirstFrameURL(musicalDTO.getFirstFrameURL());
            musical.setCaption(musicalDTO.getCaption());
            musical.setAuthAvatar(musicalDTO.getAuthAvatar());
            musical.setAuthHandle(musicalDTO.getAuthHandle());
            musical.setAuthId(musicalDTO.getAuthId());
            showMusical(musical);
            // The cache lookup runs only when the DTO has a bid. Without one, reloadMusical stays
            // null and a request runs.
            Musical reloadMusical =
                    musicalDTO.getMusicalBid() != null ? ServiceLocator.getFeedService().getMusicalByBid(musicalDTO.getMusicalBid()) : null;
            // On a cache miss a request by id is preferred; the bid request is used only when the
            // DTO has no id.
            if (reloadMusical == null) {
                if (musical.getMusicalId() != null)
                    loadMusicalById(musical.getMusicalId());
                else
                    loadMusicalByBid(musical.getMusicalBid());
            } else {
                // A cache hit replaces musical for clicks but is not drawn, so the row keeps
                // showing the DTO's fields.
                musical = reloadMusical;
            }
        }
    }

    private void bindMusicalLink() {
        String musicLink = message.getContent();
        if (MentionUtils.isBlank(musicLink)) return;
        // Splits on every non-alphanumeric character. For example, "video/abc123.html" gives
        // ["video","abc123","html"], so the bid is "abc123". String.split drops trailing empty
        // tokens, so a trailing separator changes which token is picked.
        String[] musicLinks = musicLink.split("[^a-zA-Z0-9]");
        // With fewer than two tokens there is no second-to-last token, so the row is left as is
        // and not made clickable.
        if (musicLinks.length < 2) return;
        String musicId = musicLinks[musicLinks.length - 2];
        musical = ServiceLocator.getFeedService().getMusicalByBid(musicId);
        setOnClickListener(this);
        if (musical == null) {
            // On a cache miss the request starts and the views stay in state 3 until
            // loadMusicalByBid draws a matching result.
            loadMusicalByBid(musicId);
            ViewUtils.setViewsState(3, musicalFrame, userIcon, authorName, captionText);
        } else {
            showMusical(musical);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The avatar is the base view's, which opens the sender profile. A musical without
        // getId() cannot be opened, so the click is ignored.
        if (v.getId() == R.id.img_usericon || musical == null || musical.getId() == null) return;
        // The player gets a one-element id list and start index 0.
        ArrayList<Long> musicalIds = new ArrayList<>();
        musicalIds.add(musical.getId());
        AppNavigator.openMusicalPlay(getContext(), musicalIds, 0, null);
    }

    /**
     * A successful response is rendered and stored in musical. Errors are only printed, so
     * the views stay as they were.
     */
    private void loadMusicalByBid(final String musicalId) {
        final ChatBaseMessage requestMessage = message;
        MusicalRequests.loadMusical(musicalId, new ResultCallback<ResponseDTO<Musical>>() {
            @Override
            public void onResult(ResponseDTO<Musical> responseDTO) {
                // A response that is not successful is ignored, the same as an error.
                if (responseDTO.isSuccess()) {
                    Musical responseMusical = responseDTO.getResult();
                    // Only a result whose bid equals the requested one is shown, and only while
                    // the row still shows the message it was requested for.
                    if (responseMusical != null && message == requestMessage
                            && TextUtils.equals(musicalId, responseMusical.getMusicalBid())) {
                        musical = responseMusical;
                        showMusical(responseMusical);
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Draws the argument, not the field; callers that need clicks to follow store it in musical
     * themselves. State 1 undoes the state 3 set while loading.
     */
    private void showMusical(Musical musical) {
        ViewUtils.setViewsState(1, musicalFrame, userIcon, authorName, captionText);
        ImageLoader.loadCircle(musical.getAuthAvatar(), R.drawable.default_user_icon, userIcon);
        ImageLoader.loadCropped(musical.getFirstFrameURL(), R.drawable.bg_nopic_gray, musicalFrame);
        authorName.setText(musical.getAuthHandle());
        // The branch below overwrites this text either way. A non-blank caption stays visible and
        // the space view is hidden; a blank caption is hidden and the space view is shown instead.
        captionText.setText(musical.getCaption() == null ? "" : musical.getCaption());
        String title = musical.getCaption();
        if (MentionUtils.isNotBlank(title)) {
            captionText.setText(title);
            captionText.setVisibility(VISIBLE);
            spaceView.setVisibility(GONE);
        } else {
            captionText.setText("");
            captionText.setVisibility(GONE);
            spaceView.setVisibility(VISIBLE);

        }
    }

    private void loadMusicalById(Long musicalId) {
        final ChatBaseMessage requestMessage = message;
        // Asks for a one-musical page by id and switches to the main thread before touching
        // fields.
        DiscoverApi.loadSingleMusicalIdPage(DiscoverNavigator.getSingleMusicalsUrl(), musicalId)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                bindPageData((MusicalPageData) o);
            }

            public void bindPageData(MusicalPageData musicalPageData) {
                // Only the first id of the page is used, and an empty list changes nothing.
                List<Long> datas = musicalPageData.getDataList();
                if (CollectionUtils.isNotEmpty(datas)) {
                    // The musical is looked up in the feed service by that id, not read from the
                    // page. Unlike the bid path, the result is stored for clicks but not drawn.
                    Musical reloadMusical = ServiceLocator.getFeedService().findById(datas.get(0));
                    if (reloadMusical != null && message == requestMessage) {
                        musical = reloadMusical;
                    }
                }
            }

            // Errors are swallowed, so the row keeps showing the DTO's data.
            @Override
            public void onError(Throwable e) {
                //do nothing nor toast;
            }
        });
    }

}
