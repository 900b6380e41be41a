/*
 * Hosts the publish screen by delegating nearly all of its work to one PublishView. setupLayout
 * inflates activity_muspublish, creates the view, gives it this activity, wires a SharePresenter
 * with a fresh MusicalDataHolder, binds the layout's widgets into the view and hands it the launch
 * intent. Activity results and PlaybackEvents from the page subscriber both go into the same
 * presenter.handleResult, and onDestroy calls the view's destroy.
 */
package com.talnenia.musically.publish;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.publish.mvp.PublishView;

import app.media.MusicalDataHolder;
import app.media.MusicalDetailContract;
import app.media.PlaybackEvent;
import app.media.SharePresenter;
import app.media.SimpleSubscriber;

public class PublishActivity extends BaseFragmentActivity {
    private PublishView presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_POST);
        addPageSubscriber(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                // Every item on this stream is cast to PlaybackEvent, so any other type throws
                // ClassCastException. The event's type, code and data fill the requestCode,
                // resultCode and data slots of handleResult.
                final PlaybackEvent e = ((PlaybackEvent) o);
                presenter.handleResult(e.getType(), e.getCode(), e.getData());
            }
        });
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_muspublish);
        presenter = new PublishView();
        presenter.setActivity(this);
        // The SharePresenter is not kept in a field here; it receives the view when it is
        // constructed.
        new SharePresenter(presenter, new MusicalDataHolder());
        // Binding needs the views that setContentView has just inflated. handleIntent has to come
        // after binding because it attaches listeners to the bound widgets.
        ButterKnife.bind(presenter, this);
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands teardown to the view, whose destroy calls stop.
        presenter.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleResult(requestCode,resultCode,data);
    }
}
