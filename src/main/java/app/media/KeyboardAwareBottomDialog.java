/*
 * Works like the plain bottom dialog base, but the constructor first hides the soft keyboard of
 * the view focused in the owning activity. initViews and setClickListener run inside this
 * constructor, before subclass fields are initialized, and taps on the bare root dismiss the
 * dialog.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public abstract class KeyboardAwareBottomDialog extends Dialog {

    protected View contentView;

    public KeyboardAwareBottomDialog(Context context, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(getLayoutId(), null);
        // The context must be an Activity, because it is cast to one below to find the focused
        // view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive reports whether some view is using the input method. Only then is the focused
        // view's window token used to hide the keyboard.
        if (imm.isActive()) {
            View view = ((Activity) context).getCurrentFocus();
            // When nothing has focus there is no token to pass, so the keyboard is left as it is.
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        setContentView(contentView);

        // Views are looked up before the listener is attached, because subclasses wire the
        // listener onto views found in initViews.
        initViews();
        setClickListener(listener);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The 0xb0 alpha gives a backdrop of about 69 percent black behind the bottom-anchored
        // content.
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        if (BuildVersion.isFullscreenEnabled()) {
            setFullscreen(true);
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void setFullscreen(boolean isFullscreen) {
        if (isFullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    public abstract int getLayoutId();

    public abstract void setClickListener(View.OnClickListener listener);

    public abstract void initViews();

}
