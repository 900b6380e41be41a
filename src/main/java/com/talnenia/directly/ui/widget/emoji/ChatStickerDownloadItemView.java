/*
 * Shows a sticker pack's preview image, name, size and a download button. BaseItemView inflates
 * the layout and runs initViews during construction, so the child views are found before any
 * setter can be called. Callers fill the views through the setters and attach their own click
 * handling through getBtnDownload. They then call updateDownloadState on every status change to
 * refresh the button's label, background and enabled state together.
 */
package com.talnenia.directly.ui.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.ui.widget.styleableMsgAdapter.BaseItemView;

import app.media.DialogTheme;
import app.media.StringUtils2;

/**
 * 表情下载view
 */

public class ChatStickerDownloadItemView extends BaseItemView {

    private AutoResizeDraweeView displayImage;
    private TextView nameView;
    private TextView sizeView;
    private TextView downloadButton;

    public ChatStickerDownloadItemView(Context context) {
        super(context);
    }

    public ChatStickerDownloadItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutResId() {
        // BaseItemView inflates this layout in its constructor, and only because the id is
        // nonzero.
        return R.layout.chat_im_widget_sticker_download_page;
    }

    @Override
    public void initViews() {
        // This runs from the BaseItemView constructor right after inflation, so findViewById
        // resolves the views of the layout returned above.
        super.initViews();
        displayImage = (AutoResizeDraweeView) findViewById(R.id.img_display);
        nameView = (TextView) findViewById(R.id.tv_sticker_name);
        sizeView = (TextView) findViewById(R.id.tv_sticker_size);
        downloadButton = (TextView) findViewById(R.id.btn_download);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setDisplayUrl(String displayUrl) {
        displayImage.setImageURI(displayUrl);
    }

    public void setSize(String size) {
        sizeView.setText(size);
    }

    /**
     * The button is exposed so the owner can attach its own click listener; this view sets none.
     */
    public TextView getBtnDownload() {
        return downloadButton;
    }

    /**
     * The label depends only on downloading, while the background depends on both flags.
     * Downloading always gives the gray background and a disabled button. Not downloading but
     * downloaded gives a DialogTheme(4) drawable, and neither flag gives the blue one. For
     * example, (false, true) shows the plain download label on the DialogTheme background with the
     * button enabled.
     */
    public void updateDownloadState(boolean downloading, boolean downloaded) {
        downloadButton.setText(StringUtils2.getString(downloading ? R.string.chat_im_downloading : R.string.chat_im_download));
        if (downloaded) {
            if (downloading) {
                downloadButton.setBackgroundResource(R.drawable.chat_im_bg_radius_download_gray);
            } else {
                downloadButton.setBackground(new DialogTheme(4));
            }
        } else {
            downloadButton.setBackgroundResource(downloading ? R.drawable.chat_im_bg_radius_download_gray : R.drawable.chat_im_bg_radius_download_blue);
        }
        downloadButton.setEnabled(!downloading);
    }
}
