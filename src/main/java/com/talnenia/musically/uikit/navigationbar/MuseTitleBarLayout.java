/*
 * A vertical LinearLayout that puts a placeholder view as its first child and, based on XML
 * attributes, either makes the host Activity's window fullscreen and hides the placeholder, or
 * sizes the placeholder to the system status bar height, colours it and lets the window draw
 * behind a transparent status bar. The window's status-bar colour method and the
 * system-bar-background flag are looked up once by reflection in a static block. If a lookup
 * fails, its field stays null and the code that uses it is skipped. Dark status-bar text is
 * requested through the View flag, a vendor window method found by reflection, and
 * StatusBarHelper. hideStatusBar undoes the immersive setup.
 */
package com.talnenia.musically.uikit.navigationbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talnenia.musically.uikit.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.media.StatusBarHelper;

public class MuseTitleBarLayout extends LinearLayout
{

  /**
   * Shared by every instance and set once. When null, each invoke site skips the colour change.
   */
  private static Method setStatusBarColorMethod;
  private static Field drawSystemBarFlagField;

  static
  {
    try
    {
      // A public static field, so it is later read with getInt(null) and needs no receiver.
      drawSystemBarFlagField = WindowManager.LayoutParams.class.getField("FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");
      setStatusBarColorMethod = Window.class.getDeclaredMethod("setStatusBarColor", int.class);
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Zero height until setFakeStatusBarViewIfEnable gives it the real status bar height. Protected
   * so subclasses can reach it.
   */
  protected View statusBarView = null;
  private boolean needFitScreen = false;
  /**
   * ColorStateList.valueOf(0) is a fully transparent colour, so the placeholder stays invisible
   * when the attribute is absent.
   */
  private ColorStateList statusBarBgColor = ColorStateList.valueOf(0);
  private boolean fontDark = true;

  public MuseTitleBarLayout(Context context)
  {
    super(context);
    // Unlike the attribute constructor, this one does not add the placeholder, set the orientation
    // or read attributes. statusBarView is created but has no parent or layout params.
    initStatusBarView();
  }

  public MuseTitleBarLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public MuseTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);

    initStatusBarView();
    this.setOrientation(LinearLayout.VERTICAL);
    // The view was created on the line before, so it has no parent yet. The zero height keeps it
    // from taking space until fitting is enabled.
    if (statusBarView.getParent() == null)
    {
      addView(statusBarView, 0);
      LinearLayout.LayoutParams layoutParams =
          new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              0);
      statusBarView.setLayoutParams(layoutParams);
    }

    // Must run after the placeholder has layout params, because setFakeStatusBarViewIfEnable
    // changes their height in place.
    applyAttributes(attrs, defStyleAttr);
  }

  private void initStatusBarView()
  {
    statusBarView = new View(getContext());
  }

  private void applyAttributes(AttributeSet attrs, int defStyleAttr)
  {
    Context context = getContext();
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.MuseTitleBarLayout,
            defStyleAttr, 0);
    if (typedArray.hasValue(R.styleable.MuseTitleBarLayout_status_bar_bg_color))
    {
      statusBarBgColor = typedArray.getColorStateList(R.styleable.MuseTitleBarLayout_status_bar_bg_color);
    }
    if (typedArray.hasValue(R.styleable.MuseTitleBarLayout_status_bar_font_dark))
    {
      fontDark = typedArray.getBoolean(R.styleable.MuseTitleBarLayout_status_bar_font_dark, true);
    }
    if (typedArray.hasValue(R.styleable.MuseTitleBarLayout_status_bar_need_fit_screen))
    {
      needFitScreen = typedArray.getBoolean(R.styleable.MuseTitleBarLayout_status_bar_need_fit_screen, false);
    }
    // Read without a hasValue check and defaulting to false. When true it wins over needFitScreen,
    // and the fitting branch never runs.
    boolean onlyFullScreen = typedArray.getBoolean(R.styleable.MuseTitleBarLayout_status_bar_only_fullscreen, false);
    typedArray.recycle();
    // Fullscreen is applied only when the context itself is an Activity. Otherwise nothing
    // happens, and the placeholder stays at zero height.
    if (onlyFullScreen)
    {
      Context mContext = getContext();
      Activity mActivity = null;
      if (mContext instanceof Activity)
      {
        mActivity = (Activity) mContext;
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        statusBarView.setVisibility(View.GONE);
      }
    }
    else if (needFitScreen)
    {
      // The placeholder's height and colour are set first, then the window is switched to draw
      // behind the status bar.
      setFakeStatusBarViewIfEnable(statusBarBgColor);
      enableImmersiveStatusBar();
    }
  }

  /**
   * Acts only when the context is an Activity. Before Lollipop it only adds the translucent-status
   * flag. From Lollipop on it clears the translucent flags, lays content out behind the status bar
   * and sets the bar colour through reflection. Any reflective failure is caught and printed, so
   * the window may be left partly configured.
   */
  public void enableImmersiveStatusBar()
  {
    Context context = getContext();
    if (context instanceof Activity)
    {
      Activity mActivity = (Activity) context;
      statusBarView.setVisibility(View.VISIBLE);
      int sdk = android.os.Build.VERSION.SDK_INT;
      if (sdk >= Build.VERSION_CODES.KITKAT)
      {
        try
        {

          setTitleFontBlack(mActivity);

          Window win = mActivity.getWindow();
          if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
          {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
          }
          else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
          {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            win.getDecorView().setFitsSystemWindows(true);

            if (drawSystemBarFlagField != null)
            {
              // The flag value is read from the static field at runtime and added to the window's
              // flags.
              int flag = drawSystemBarFlagField.getInt(null);
              mActivity.getWindow().addFlags(flag);
            }

            if (setStatusBarColorMethod != null)
            {
              if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
              {
                setStatusBarColorMethod.invoke(win, Color.parseColor("#33000000"));
              }
              else
              {
                setStatusBarColorMethod.invoke(win, Color.TRANSPARENT);
              }
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

      }
    }
  }

  /**
   * Finds the Activity either from the context itself or from a ContextWrapper's base context. It
   * returns early when a wrapper's base is not an Activity.
   */
  public void hideStatusBar()
  {
    Context context = getContext();
    Activity mActivity = null;
    if (context instanceof Activity)
    {
      mActivity = (Activity) context;
    }
    else if (context instanceof ContextWrapper)
    {
      Context baseContext = ((ContextWrapper) context).getBaseContext();
      if (baseContext != null && baseContext instanceof Activity)
      {
        mActivity = (Activity) baseContext;
      }
      else return;
    }
    Window window = mActivity.getWindow();
    if (window != null)
    {
      // Undoes the immersive setup in order: hides the placeholder, clears a window flag, keeps
      // only stable layout, stops fitting system windows, turns dark text off through both the
      // vendor flag and StatusBarHelper, then paints the bar black.
      statusBarView.setVisibility(View.GONE);
      window.clearFlags(0x04000000);
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      window.getDecorView().setFitsSystemWindows(false);
      setMiuiStatusBarDarkMode(window, false);
      StatusBarHelper.setLightStatusBar(window, false);
      try
      {
        if (setStatusBarColorMethod != null)
        {
          setStatusBarColorMethod.invoke(window, Color.BLACK);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

  }

  /**
   * The height comes from the framework dimen named status_bar_height, found by name. For example,
   * a 24dp dimen on a density-3 screen gives 72 pixels. The colour is picked for the view's
   * current drawable state and falls back to transparent. This needs layout params on
   * statusBarView, which only the attribute constructor sets.
   */
  public void setFakeStatusBarViewIfEnable(ColorStateList colorStateList)
  {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
    {
      int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      int statusBarHeight = getResources().getDimensionPixelSize(resId);

      ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
      layoutParams.height = statusBarHeight;
      statusBarView.setLayoutParams(layoutParams);

      int defaultColor = Color.TRANSPARENT;
      statusBarView.setBackgroundColor(colorStateList.getColorForState(getDrawableState(), defaultColor));
    }
  }

  private void setTitleFontBlack(Activity mActivity)
  {
    // Does nothing when fontDark is false, so light text stays untouched.
    if (fontDark)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fontDark)
      {
        mActivity.getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
      setMiuiStatusBarDarkMode(mActivity.getWindow(), true);
      setWindowLightStatusBar(mActivity.getWindow());
    }

  }

  /**
   * Re-applies the light status bar on every attach when fontDark is set, even if needFitScreen is
   * false.
   */
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if (fontDark)
    {
      Context context = getContext();
      if (context instanceof Activity)
      {
        setWindowLightStatusBar(((Activity) context).getWindow());
      }
    }

  }

  private void setWindowLightStatusBar(Window window)
  {
    if (window != null)
    {
      StatusBarHelper.setLightStatusBar(window, true);
    }
  }

  /**
   * Returns true only when the vendor LayoutParams class, its dark-mode field and the window's
   * setExtraFlags method all resolve and the call succeeds. Any exception is swallowed and false
   * is returned.
   */
  public boolean setMiuiStatusBarDarkMode(Window window, boolean darkMode)
  {
    boolean result = false;
    if (window != null)
    {
      Class clazz = window.getClass();
      try
      {
        int darkModeFlag = 0;
        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        darkModeFlag = field.getInt(layoutParams);
        // The two arguments are value and mask. Passing the flag as both sets the bit, and passing
        // 0 with the flag as mask clears only that bit.
        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
        if (darkMode)
        {
          extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
        }
        else
        {
          extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
        }
        result = true;

      }
      catch (Exception e)
      {

      }
    }
    return result;
  }

}
