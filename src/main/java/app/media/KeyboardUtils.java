/*
 * Shows or hides the soft keyboard through the system InputMethodManager.
 */
package app.media;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void showKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // already visible hides it. A missing input service is ignored.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to this field's window, whatever its current state.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
