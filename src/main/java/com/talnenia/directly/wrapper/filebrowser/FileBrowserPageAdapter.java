/*
 * Supplies one fragment per message id for the browser pager, looking each message up in
 * ChatSessionManager when its page is built. Image and video messages get their own browser
 * fragment, both given the message and the id of the initially opened message.
 */
package com.talnenia.directly.wrapper.filebrowser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnenia.directly.core.logicmodel.Message;

import java.util.List;

import app.media.ChatSessionManager;

public class FileBrowserPageAdapter extends FragmentStatePagerAdapter {
    private List<Long> pageIds;
    private long initialMessageId;

    public FileBrowserPageAdapter(FragmentManager fm, List<Long> messageIds, long initialMessageId) {
        super(fm);
        pageIds = messageIds;
        this.initialMessageId = initialMessageId;
    }

    @Override
    public Fragment getItem(int position) {
        Long messageId = pageIds.get(position);
        Message chatMessage = ChatSessionManager.getInstance().getMessageById(messageId.longValue());
        // A missing message or an unhandled type yields an empty Fragment, so every position still
        // has a page and the page count matches the id count.
        if (chatMessage == null) {
            return new Fragment();
        }
        switch (chatMessage.getMsgType()) {
            // image message
            case 2: {
                ImageBrowserFragment fragment = new ImageBrowserFragment();
                Bundle args = new Bundle();
                args.putSerializable("EXTRA_MESSAGE", chatMessage);
                // Despite the key name this carries a message id; the image fragment compares it
                // with its own message id to decide whether it plays the entry animation.
                args.putLong("EXTRA_PAGE_INIT_INDEX", initialMessageId);
                fragment.setArguments(args);
                return fragment;
            }
            // video message
            case 4: {
                VideoBrowserFragment fragment = new VideoBrowserFragment();
                Bundle args = new Bundle();
                args.putSerializable("EXTRA_MESSAGE", chatMessage);
                args.putLong("EXTRA_PAGE_INIT_INDEX", initialMessageId);
                fragment.setArguments(args);
                return fragment;
            }
        }
        return new Fragment();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return pageIds != null ? pageIds.size() : 0;
    }
}
