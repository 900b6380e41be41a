/*
 * Shows a short toast for non-blank text, storing each newly made toast in a static field.
 */
package app.media;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast = null;

    public static void showToast(Context context, String content){
        if(!StringUtils2.isBlank(content)){
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
