package com.talnenia.lively.channel.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.media.video.ChannelVideoView;
import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.CastsResult;
import com.talnenia.lively.service.dto.CommentCreationDTO;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.Channel;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.ArrayList;
import java.util.List;

import app.media.ApiError;
import app.media.CastCommentPresenter;
import app.media.ChannelDetailView;
import app.media.ImageLoader;
import app.media.StringUtils2;
import app.media.LiveUserManager;

/**
 * Shows the channel passed as "channel" (the view of CastCommentPresenter): its title and the casts
 * the server holds, each with its cover and its views. The channel's current cast plays first; a
 * tap on a cast plays its video and shows its comments, and the comment box posts one at the
 * video's position. A phone call pauses the video.
 */
public class ChannelActivity extends LiveBaseActivity implements ChannelDetailView {

    protected Channel channel;
    protected CastCommentPresenter presenter;
    protected TextView titleView;
    protected View loadingView;
    protected ChannelVideoView videoView;
    protected ListView castList;
    protected ArrayAdapter<Cast> castAdapter;
    protected ArrayAdapter<String> commentAdapter;
    protected final List<Cast> casts = new ArrayList<>();
    /** The cast whose video plays and whose comments show. */
    protected Cast playing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = (Channel) getIntent().getSerializableExtra("channel");
        if (channel == null) {
            finish();
            return;
        }
        setContentView(R.layout.live_activity_channel);
        titleView = (TextView) findViewById(R.id.live_channel_title);
        loadingView = findViewById(R.id.live_channel_loading);
        videoView = (ChannelVideoView) findViewById(R.id.live_channel_video);
        castList = (ListView) findViewById(R.id.live_channel_casts);
        castAdapter = new ArrayAdapter<Cast>(this, R.layout.live_item_cast, casts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.live_item_cast, parent, false);
                bindCast(row, getItem(position));
                return row;
            }
        };
        castList.setAdapter(castAdapter);
        castList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(casts.get(position));
            }
        });
        commentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.live_channel_comments)).setAdapter(commentAdapter);
        final EditText input = (EditText) findViewById(R.id.live_channel_comment_input);
        findViewById(R.id.live_channel_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (playing != null && !TextUtils.isEmpty(text)) {
                    postComment(text);
                    input.setText("");
                }
            }
        });
        titleView.setText(channel.getTitle());
        showLoading();
        presenter.loadCasts(channel.getId(), 0);
    }

    @Override
    protected void initPresenter() {
        presenter = new CastCommentPresenter(this);
    }

    /** A cast row: the cast's cover (the channel's snow frame when it has none) and its views. */
    protected void bindCast(View row, Cast cast) {
        SimpleDraweeView cover = (SimpleDraweeView) row.findViewById(R.id.live_cast_cover);
        if (StringUtils2.isNotBlank(cast.getCoverUri())) {
            ImageLoader.load(cast.getCoverUri(), cover);
        } else {
            ImageLoader.load(R.drawable.channels_snow_square_first_frame, cover);
        }
        ((TextView) row.findViewById(R.id.live_cast_views)).setText(
                getString(R.string.live_channel_cast_views, cast.getLoopNum()));
    }

    /** Plays the cast's video and loads its comments. */
    protected void play(Cast cast) {
        playing = cast;
        commentAdapter.clear();
        videoView.setTag(cast);
        videoView.setVideoPath(cast.getVideoUri());
        videoView.start();
        presenter.loadCastComments(cast.getCastId());
    }

    /**
     * The comment shows at once, kept with id -1 in the cast's comments until the server's answer
     * gives it its id.
     */
    protected void postComment(String text) {
        LiveUser me = LiveUserManager.getCurrentUser();
        CastCommentDTO pending = new CastCommentDTO();
        pending.setCastId(playing.getCastId());
        pending.setCommentText(text);
        pending.setLiveTime(videoView.getCurrentPosition());
        playing.getComments().add(pending);
        commentAdapter.add(line(me == null ? null : me.getHandle(), text));
        presenter.createComment(new CommentCreationDTO(playing.getCastId(), text, pending.getLiveTime()),
                playing.getComments());
    }

    /** Comments show as "handle: text". */
    private static String line(String handle, String text) {
        return handle == null ? text : handle + ": " + text;
    }

    @Override
    public void showCasts(CastsResult result) {
        hideLoading();
        casts.clear();
        if (result.getCasts() != null) {
            casts.addAll(result.getCasts());
        }
        castAdapter.notifyDataSetChanged();
        if (playing == null && !casts.isEmpty()) {
            play(casts.get(Math.min(channel.getCurrentIndex(), casts.size() - 1)));
        }
    }

    @Override
    public void showComments(long castId, List<CastCommentDTO> comments) {
        // an answer for a cast that no longer plays
        if (playing == null || playing.getCastId() != castId) {
            return;
        }
        List<CastCommentDTO> merged = new ArrayList<>(comments);
        if (playing.getComments() != null) {
            for (CastCommentDTO old : playing.getComments()) {
                if (old.getId() == -1) {
                    merged.add(old);
                }
            }
        }
        playing.setComments(merged);
        playing.setCommentsLoaded(true);
        commentAdapter.clear();
        LiveUser me = LiveUserManager.getCurrentUser();
        for (CastCommentDTO comment : merged) {
            if (comment.getId() == -1) {
                commentAdapter.add(line(me == null ? null : me.getHandle(), comment.getCommentText()));
                continue;
            }
            commentAdapter.add(line(comment.getAuthor() == null ? null : comment.getAuthor().getHandle(),
                    comment.getCommentText()));
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(ApiError error) {
        hideLoading();
        titleView.setText(error.getMessage());
    }

    @Override
    public void onCallStarted() {
        videoView.pause();
    }

    @Override
    public void onCallEnded() {
        if (playing != null) {
            videoView.start();
        }
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearSubscriptions();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
