/*
 * Renders a sent chat message that refers to a musical as a right-aligned card showing a cover
 * frame, the author's avatar and handle, and a caption. bindMessage picks a path by message type:
 * type 3 takes a bid out of a link in the text content, and type 8 parses a JSON payload. Both
 * paths check the feed service cache first and fall back to a network request. The musical field
 * is shared by binding, the async callbacks and the click handler. Callbacks write it only while
 * the view still holds the message they were started for, so a late result for a previous message
 * is dropped. Tapping the card opens playback of the stored musical when it has an id.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.iconify.widget.IconTextView;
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
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.torberen.mus.dto.ResponseDTO;

import rx.android.schedulers.AndroidSchedulers;

public class ChatMsgSendMusicallyView extends ChatMsgSendBaseView implements View.OnClickListener {
    private ImageView coverImage;
    private View divView;
    private ImageView avatarImage;
    private AvenirTextView nameText;
    private ImageView resendButton2;
    private AvenirTextView captionText;
    /**
     * Set by a cache lookup or a fetch callback, and cleared at the start of a type-8 bind;
     * onClick reads it to decide what to play.
     */
    private Musical musical;

    public ChatMsgSendMusicallyView(Context context) {
        super(context);
    }

    public ChatMsgSendMusicallyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setViewStub(ViewStub viewStub) {
        // The layout resource must be set before inflate, which replaces the stub with the
        // inflated card.
        viewStub.setLayoutResource(R.layout.layout_chatmsg_musicallink);
        RelativeLayout rlMusicallyLinkView = (RelativeLayout) viewStub.inflate();
        rlMusicallyLinkView.setGravity(Gravity.RIGHT);
        this.divView = rlMusicallyLinkView
                .findViewById(R.id.chat_im_musical_div);
        this.coverImage = (ImageView) rlMusicallyLinkView
                .findViewById(R.id.img_musical_frame);
        this.avatarImage = (ImageView) rlMusicallyLinkView
                .findViewById(R.id.img_usericon);
        this.nameText = (AvenirTextView) rlMusicallyLinkView
                .findViewById(R.id.chat_im_tx_name);
        this.resendButton2 = (ImageView) rlMusicallyLinkView
                .findViewById(R.id.btn_resend);
        this.statusView = (IconTextView) rlMusicallyLinkView
                .findViewById(R.id.view_status);
        this.captionText = (AvenirTextView) rlMusicallyLinkView
                .findViewById(R.id.chat_im_tx_caption);
        PercentRelativeLayout.LayoutParams divViewLayoutParams = (PercentRelativeLayout.LayoutParams) divView.getLayoutParams();
        // ALIGN_PARENT_RIGHT is an on/off rule, so RelativeLayout only checks that the subject is
        // nonzero; here the id acts as the true value that pins the card to the right edge.
        divViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.img_chatmsg);
        divView.setLayoutParams(divViewLayoutParams);
    }

    @Override
    public IconTextView getStatusView() {
        return statusView;
    }

    @Override
    public View getReSendBtn() {
        return resendButton2;
    }

    @Override
    public void bindMessage(final MessageItem msgItem) {
        super.bindMessage(msgItem);
        // The message is re-read from the item on every bind; with null data the views keep
        // whatever the previous bind left in them.
        message = (ChatBaseMessage) msgItem.getData();
        if (null == message) {
            return;
        }

        switch (message.getMsgType()) {
            // musical link sent as text
            case 3:
                loadMusicalLink();
                break;
            // musical shared as JSON payload
            case 8:
                refreshAsync();
                break;
            default:
                break;


        }

    }

    /**
     * Shows the payload's fields right away, then swaps the musical field for a cached or fetched
     * copy. The cached copy is only stored, not rebound, so the views keep the payload's fields.
     * If the payload parses to null, the musical field is cleared and only the click listener is set.
     */
    private void refreshAsync() {
        ChatMessageMusicalDTO messageMusicalDTO = GsonProvider.getGson().fromJson(message.getContent(), new TypeToken<ChatMessageMusicalDTO>() {
        }.getType());
        // Puts the four views in state 3, the same state loadMusicalLink uses while a fetch is
        // pending, before the payload's fields are bound.
        ViewUtils.setViewState(3, coverImage, avatarImage, nameText, captionText);
        // Cleared first so that when the payload parses to null, a tap cannot open the musical
        // from a previous message.
        musical = null;
        if (messageMusicalDTO != null) {
            musical = new Musical();
            musical.setMusicalBid(messageMusicalDTO.getMusicalBid());
            musical.setMusicalId(messageMusicalDTO.getMusicalId());
            musical.setFirstFrameURL(messageMusicalDTO.getFirstFrameURL());
            musical.setCaption(messageMusicalDTO.getCaption());
            musical.setAuthAvatar(messageMusicalDTO.getAuthAvatar());
            musical.setAuthHandle(messageMusicalDTO.getAuthHandle());
            musical.setAuthId(messageMusicalDTO.getAuthId());
            // Binds the payload's own fields at once, so the card is filled without waiting for
            // the cache or the network.
            bindMusical(musical);
            Musical musicalTemp = null;
            // The cache is keyed by bid, so a payload without a bid always goes to the network.
            if (messageMusicalDTO.getMusicalBid() != null) {
                musicalTemp = ServiceLocator.getFeedService().getMusicalByBid(messageMusicalDTO.getMusicalBid());
            }
            if (musicalTemp == null) {
                // The id lookup is preferred when the payload has an id; otherwise the bid request
                // is used.
                if (musical.getMusicalId() != null)
                    fetchMusicalById(musical.getMusicalId());
                else
                    fetchMusicalByBid(musical.getMusicalBid());
            } else {
                musical = musicalTemp;
            }
        }
        divView.setOnClickListener(this);
    }

    private void fetchMusicalById(Long musicalId) {
        // Captured so the callback can tell whether the view was rebound to another message before
        // the page loaded.
        final ChatBaseMessage requestMessage = message;
        DiscoverApi.loadSingleMusicalIdPage(DiscoverNavigator.getSingleMusicalsUrl(), musicalId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Results are delivered on the main thread because of observeOn, so the field is
                // written on the UI thread. Errors are ignored and leave the payload copy in
                // place.
                bindData((MusicalPageData) o);
            }

            public void bindData(MusicalPageData pageData) {
                List<Long> musicalIdList = pageData.getDataList();
                if (CollectionUtils.isNotEmpty(musicalIdList)) {
                    // Only the first id of the page is used, and it is resolved through the feed
                    // service. The result is stored but not bound, so the card keeps showing the
                    // payload's fields.
                    Musical musical = ServiceLocator.getFeedService().findById(musicalIdList.get(0));
                    if (musical != null && ChatMsgSendMusicallyView.this.message == requestMessage) {
                        ChatMsgSendMusicallyView.this.musical = musical;
                    }
                }

            }
        });
    }

    private void loadMusicalLink() {
        String temp = message.getContent();
        if (MentionUtils.isBlank(temp)) {
            return;
        }
        // the musical bid is the second-to-last alphanumeric segment of the link
        String[] strings = temp.split("[^a-zA-Z0-9]");
        String musicalBid = strings[strings.length - 2];
        musical = ServiceLocator.getFeedService().getMusicalByBid(musicalBid);

        // The listener is set before the fetch, so a tap works as soon as the callback stores the
        // musical.
        divView.setOnClickListener(this);
        if (null == musical) {
            fetchMusicalByBid(musicalBid);
            // On a cache miss the card stays in state 3 until fetchMusicalByBid binds the result.
            ViewUtils.setViewState(3, coverImage, avatarImage, nameText, captionText);
        } else {
            bindMusical(musical);
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this override only adds the card tap.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.chat_im_musical_div:
                if (musical != null) {
                    // Playback takes getId, not getMusicalId, as a one-element list opened at
                    // index 0.
                    if (musical.getId() != null) {
                        ArrayList<Long> ids = new ArrayList<>();
                        ids.add(musical.getId());
                        AppNavigator.openMusicalPlay(getContext(), ids, 0, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void fetchMusicalByBid(final String musicalBid) {
        // Captured to detect rebinding while the request is in flight.
        final ChatBaseMessage requestMessage = message;
        MusicalRequests.loadMusical(musicalBid, new ResultCallback<ResponseDTO<Musical>>() {
            @Override
            public void onResult(ResponseDTO<Musical> responseDTO) {
                if (responseDTO.isSuccess()) {
                    Musical musical = responseDTO.getResult();
                    if (musical != null) {
                        // The result is applied only on a successful response with a non-null
                        // musical whose bid matches the request, and only while this view still
                        // holds the same message. Unlike the id path, the result is both stored
                        // and bound to the views.
                        if (TextUtils.equals(musical.getMusicalBid(), musicalBid)
                                && ChatMsgSendMusicallyView.this.message == requestMessage) {
                            ChatMsgSendMusicallyView.this.musical = musical;
                            bindMusical(musical);
                        }
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                // Failures are only printed; the card keeps its current state.
                e.printStackTrace();
            }
        });
    }

    private void bindMusical(Musical musical) {
        // State 1 is set before the views are filled.
        ViewUtils.setViewState(1, coverImage, avatarImage, nameText, captionText);
        ImageLoader.loadCircle(musical.getAuthAvatar(),
                R.drawable.default_user_icon, avatarImage);

        ImageLoader.loadPlain(musical.getFirstFrameURL(),
                R.drawable.chat_im_musicallink_bg, coverImage);
        nameText.setText(musical.getAuthHandle());

        String caption = musical.getCaption();
        if (MentionUtils.isNotBlank(caption)) {
            captionText.setText(caption);
        } else {
            // Explicitly cleared so a recycled view does not keep the caption of a previous
            // message.
            captionText.setText("");
        }
    }


}
