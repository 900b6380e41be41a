/*
 * Singleton that turns a chat message id into the screen position and size of that message's image
 * view. A caller first attaches the message list's layout manager and adapter. resolveViewInfo
 * then asks the adapter for the message index, takes the row that is laid out there and reads the
 * image view's bounds. detach drops both references, and every later lookup returns null. The
 * suspended flag is only stored and reported here.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnenia.directly.wrapper.R;

/**
 * 定位控制类
 *
 */

public class ChatMessageLocator implements ViewInfoResolver {
    private RecyclerView.LayoutManager recyclerView;
    private ChatMessageAdapter positionProvider;
    private boolean suspended = false;

    static class ChatMessageLocatorHolder {
        static final ChatMessageLocator INSTANCE = new ChatMessageLocator();
    }

    public static ChatMessageLocator getInstance() {
        return ChatMessageLocatorHolder.INSTANCE;
    }

    public void attach(RecyclerView.LayoutManager recyclerView, ChatMessageAdapter adapter) {
        this.recyclerView = recyclerView;
        this.positionProvider = adapter;
    }

    @Override
    public ViewInfo resolveViewInfo(String messageId) {
        // Returns null for a null or empty id or before attach. A row that is not laid out, or one
        // without the image view, also gives null.
        if (messageId == null || messageId.isEmpty() || positionProvider == null || recyclerView == null) {
            return null;
        }

        View targetView = null;
        int index = positionProvider.indexOfMessage(messageId);

        targetView = recyclerView.findViewByPosition(index);

        if (targetView != null && targetView.findViewById(R.id.img_chatmsg) != null) {
            targetView = targetView.findViewById(R.id.img_chatmsg);

            ViewInfo info = new ViewInfo();
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);

            info.setLeft(location[0]);
            info.setTop(location[1]);
            info.setHeight(targetView.getHeight());
            info.setWidth(targetView.getWidth());

            return info;
        }
        return null;
    }

    public void detach() {
        this.recyclerView = null;
        this.positionProvider = null;
    }

    public void suspend() {
        this.suspended = true;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void resume() {
        this.suspended = false;
    }
}
