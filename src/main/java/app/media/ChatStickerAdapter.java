/*
 * Feeds a list widget with sticker cells for one sticker package or, when it holds no local
 * stickers, with a single cell that offers to download the package from the server. One
 * constructor copies a list of stickers. The other keeps only the package model, so the list stays
 * empty and every method takes the download path. getCount, getItem and getView all test emptiness
 * the same way, which keeps the reported count of one in step with the single download view.
 * getView builds a new item view on each call in both branches.
 */
package app.media;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.talnenia.directly.core.model.ChatStickerModel;
import com.talnenia.directly.core.model.ChatStickerPackageModel;
import com.talnenia.directly.core.model.ServerStickerDownloadModel;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.emoji.ChatStickerDownloadItemView;
import com.talnenia.directly.ui.widget.emoji.EmojiItemView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ChatStickerAdapter extends BaseAdapter {
    private ChatStickerPackageModel packageModel;
    /**
     * Starts empty and only the list constructor fills it, so an adapter built from a package
     * model stays in download mode.
     */
    private List<ChatStickerModel> stickers = new LinkedList<>();

    public ChatStickerAdapter(ChatStickerPackageModel resModel) {
        this.packageModel = resModel;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter.
     */
    public ChatStickerAdapter(List<ChatStickerModel> stickers) {
        this.stickers.addAll(stickers);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, the download cell, instead of zero.
        return stickers.size() == 0 ? 1 : stickers.size();
    }

    @Override
    public Object getItem(int position) {
        // With no stickers the position is ignored and the package model is returned for the
        // single row.
        return !stickers.isEmpty() ? stickers.get(position) : packageModel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Without local stickers a single item offers the package download.
        if (stickers.isEmpty()) {
            final ChatStickerDownloadItemView itemView = new ChatStickerDownloadItemView(parent.getContext());
            itemView.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));

            // A null download model leaves the cell unfilled, but the cell is still returned.
            final ServerStickerDownloadModel model = packageModel.getServerStickerDownloadModel();
            if (model != null) {
                itemView.setName(model.getName());
                // The size text is the model's item size, then a space, then a localized label.
                itemView.setSize(model.getItemSize() + " " + StringUtils2.getString(R.string.chat_im_stickers));
                itemView.setDisplayUrl(model.getDefaultDisplayUrl());
                // The download state comes from whether the session manager already holds a
                // package under this name, together with the icon provider flag.
                itemView.updateDownloadState(
                        ChatSessionManager.getInstance().hasStickerPackage(model.getPackageName()),
                        DefaultIconProvider.isEnabled());
                // Each new cell gets its own listener that captures this model. A click asks the
                // session manager to save the package from its download URL.
                itemView.getBtnDownload().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatSessionManager.getInstance()
                                .saveStickerPackage(model.getPackageName(), model.getDownloadUrl());
                    }
                });

            }
            return itemView;
        } else {
            EmojiItemView view = new EmojiItemView(parent.getContext());
            view.setTag(getItem(position));
            // Sticker cells take half of the parent's height, so two rows fill the visible area,
            // while the download cell takes the full height.
            view.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight() / 2));
            // The thumbnail is read from a local file path, turned into a file URI.
            Uri uri = Uri.fromFile(new File(((ChatStickerModel) getItem(position)).getLocalThumbnailPath()));
            view.getEmojiIcon().setImageURI(uri);
            return view;
        }

    }
}
