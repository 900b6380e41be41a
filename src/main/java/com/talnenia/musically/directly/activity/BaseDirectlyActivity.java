/*
 * Base for direct-messaging screens. onCreate applies a transparent status bar unless immersion is
 * turned off and registers the activity with ActivityStack, which onDestroy undoes. Between
 * onResume and onPause the activity listens to DirectlyManager, whose callbacks are empty defaults
 * here for subclasses to override. A page set through setPage is reported to EventBus as a view at
 * once and as a leave when the activity pauses while finishing. It also provides status-bar
 * padding, keyboard hiding and error-display helpers.
 */
package com.talnenia.musically.directly.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.easemob.chat.EMMessage;
import com.talnenia.musically.common.rx.EventBus;
import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.musically.directly.easemob.base.EaseMobBase;
import com.talnenia.musically.directly.manager.ActivityStack;
import com.talnenia.musically.directly.manager.DirectlyListener;
import com.talnenia.musically.directly.manager.DirectlyManager;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import app.media.PageEvent;
import com.talnenia.musically.musuikit.NetworkToast;
import app.media.ErrorDialogs;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.torberen.mus.dto.ResponseDTO;

public abstract class BaseDirectlyActivity extends FragmentActivity implements DirectlyListener, ErrorDialogs.ConfirmCallback {
    /**
     * While this stays PAGE_NONE, both reportPageView and reportPageLeave post nothing.
     */
    private SPage page = SPage.PAGE_NONE;
    /**
     * onCreate reads this flag, so a subclass has to call setImmersiveEnabled(false) before
     * super.onCreate, or override isImmersiveEnabled, for the default bar to stay.
     */
    private boolean immersive = true;

    // -------------------------------------------- 生命周期方法 ------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersiveEnabled()) {
            setupTranslucentStatusBar();
        }

        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EaseMobBase.getInstance().getChatHelper().reset();
        // Adding here and removing in onPause means only the resumed screen receives connection
        // and message callbacks.
        DirectlyManager.getInstance().addListener((DirectlyListener) this);
        AppHooks.getInstance().onStart(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        DirectlyManager.getInstance().removeListener(this);
        AppHooks.getInstance().onResume(this);
        // The leave event is sent only when the activity is really closing, so being covered by
        // another screen does not count as leaving.
        if(isFinishing()){
            reportPageLeave();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    protected boolean isImmersiveEnabled() {
        return immersive;
    }

    protected void setImmersiveEnabled(boolean needImmersive) {
        immersive = needImmersive;
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessage(EMMessage message) {
    }

    @Override
    public void onOfflineMessages(List<EMMessage> offlineMessages) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConflicted() {
    }

    /**
     * API 19 (图标、状态栏视窗重叠)
     */
    public void setTitlePaddingForAPi19_Plus(View titleView) {
        // Below KitKat no translucent bar is set up, so no extra space is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        View statusBarPlaceholder = titleView;
        // The platform status bar height is read by name and added to the view's height and top
        // padding: a 144px title with a 72px bar becomes 216px with 72px of top padding. The cast
        // requires RelativeLayout params, and each call adds the height again.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = getResources().getDimensionPixelSize(resourceId);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();

        params.height += dimensionPixelSize;
        statusBarPlaceholder.setLayoutParams(params);
        statusBarPlaceholder.setPadding(0, dimensionPixelSize, 0, 0);
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(IBinder binder) {
        if (binder != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null binder is skipped, so callers can pass a view's window token before the view
            // is attached.
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 透明状态栏; API 21+ 的接口通过反射调用
    private void setupTranslucentStatusBar() {
        try {
            // KitKat sets the translucent flag. Lollipop and later clear the translucent flags,
            // lay content out behind the bar, and reach the bar-background flag and
            // setStatusBarColor through reflection to make the bar transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                            .FLAG_TRANSLUCENT_NAVIGATION);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    Field field = WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");
                    getWindow().addFlags(field.getInt(null));
                    Method method = Window.class.getDeclaredMethod("setStatusBarColor", int.class);
                    method.invoke(window, Color.TRANSPARENT);
                }
            }
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // 不支持时保持默认状态栏
        }
    }

    /**
     * 显示错误提示.
     */
    public void showError(Exception ex) {
        NetworkToast.showOfflineWarning(this, ex);
    }

    public void handleResponse(ResponseDTO responseDTO) {
        // 19010: 弹窗确认后关闭当前页面
        if ("19010".equals(responseDTO.getErrorCode())) {
            ErrorDialogs.showResponseErrorWithCallback(this, responseDTO, this);
        } else {
            ErrorDialogs.showResponseError(this, responseDTO);
        }
    }

    @Override
    public void onConfirm() {
        // finish() also leads to onPause with isFinishing() true, which posts the leave event.
        finish();
    }

    public void setPage(SPage page) {
        this.page = page;
        // Passing PAGE_NONE posts nothing and also silences the later leave event.
        reportPageView();
    }

    public void reportPageView(){
        if (page != SPage.PAGE_NONE) {
            PageEvent pageState = new PageEvent();
            pageState.setPage(page);
            EventBus.getInstance().post(pageState);
        }
    }

    public void reportPageLeave(){
        if (page != SPage.PAGE_NONE) {
            PageEvent pageState = new PageEvent();
            // Type 1 is the only difference from reportPageView, and it tells leave events
            // apart from views.
            pageState.setType(1);
            pageState.setPage(page);
            EventBus.getInstance().post(pageState);
        }
    }
}
