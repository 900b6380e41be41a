/*
 * Full-screen share screen for one Musical: a grid lists the share types from ShareIconAdapter,
 * and tapping one passes it with the musical to ShareDispatcher. A ShareHandler on the main looper
 * is registered with ShareDispatcher and turns messages into loading-view updates, a duration
 * statistic and calls into ShareHelper and ShareHelper2. onDestroy unregisters the handler and
 * deletes the export directory.
 */
package com.talnenia.musically.share.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.share.adapter.ShareItemAdapter;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.media.ShareDispatcher;
import app.media.ShareHelper;
import app.media.ShareHelper2;
import app.media.ShareIconAdapter;
import app.media.StorageDirs;

import org.apache.commons.io.FileUtils;

public class ShareMusicalActivity extends BaseFragmentActivity {

    @BindView(R.id.gv_share_container)
    GridView mGvShareContainer;

    @BindView(R.id.exportLoading)
    MuseCommonLoadingView mLoadingView;

    @BindView(R.id.share_close)
    View closeIcon;

    private ShareHandler handler;
    private Musical musical;
    private ShareItemAdapter adapter;
    private ArrayList<ShareType> shareTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_musical_in_china);
        setPage(SPage.PAGE_SHARE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        hideLoading();
        // Without extras, musical stays null, no handler is registered and the close icon gets no
        // listener, although the grid is already filled.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The Musical arrives serialized under the key KEY.SHARE.MUSICAL.
            musical = (Musical) extras.getSerializable("KEY.SHARE.MUSICAL");
            handler = new ShareHandler(getMainLooper());
            ShareDispatcher.registerHandler(handler);

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


    }

    /**
     * Fills the grid from ShareIconAdapter's types; the click reads the same list, so a grid
     * position maps straight to a ShareType.
     */
    private void hideLoading() {
        shareTypes = new ArrayList<>();
        shareTypes.addAll(Arrays.asList(ShareIconAdapter.getShareTypes()));
        adapter = new ShareItemAdapter(getApplicationContext());
        adapter.setItems(shareTypes);
        mGvShareContainer.setAdapter(adapter);
        mGvShareContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareDispatcher.share(ShareMusicalActivity.this, shareTypes.get(position), musical);
            }
        });
    }


    /**
     * After the default back handling, the app's edit activities are finished as well, and finish
     * is called on this one too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MusicallyApplication.getInstance().finishEditActivities();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped and a null handler is registered with ShareDispatcher
        // before the activity goes away.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            ShareDispatcher.registerHandler(null);
        }
        // The export directory is removed on every destroy; any failure is printed and otherwise
        // ignored.
        File file = StorageDirs.getDirectory("export");
        try {
            FileUtils.deleteDirectory(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Handles share progress messages; several cases fall through on purpose.
     */
    class ShareHandler extends Handler {
        /**
         * Set by message 0 and read by message 1 to time a share.
         */
        private long startTime;

        public ShareHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Cases without break fall through: 0 stamps the start time and then shows loading
            // like 4, and 1 sends the duration and then hides loading like 5.
            switch (msg.what) {
                case 0:
                    startTime = System.currentTimeMillis();
                case 4:
                    int s = msg.obj == null ? 0 : (Integer) msg.obj;
                    mLoadingView.showLoading();
                    break;
                case 1:
                    long endTime = System.currentTimeMillis();
                    // Duration is end minus start, e.g. start 1000 ms and end 3500 ms give 2500.
                    // If no message 0 came first, startTime is 0 and the value is the current
                    // epoch time in milliseconds.
                    new SSystemEvent("SYS_RESPONSE", "SHARE_TO_OTHER_MEDIA_DURATION")
                            .putData("duration", Long.valueOf(endTime - startTime)).send();
                case 5:
                    mLoadingView.hideLoading();
                    break;

                case 2:
                case 6:
                    // Expects msg.obj to hold an Integer progress value.
                    int comp = (Integer) msg.obj;
                    mLoadingView.setProgress(comp);
                    break;

                case 3:
                case 7:
                    mLoadingView.hideLoading();
                    break;


                case 8:
                    // Only a non-null ShareType is passed on.
                    ShareType shareType = (ShareType) msg.obj;
                    if (shareType != null) {
                        ShareHelper.getInstance().shareOrWarn(shareType, ShareMusicalActivity.this);
                    }
                    break;

                case 9:
                    // Takes path, share_type and text from the message's data bundle rather than
                    // from obj.
                    Bundle bundle = msg.getData();
                    String path = bundle.getString("path");
                    ShareType shareType1 = (ShareType) bundle.getSerializable("share_type");
                    String filterName = bundle.getString("text");
                    ShareHelper2.share(ShareMusicalActivity.this, path, filterName, shareType1);
                    break;
            }
        }
    }


}
