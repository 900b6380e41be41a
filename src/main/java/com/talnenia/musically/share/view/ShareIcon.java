/*
 * A vertical, horizontally centred tile showing one share target's icon and label. The constructor
 * inflates the layout and binds its two child views; setShareData then fills them and, when
 * tapped, passes the given Musical and ShareType to ShareDispatcher.
 */
package com.talnenia.musically.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;

import app.media.ClickGuard;
import app.media.FrescoImageHelper;
import app.media.ShareDispatcher;
import app.media.ShareHelper2;
import app.media.StringUtils2;

import rx.functions.Action1;

public class ShareIcon extends LinearLayout {

    @BindView(R.id.share_iv)
    SimpleDraweeView mShareSdv;

    @BindView(R.id.share_tv)
    TextView mShareTv;

    private ShareType shareType;
    private Musical musical;

    public ShareIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_share_icon, this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setShareData(Musical musical, ShareType shareType) {
        this.musical = musical;
        this.shareType = shareType;
        // Both values are stored before the null check; if either is missing, no label, icon or
        // click handling is set up.
        if (this.shareType == null || this.musical == null) return;

        String label = ShareHelper2.getShareLabel(this.shareType);
        if (StringUtils2.isNotBlank(label)) {
            mShareTv.setText(label);
        }

        int iconId = ShareHelper2.getShareIconRes(this.shareType);
        // Only a positive resource id is loaded; 0 or below leaves the image as it was.
        if (iconId > 0) {
            FrescoImageHelper.loadResourceId(iconId, mShareSdv);
        }

        // The click callback uses this call's parameters, which shadow the fields, so it shares
        // the values passed here. Errors from the click stream are ignored.
        ClickGuard.clicks(this).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ShareDispatcher.share(getContext(), shareType, musical);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
}
