/*
 * Keeps an activity's root content view sized to the part of the window left visible, so the
 * layout shrinks above a soft keyboard and grows back when it closes. install builds an instance
 * that registers a global layout listener on the first child of the android.R.id.content frame;
 * the view tree observer holds that listener and so keeps the instance alive. On each layout pass
 * adjustContentHeight measures the visible display frame and derives a keyboard height from the
 * screen height. It rewrites the cached layout params' height and requests a new layout only when
 * the visible height has changed since the last pass.
 */
package com.talnenia.musically.directly.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.media.DeviceUtils;
import com.talnenia.musically.common.utils.ScreenUtils;

import java.lang.reflect.Field;

/**
 * Resizes the activity's content view when the visible display area changes.
 */
public class SoftInputAdjuster
{
  private boolean     keyboardVisible  = false;

  private View        contentView;

  private int         lastVisibleHeight;

  private FrameLayout.LayoutParams contentLayoutParams;

  private SoftInputAdjuster(Activity activity)
  {
    // The content frame must already hold a child whose layout params are
    // FrameLayout.LayoutParams, so install has to run after the activity's content view is set.
    FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);

    contentView = content.getChildAt(0);

    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        adjustContentHeight();
      }
    });

    contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
  }

  public static void install(Activity activity)
  {
    new SoftInputAdjuster(activity);
  }

  private void adjustContentHeight()
  {
    final int screenDiplayHeight = ScreenUtils.getScreenHeight();
    final int visibleDiplayHeight = getVisibleDisplayHeight();

    int visibleContentHeight = visibleDiplayHeight;
    // add status bar height, if current system has navigation bar
    if (DeviceUtils.hasNavigationBar())
    {
      visibleContentHeight += getStatusBarHeight();
    }

    // remember once the visible height exceeds the saved screen height
    int heightDifference = visibleContentHeight - screenDiplayHeight;
    if (heightDifference > 30)
    {
      // Nothing in this class resets the flag, so once it is set each later shrink also subtracts
      // the status bar height.
      keyboardVisible = true;
    }

    // lastVisibleHeight starts at 0, so the first layout pass always applies a height. After that,
    // this check keeps the requestLayout below from repeating on the layout passes it triggers
    // itself.
    if (visibleContentHeight != lastVisibleHeight)
    {
      int keyboardHeight = screenDiplayHeight - visibleContentHeight;
      // Worked example: screen 1920, visible 1000, no navigation bar and the flag unset give
      // keyboardHeight 920. That is above 1920 / 4 = 480, so the height becomes 1920 - 920 = 1000.
      if (keyboardHeight > screenDiplayHeight / 4)
      {
        // keyboard probably just became visible
        int contentHeight = screenDiplayHeight - (keyboardVisible ? getStatusBarHeight() : 0) - keyboardHeight;
        contentLayoutParams.height = contentHeight;
      } else
      {
        // keyboard probably just became hidden
        contentLayoutParams.height = screenDiplayHeight;
      }
      contentView.requestLayout();
      lastVisibleHeight = visibleContentHeight;
    }
  }

  private int getVisibleDisplayHeight()
  {
    Rect visibleDisplayFrame = new Rect();
    contentView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
    // The frame excludes areas covered by system windows such as the keyboard, so its height
    // shrinks when the keyboard opens.
    return (visibleDisplayFrame.bottom - visibleDisplayFrame.top);
  }

  private int getStatusBarHeight()
  {
    try
    {
      // Looks up the internal dimen resource id through reflection, then resolves it to pixels
      // through the view's resources. Any failure is printed and 0 is returned, which drops the
      // status bar term from the height sums.
      Class<?> c = Class.forName("com.android.internal.R$dimen");
      Object obj = c.newInstance();
      Field field = c.getField("status_bar_height");
      int resId = Integer.parseInt(field.get(obj).toString());

      return contentView.getContext().getResources().getDimensionPixelSize(resId);

    } catch (Exception e)
    {
      e.printStackTrace();
    }

    return 0;
  }
}
