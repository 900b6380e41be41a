package com.talnenia.musically.musicalshow.span;

import android.content.Context;

import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musservice.domain.Musical;

import app.media.MusicalActionCallback;
import app.media.NetworkToastHelper;

/**
 * Span actions do nothing by default, and subclasses override the ones they handle. The musical
 * field stays null until onPostMusical is called.
 */
public class SpanBase implements MusicalActionCallback {
    protected Context context;
    protected Musical musical;
    /**
     * Stays null unless setUnLoginListener is called.
     */
    protected MusicallyVideoView.UnLoginListener listener;

    public SpanBase(Context context) {
        this.context = context;
    }

    @Override
    public void setUnLoginListener(MusicallyVideoView.UnLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPostMusical(int position, Musical musical) {
        this.musical = musical;
    }

    @Override
    public void onPasswordSubmit(int position, String caption) {

    }

    @Override
    public void onOpenUrl(int position, String caption) {

    }

    @Override
    public void onFileSaved(int position, String caption) {

    }


    protected void showError(Exception exception) {
        NetworkToastHelper.checkNetworkOrWarn(context, exception);
    }
}
