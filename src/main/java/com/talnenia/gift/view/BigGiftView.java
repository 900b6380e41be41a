package com.talnenia.gift.view;

import android.content.Context;

/**
 * Stand-in for the full-screen LWF animation of a big gift (type 3). The LWF engine that
 * LwfGiftView plays gifts with is native and not here, so this plain view fills the play root and
 * shows the gift's icon, its name and the sender's nickname in its middle, larger than a
 * LittleGiftView, for DISPLAY_TIME_MS from the moment it is on screen, and then hands its slot back
 * to the listener. The time is fixed: the movie's own length (LLDisplayTime in the bundle's
 * Info.plist) needs the LWF data.
 */
public class BigGiftView extends LittleGiftView {

    static final long DISPLAY_TIME_MS = 5000;

    public BigGiftView(Context context) {
        super(context, 160, 20, DISPLAY_TIME_MS);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
