/*
 * Shows a panel for choosing a voice effect for a recorded audio file, then sending or discarding
 * it. Making the view visible rebuilds a grid of four effects and preselects the choice saved in
 * ChatPreferences. prepare then hands the file to the adapter and starts converting it into the
 * three altered voices. The send and cancel buttons report to a VoiceChangerListener, and send
 * passes the file together with the adapter's current selection.
 */
package com.talnenia.directly.wrapper.messagelist.audio;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.messagelist.audio.voicechanger.VoiceChangerUtil;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.AudioRecorder;
import app.media.ChatPreferences;
import app.media.VoiceChangerAdapter;
import app.media.VoiceChangerFilterModel;

/**
 * 变声器UIView
 */

public class VoiceChangerLayoutView extends PercentRelativeLayout implements View.OnClickListener {
    private RecyclerView voiceList;
    private VoiceChangerAdapter adapter;
    private TextView sendView;
    private TextView cancelView;
    /**
     * Set by prepare and passed back on send; it stays null until prepare is called.
     */
    private File audioFile;
    /**
     * Handed to the adapter only inside prepare, so a listener set later reaches the adapter only
     * after the next prepare.
     */
    VoiceChangerListener listener;

    public VoiceChangerLayoutView(Context context) {
        this(context, null);
    }

    public VoiceChangerLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_im_widget_audio_voice_changer, this);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        sendView = (TextView) findViewById(R.id.tv_send);
        voiceList = (RecyclerView) findViewById(R.id.rv_voice_changer);
        sendView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // Each call with VISIBLE builds a new list and adapter, so the selection goes back to the
        // saved preference; any other value only changes visibility.
        if (visibility == VISIBLE) {
            populateVoices();
        }
        super.setVisibility(visibility);
    }

    private void populateVoices() {
        List<VoiceChangerFilterModel> dataList = new ArrayList<>();

        // Ids 0 to 3 in a four-column grid put all four effects on a single row; the OST entry is
        // the only type that prepare does not convert.
        dataList.add(new VoiceChangerFilterModel(0, R.drawable.directly_ic_audio_voicechanger_ost, "ost", VoiceChangerUtil.VOICE_CHANGER_TYPE.OST,""));
        dataList.add(new VoiceChangerFilterModel(1, R.drawable.directly_ic_audio_voicechanger_man, "man", VoiceChangerUtil.VOICE_CHANGER_TYPE.MAN, "com.talnenia.directly.audio_effect.voicechange___man"));
        dataList.add(new VoiceChangerFilterModel(2, R.drawable.directly_ic_audio_voicechanger_girl, "girl", VoiceChangerUtil.VOICE_CHANGER_TYPE.GIRL, "com.talnenia.directly.audio_effect.voicechange___girl"));
        dataList.add(new VoiceChangerFilterModel(3, R.drawable.directly_ic_audio_voicechanger_strange, "strange",VoiceChangerUtil.VOICE_CHANGER_TYPE.STRANGE, "com.talnenia.directly.audio_effect.voicechange___strange"));

        voiceList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new VoiceChangerAdapter(dataList);
        voiceList.setAdapter(adapter);

        int changerType = ChatPreferences.getInstance().getAudioChangerType();
        adapter.select(changerType);
    }

    /**
     * The adapter only exists once setVisibility(VISIBLE) has run populateVoices, so that call
     * must come first; the listener current at this moment is the one the adapter receives.
     */
    public void prepare(AudioRecorder audioRecorder, File audioFile, long duration) {
        this.audioFile = audioFile;
        adapter.setAudio(audioFile, duration);
        adapter.setListener(listener);
        VoiceChangerUtil.convertAll(audioRecorder, audioFile,
                VoiceChangerUtil.VOICE_CHANGER_TYPE.MAN,
                VoiceChangerUtil.VOICE_CHANGER_TYPE.GIRL,
                VoiceChangerUtil.VOICE_CHANGER_TYPE.STRANGE);
    }

    public void reset() {
        // Does nothing if the view has never been made visible, since no adapter exists yet.
        if (adapter != null) {
            adapter.reset();
        }
    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by identity, and with no listener set a click does
        // nothing.
        if (v == sendView) {
            if (listener != null) {
                listener.onSend(audioFile, adapter.getSelected());
            }
        } else if (v == cancelView) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public void setOnVoiceChangerListener(VoiceChangerListener listener) {
        this.listener = listener;
    }


    public interface VoiceChangerListener {
        void onCancel();

        void onSend(File audioFile, VoiceChangerFilterModel selected);

        void onPreview(File changedFile, VoiceChangerFilterModel voiceChangerFilterModel);
    }
}
