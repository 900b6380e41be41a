package com.digits.sdk.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

/**
 * This class can be used as an Android view to start a Digits phone number authentication flow.
 */
public class DigitsAuthButton extends Button implements View.OnClickListener {
    private AuthRequest.Builder requestFactory;
    private View.OnClickListener clickListener;
    /**
     * Volatile so the double-checked lazy init in getAuthClient publishes a fully set reference.
     */
    volatile AuthClient authClient;

    public DigitsAuthButton(Context context) {
        this(context, null);
    }

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DigitsAuthButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
        requestFactory = new AuthRequest.Builder();
        // Registered through super so the overridden setOnClickListener cannot replace the
        // authentication click.
        super.setOnClickListener(this);
    }

    private void applyStyle() {
        final Resources resources = getResources();
        this.setCompoundDrawablePadding(
                resources.getDimensionPixelSize(R.dimen.tw__login_btn_drawable_padding));
        this.setText(R.string.dgts__login_digits_text);
        this.setTextColor(resources.getColor(R.color.tw__solid_white));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.tw__login_btn_text_size));
        this.setTypeface(Typeface.DEFAULT_BOLD);
        this.setPadding(
                resources.getDimensionPixelSize(R.dimen.tw__login_btn_right_padding),
                0,
                resources.getDimensionPixelSize(R.dimen.tw__login_btn_right_padding),
                0);
        this.setBackgroundResource(R.drawable.dgts__digits_btn);
    }

    protected AuthClient getAuthClient() {
        if (authClient == null) {
            // Locks on AuthClient.class, which every button instance shares.
            synchronized (AuthClient.class) {
                if (authClient == null) {
                    authClient = getDigits().getAuthClient();
                }
            }
        }
        return authClient;
    }

    protected Digits getDigits() {
        return Digits.getInstance();
    }

    /**
     * Send an auth request when user clicks the button.
     *
     * @param v View to be clicked.
     */
    @Override
    public void onClick(View v) {
        // Builds a fresh request on each click, using whatever callback is currently set.
        final AuthRequest request = requestFactory.build();
        getAuthClient().startAuthentication(request);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Set the theme to be used by the authenticate activity
     *
     * @param theme Theme resource id
     */
    public void setAuthTheme(int theme) {
        // The theme is stored on the Digits instance, so it applies to every activity that reads
        // Digits.getInstance().getTheme().
        getDigits().setTheme(theme);
    }

    /**
     * Set the callback to listen for authentication events.
     *
     * @param callback callback to notify of authentication events.
     */
    public void setCallback(AuthCallback callback) {
        requestFactory.withAuthCallback(callback);
    }

    /**
     * Sets a callback for click events on the button.
     *
     * @param onClickListener callback to run on a click event.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
