/*
 * Relays soft keyboard show and hide callbacks onto the event bus as KeyboardState events: state 1
 * with the keyboard height when shown, state 2 when hidden.
 */
package app.media;

import com.talnenia.lively.uikit.widget.layout.SoftKeyboardSizeWatchLayout;

public class KeyboardVisibilityListener implements SoftKeyboardSizeWatchLayout.KeyboardListener {

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        KeyboardState ks = new KeyboardState(1);
        ks.setKeyboardHeight(keyboardHeight);
        GreenrobotEventBus.getDefault().post(ks);
    }

    @Override
    public void onKeyboardHidden() {
        KeyboardState ks = new KeyboardState(2);
        GreenrobotEventBus.getDefault().post(ks);
    }

}
