/*
 * Adds a short toast to the base subscriber's error handling that shows the message of a
 * ChatBaseException.
 */
package app.media;

import android.text.TextUtils;
import android.widget.Toast;

import com.talnenia.directly.core.base.ChatBaseException;

public class ErrorToastSubscriber<T> extends SimpleSubscriber<T> {

    @Override
    public void onError(Throwable t) {
        super.onError(t);

        // Other throwables, and exceptions with an empty message, show nothing.
        if (t instanceof ChatBaseException) {
            final ChatBaseException ex = (ChatBaseException) t;
            if (!TextUtils.isEmpty(ex.getErrorMsg())) {
                Toast.makeText(AppGlobals.getContext(), ex.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
