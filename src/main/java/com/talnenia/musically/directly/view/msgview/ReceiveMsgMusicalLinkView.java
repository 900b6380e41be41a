/*
 * Chat row for a received message that links to a musical. setMessage pulls the musical id out of
 * the message text and shows the musical from the feed cache, or fetches it over the network. It
 * also fills in the optional time label and the sender's avatar, which opens the sender's profile.
 * bindMusical fills the cover, author avatar, handle and caption, and makes the cover open the
 * video player. Because the view can be rebound to another message, setMessage clears the previous
 * cover click and, on a cache miss, the previous musical's content.
 */
package com.talnenia.musically.directly.view.msgview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import app.media.FrescoImageHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.utils.ChatTimeFormatter;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.muscenter.service.CenterServiceHolder;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import java.util.ArrayList;

import net.torberen.mus.dto.ResponseDTO;

public class ReceiveMsgMusicalLinkView extends RelativeLayout {
    private static final String TAG = "Directly_" + ReceiveMsgMusicalLinkView.class.getSimpleName();

    private boolean showTime;
    private EMMessage message;

    private SimpleDraweeView coverView;
    private TextView authorView;
    private AvenirTextView captionView;
    private SimpleDraweeView authorAvatarView;


    private TextView timeView;
    private SimpleDraweeView senderAvatarView;
    private DirectUser sender;

    public ReceiveMsgMusicalLinkView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.div_receive_msg_musical_link, this);

        bindViews();

    }

    public ReceiveMsgMusicalLinkView(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.div_receive_msg_musical_link, this);

        bindViews();
    }

    public void setMessage(EMMessage message, boolean showTime) {
        this.message = message;
        this.showTime = showTime;

        Musical musical;
        String text = this.message.getBody().toString();
        // The id is the second-to-last run of letters and digits in the body's string form, so the
        // text must yield at least two tokens. For example, "see m/12ab end" splits into see, m,
        // 12ab and end, which gives 12ab.
        String[] strs = text.split("[^a-zA-Z0-9]");

        String musicalId = strs[strs.length - 2];

        // The previous cover click target is cleared first, so a rebound row never opens the
        // earlier musical while a fetch is pending.
        coverView.setOnClickListener(null);
        musical = ServiceLocator.getFeedService().getMusicalByBid(musicalId);

        // On a cache miss, the cover, author avatar, author name and caption are blanked so
        // nothing from an earlier binding shows until loadMusical returns.
        if (musical == null) {
            coverView.setImageURI((Uri) null);
            authorAvatarView.setImageURI((Uri) null);
            authorView.setText("");
            captionView.setText("");
            loadMusical(musicalId);
        } else {
            bindMusical(musical);
        }


        if(showTime){
            timeView.setText(ChatTimeFormatter.formatMessageTime(this.message.getMsgTime()));
            timeView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
        }

        // The sender is looked up by the message's from name and kept in a field, so the avatar
        // click opens that user's profile.
        sender = DirectUserHelper.getDirectUserByName(this.message.getFrom());
        FrescoImageHelper.loadCircleImageKeepHierarchy(sender.getAvatar(), senderAvatarView);
        senderAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CenterServiceHolder.getService().showProfileForMusically(getContext(), sender.getUserId());
            }
        });
    }

    private void bindMusical(final Musical musical) {
        FrescoImageHelper.loadCircleImageKeepHierarchy(musical.getAuthAvatar(), authorAvatarView);
        FrescoImageHelper.loadImage(musical.getFirstFrameURL(), coverView);

        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player receives a one-item list holding this musical's id.
                ArrayList<Long> musicalIds = new ArrayList<>();
                musicalIds.add(musical.getId());
                DirectlyChatUtils.openVideoPlayer(getContext(), musicalIds);
            }
        });
        authorView.setText(musical.getAuthHandle());
        captionView.setText(musical.getCaption());
    }


    private void loadMusical(String id) {
        // The message id is captured before the request. If the view has been rebound to another
        // message by the time the response arrives, the ids differ and the result is ignored, as
        // is any unsuccessful response. Errors are only printed.
        final String messageId = message.getMsgId();
        MusicalRequests.loadMusical(id, new ResultCallback<ResponseDTO<Musical>>() {
            @Override
            public void onResult(ResponseDTO<Musical> resp) {
                if ((!resp.isSuccess()) || (!messageId.equals(message.getMsgId()))) {
                    return;
                }
                Musical musical = resp.getResult();
                bindMusical(musical);
            }

        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void bindViews() {
        timeView = (TextView) findViewById(R.id.tx_msgtime);
        senderAvatarView = (SimpleDraweeView) findViewById(R.id.icon_user);

        authorAvatarView = (SimpleDraweeView) findViewById(R.id.img_user_icon);
        authorView = (TextView) findViewById(R.id.tx_author);
        coverView = (SimpleDraweeView) findViewById(R.id.musical_img);
        captionView = (AvenirTextView) findViewById(R.id.tx_caption);
    }
}
