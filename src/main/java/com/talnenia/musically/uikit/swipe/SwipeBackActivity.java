/*
 * Base activity that hands swipe-to-go-back to SwipeBackHelper. The helper is created and set up
 * in onCreate, then attached in onPostCreate, after the subclass's onCreate has run. It also
 * implements LoadStateListener so loading events can toggle the swipe gesture.
 */
package com.talnenia.musically.uikit.swipe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.media.LoadStateListener;
import app.media.SwipeBackHelper;

public class SwipeBackActivity extends AppCompatActivity implements LoadStateListener
{

  private SwipeBackHelper swipeHelper;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    swipeHelper = new SwipeBackHelper(this);
    swipeHelper.setUp();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    swipeHelper.attach();
  }

  @Override
  public View findViewById(int id)
  {
    View v = super.findViewById(id);
    // Falls back to the helper's lookup when the window finds nothing. The null check covers calls
    // made before onCreate creates the helper.
    if (v == null && swipeHelper != null) return swipeHelper.findViewById(id);
    return v;
  }


  public SwipeBackLayout getSwipeBackLayout()
  {
    return swipeHelper.getSwipeBackLayout();
  }

  @Override
  public void onLoadComplete()
  {
    // The layout is reset before the gesture is re-enabled.
    getSwipeBackLayout().reset();
    getSwipeBackLayout().setEnableGesture(true);
  }

  @Override
  public void onLoadingChanged(boolean isLoading)
  {
    // Passes isLoading straight through as the gesture's enabled state.
    getSwipeBackLayout().setEnableGesture(isLoading);
  }
}
