/*
 * Static helpers that apply numbered visibility, enabled and alpha presets to views, and that move
 * a view into a parent centered at a size derived from the stored screen width.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ViewStates{
    public ViewStates() {
        super();
    }

    public static void setViewState(View view, int state) {
        if(view != null) {
            // Codes 0 to 3 set all three properties. Code 4 leaves the enabled state alone, code 5
            // leaves alpha alone, and any other code changes nothing.
            switch(state) {
                case 0: {
                    view.setVisibility(View.VISIBLE);
                    view.setEnabled(false);
                    view.setAlpha(0.5f);
                    break;
                }
                case 1: {
                    view.setVisibility(View.VISIBLE);
                    view.setEnabled(true);
                    view.setAlpha(1f);
                    break;
                }
                case 2: {
                    view.setVisibility(View.GONE);
                    view.setEnabled(true);
                    view.setAlpha(1f);
                    break;
                }
                case 3: {
                    view.setVisibility(View.INVISIBLE);
                    view.setEnabled(true);
                    view.setAlpha(1f);
                    break;
                }
                case 4: {
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(0.5f);
                    break;
                }
                case 5:
                {
                    view.setEnabled(false);
                    view.setVisibility(View.VISIBLE);
                    break;
                }

            }
        }
    }

    public static void attachCentered(View view, ViewGroup parent) {
        ViewGroup viewParent = (ViewGroup)view.getParent();
        // If the view is already in this parent it is left untouched, including its current layout
        // params.
        if(parent != viewParent) {
            if(viewParent != null) {
                viewParent.removeView(view);
            }
            // Both dimensions come from the screen width; for a width of 1080, the view becomes
            // 864 wide and 594 tall.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(((int)(((double)ScreenUtils.getStoredScreenWidth()) * 0.8)), ((int)(((double)ScreenUtils.getStoredScreenWidth()) * 0.55)));
            layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(view, layout);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setViewStates(int state, View... viewArray) {
        int i;
        for(i = 0; i < viewArray.length; ++i) {
            // Null entries are skipped by setViewState.
            ViewStates.setViewState(viewArray[i], state);
        }
    }
}
