package app.media;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrobex.sdk.NativeAd;
import com.talnenia.musically.musad.R;

/**
 * Overlay opened from an ad's more button: "learn more" opens the ad itself, and each block
 * reason drops the ad and reports that reason to the ad service. Tapping the dimmed area around
 * the menu dismisses it. The callback hears which of the two ended it, with the ad view it was
 * opened for.
 */
public class AdFeedbackDialog extends RelativeLayout {

    public interface Callback {
        void onDismissed(View layout);

        void onFeedbackSent(View layout);
    }

    private final View adView;
    private Callback callback;

    public AdFeedbackDialog(Context context, View adView) {
        super(context);
        this.adView = adView;
        setBackgroundColor(0xb0000000);
        setVisibility(GONE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // Taps between the items stay on the menu instead of dismissing it.
        menu.setClickable(true);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menu.setLayoutParams(menuParams);
        addView(menu);

        addItem(menu, R.string.ad_learn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad takes this item's clicks for one click; dismissing hands the ad back to
                // the host, which binds it to its own view again.
                NativeAd nativeAd = getNativeAd();
                if (nativeAd != null) {
                    nativeAd.bindView(v);
                    v.performClick();
                }
                dismiss();
            }
        });
        TextView reasonTitle = addItem(menu, R.string.ad_block_reason);
        reasonTitle.setTextColor(Color.GRAY);
        addReason(menu, R.string.ad_block_no_relevant, FeedbackReason.NOT_RELEVANT);
        addReason(menu, R.string.ad_block_too_often, FeedbackReason.SEEN);
        addReason(menu, R.string.ad_block_inappropriate, FeedbackReason.INAPPROPRIATE);
    }

    public void setCustomizedDialogListener(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
        if (callback != null) {
            callback.onDismissed(adView);
        }
    }

    private NativeAd getNativeAd() {
        return adView instanceof NativeAdView ? ((NativeAdView) adView).getNativeAd() : null;
    }

    private TextView addItem(LinearLayout menu, int textResId) {
        TextView item = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setTextColor(Color.BLACK);
        item.setText(textResId);
        menu.addView(item);
        return item;
    }

    private void addReason(LinearLayout menu, int textResId, final int reason) {
        addItem(menu, textResId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReporter.reportFeedback(getContext(), getNativeAd(), reason, null);
                setVisibility(GONE);
                if (callback != null) {
                    callback.onFeedbackSent(adView);
                }
            }
        });
    }
}
