/*
 * Shows a chat hint view anchored to a target view and point, reusing one shared instance.
 */
package app.media;

import android.app.Application;
import android.view.View;

import com.talnenia.directly.ui.widget.ChatToastView;

public class ChatToastHelper {

    private static ChatToastView	toast;

    /**
     * 显示消息提示框
     */
    public static void showToast(Application application, View view, int gravity, int midX, int Y) {
        // Built once from the application context; later calls reuse and retarget it.
        if (toast == null) {
            toast = new ChatToastView(application);
        }
        toast.setDuration(0);
        toast.setGravity(gravity, 0, 0);

        toast.setTarget(view, midX, Y);

        toast.show();
    }
}
