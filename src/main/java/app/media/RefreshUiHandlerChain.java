/*
 * Holds UI handlers in a singly linked list of nodes and forwards each RefreshUiHandler callback
 * to them in list order. Each callback starts at the node it is called on, skips nodes without a
 * handler and follows next until it is null. The do-while makes the starting node count even when
 * it is the only one. From outside, newChain is the only way to get a node, and it returns one
 * with no handler and no next.
 */
package app.media;

import com.talnenia.musically.musuikit.ultraptr.ptr.PtrFrameLayout;

public class RefreshUiHandlerChain implements RefreshUiHandler {
    /**
     * Null marks an empty node, which the callbacks skip.
     */
    private RefreshUiHandler handler;
    private RefreshUiHandlerChain next;

    private RefreshUiHandlerChain() {
    }

    public boolean hasHandler() {
        return this.handler != null;
    }

    private RefreshUiHandler getHandler() {
        return this.handler;
    }

    public static RefreshUiHandlerChain newChain() {
        return new RefreshUiHandlerChain();
    }

    @Override
    public void onUiReset(PtrFrameLayout frame) {
        RefreshUiHandlerChain cur = this;
        do {
            RefreshUiHandler handler = cur.getHandler();
            if (handler != null) {
                handler.onUiReset(frame);
            }
            cur = cur.next;
        } while (cur != null);
    }

    @Override
    public void onUiRefreshPrepare(PtrFrameLayout frame) {
        RefreshUiHandlerChain cur = this;
        // Unlike the other callbacks, this one checks only the starting node: if that node has no
        // handler, no later node is told either.
        if (hasHandler()) {
            do {
                RefreshUiHandler handler = cur.getHandler();
                if (handler != null) {
                    handler.onUiRefreshPrepare(frame);
                }
                cur = cur.next;
            } while (cur != null);
        }
    }

    @Override
    public void onUiRefreshBegin(PtrFrameLayout frame) {
        RefreshUiHandlerChain cur = this;
        do {
            RefreshUiHandler handler = cur.getHandler();
            if (handler != null) {
                handler.onUiRefreshBegin(frame);
            }
            cur = cur.next;
        } while (cur != null);
    }

    @Override
    public void onUiRefreshComplete(PtrFrameLayout frame) {
        RefreshUiHandlerChain cur = this;
        do {
            RefreshUiHandler handler = cur.getHandler();
            if (handler != null) {
                handler.onUiRefreshComplete(frame);
            }
            cur = cur.next;
        } while (cur != null);
    }

    @Override
    public void onUiPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, RefreshIndicator ptrIndicator) {
        // The same indicator object goes to every handler in turn, so a handler that changes it
        // affects the handlers after it.
        RefreshUiHandlerChain cur = this;
        do {
            RefreshUiHandler handler = cur.getHandler();
            if (handler != null) {
                handler.onUiPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }
            cur = cur.next;
        } while (cur != null);
    }
}
