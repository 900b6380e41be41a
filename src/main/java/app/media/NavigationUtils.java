/*
 * Logs the stored screen dimensions and a laid-out view's size. When the stored screen height and
 * the view height are both nonzero, it saves the view size as the encoding dimensions in AppPrefs,
 * along with a navigation-bar flag.
 */
package app.media;

import android.util.Log;
import android.view.View;

public class NavigationUtils {

    public static void onViewReady(View view) {
    }


    public static void logViewSize(View view) {
        int heightReal = ScreenUtils.getStoredScreenWidth();
        int widthReal = ScreenUtils.getStoredScreenHeight();
        Log.e("Navigation w :", heightReal + "");
        Log.e("Navigation H :", widthReal + "");


        int widthAfter = view.getWidth();
        int heightAfter = view.getHeight();

        Log.e("Navigation after w :", widthAfter + "");
        Log.e("Navigation after H :", heightAfter + "");

        if (widthReal != 0 && heightAfter != 0) {
            AppPrefs.getInstance().setScreenHForEncode(heightAfter);
            AppPrefs.getInstance().setScreenWForEncode(widthAfter);
            // The flag is true when the view height exceeds the stored screen height (held in
            // widthReal) by more than the status bar height.
            boolean isTranslucent = heightAfter - widthReal > ScreenUtils.getStatusBarHeight();
            AppPrefs.getInstance().setNavigationBarExist(isTranslucent);
        }
    }


}
