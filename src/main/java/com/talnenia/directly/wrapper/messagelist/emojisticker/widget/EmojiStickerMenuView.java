package com.talnenia.directly.wrapper.messagelist.emojisticker.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talnenia.directly.core.model.ChatStickerPackageModel;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.ui.widget.styleableMsgAdapter.BaseItemView;
import com.talnenia.directly.wrapper.R;

import app.media.DataItem;
import app.media.MediaFiles;

/**
 * Sticker菜单 item 显示View.
 */
public class EmojiStickerMenuView extends BaseItemView {
	/**
	 * Icon View.
	 */
	private AutoResizeDraweeView iconView;

	public EmojiStickerMenuView(Context context) {
		super(context);
	}

	public EmojiStickerMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.chat_im_widget_sticker_item;
	}

	@Override
	protected void initViews() {
		super.initViews();
		iconView = (AutoResizeDraweeView) this.findViewById(R.id.img_icon);
	}

    @Override
	public void bindData(DataItem dataItem) {
		super.bindData(dataItem);
		// Any other view type matches no case and leaves the icon as it was.
		switch (dataItem.getViewType()) {
			case 0: {
				//设置本地表情的主页图标.
	            String packageName = getContext().getPackageName();
	            String prefix = "res://" + packageName + "/";
	            Integer emojiResource = (Integer)dataItem.getValue();
	            Uri uri = MediaFiles.buildUri(emojiResource, prefix);

                // The tag holds the URL string set last time. Comparing against it avoids starting
                // a new image load when a reused view gets the same emoji again.
                Object tag = iconView.getTag();
                String url = uri.toString();
                if(tag==null || !tag.equals(url)) {
					iconView.setImageURI(uri);
					iconView.setTag(url);
				}
	            break;
        	}
			case 1: {
				//设置Sticker包图标.
				ChatStickerPackageModel packageModel = (ChatStickerPackageModel)dataItem.getValue();
				String url = packageModel.getIconPath();
				// A package may have no icon path. In that case the thumbnail URL from its server
				// download model is used, if that model exists.
				if(TextUtils.isEmpty(url) && packageModel.getServerStickerDownloadModel() != null) {
					url = packageModel.getServerStickerDownloadModel().getThumbnailUrl();
				}
				Object tag = iconView.getTag();
				if(tag==null || !tag.equals(url)) {
					if(url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
						iconView.setImageURI("file://" + url);
					}else {
						iconView.setImageURI(url);
					}
					iconView.setTag(url);
				}
				break;
			}
		}
	}
}
