/*
 * Compares the stored screen size with the size of a view after layout. It saves the view's width
 * and height in AppSettings and records whether a navigation bar exists, judged by how much taller
 * the view is than the stored screen height. It also offers a helper that asks the system UI to
 * lay content out behind the status and navigation bars. It must be called after layout, since an
 * unlaid view reports zero size.
 */
package com.talnenia.musically.common.utils;

import android.util.Log;
import android.view.View;

import com.talnenia.musically.common.prefs.AppSettings;

public class NavigationBarHelper {
    /**
     * 根据成功layout后的宽高更新NavigationBarState
     */
    public static void updateNavigationBarState(View view) {
        int savedW = ScreenUtils.getScreenWidth();
        int savedH = ScreenUtils.getScreenHeight();

        Log.e("Navigation w :", "" + savedW);
        Log.e("Navigation H :", "" + savedH);

        //获取真实的屏幕宽高
        int w = view.getWidth();
        int h = view.getHeight();

        Log.e("Navigation after w :", "" + w);
        Log.e("Navigation after H :", "" + h);

        // If either height is 0, for example when the view has not been laid out yet, nothing is
        // stored.
        if (savedH != 0 && h != 0) {

            //如果存在虚拟NavigationBar，那么保存有NavigationBar的高度
            AppSettings.getInstance().setScreenHForEncode(h);
            AppSettings.getInstance().setScreenWForEncode(w);

            // Example: stored height 1920, view height 2040, status bar 72. The difference of 120
            // exceeds 72, so the result is true. With a view height of 1980 the difference is 60,
            // so the result is false.
            boolean navigationBarExist = h - savedH > ScreenUtils.getStatusBarHeight();
            AppSettings.getInstance().setNavigationBarExist(navigationBarExist);

        }
    }

    /**
     * 设置全屏模式
     */
    public static void setImmersiveMode(View view) {
        try {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Exception e) {
            // If setting the flags throws, the exception is printed and the view keeps its
            // previous UI visibility.
            e.printStackTrace();
        }
    }
}
