/*
 * Bottom-anchored dialog base class. The constructor inflates the subclass layout, calls initViews
 * and then setClickListener, and then styles the window. Because these hooks run inside the super
 * constructor, a subclass's field initializers and constructor body have not run yet when the
 * hooks execute.
 */
package app.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BottomDialog extends Dialog {

    protected View contentView;

    public BottomDialog(Context context, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout attributes are not resolved against a
        // container. contentView must be assigned before initViews, because subclasses look up
        // their views from it.
        contentView = inflater.inflate(getLayoutId(), null);
        setContentView(contentView);

        // initViews has to run before setClickListener, because subclasses find the views there
        // that the listener is then attached to.
        initViews();
        setClickListener(listener);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Semi-transparent black behind the content. An alpha of 0xb0 is 176 out of 255, about 69
        // percent opacity.
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        if (BuildVersion.isFullscreenEnabled()) {
            setFullscreen(true);
        }

        // A tap on the root that no child consumes closes the dialog.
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
