/*
 * Posts a notification with a custom layout holding a title, text and an optional cover picture.
 * loadImageAndNotify fetches the cover through the Fresco pipeline when a URL is given.
 * showNotification then builds the tap intent, fills the RemoteViews and posts under id 0 on the
 * main looper, so each notification replaces the last one. resolveTextColors reads the system
 * title and text colors from a dummy notification once per process, caches them in static fields
 * and applies them to the custom layout.
 */
package app.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnenia.lively.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Helper class to show a notification.
 */

public class NotificationHelper {

    // Notification title color and content text color
    private static int titleColor = Color.BLACK;
    /**
     * Together with titleColor, this caches the resolved colors. Color.BLACK doubles as "not
     * found", and the colors are applied only when at least one differs from it.
     */
    private static int contentColor = Color.BLACK;
    /**
     * Set after the first resolution attempt whether or not it found colors, so the dummy
     * notification is built at most once per process.
     */
    private static boolean colorsResolved = false;

    /**
     * Callback that forEachView invokes for each view of a tree.
     */
    interface ViewVisitor {
        void visit(View v);
    }

    /**
     * With an empty cover URL the notification is posted at once without a picture. Otherwise the
     * result callback posts it with a copy of the bitmap, and the failure callback posts it
     * without a picture.
     */
    public static void loadImageAndNotify(final Context context, final String title,
            final String content, final String scheme, final String conver, final JSONObject params) {
        if (TextUtils.isEmpty(conver)) {
            showNotification(context, title, content, scheme, null, params);
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(conver)).setProgressiveRenderingEnabled(true).build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(request, context);
            // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so
            // showNotification may run off the main thread; it posts the notify call to the main
            // looper.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    // The pipeline recycles the bitmap after this callback returns, so a copy is
                    // handed on for the later notify.
                    Bitmap copy = bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null;
                    showNotification(context, title, content, scheme, copy, params);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    showNotification(context, title, content, scheme, null, params);
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * Same as loadImageAndNotify, with no push parameters attached to the intent.
     */
    public static void notify(Context context, String title, String content, String scheme,
            String conver) {
        loadImageAndNotify(context, title, content, scheme, conver, null);
    }

    private static void showNotification(Context context, String title, String content,
            String scheme,
            Bitmap conver, JSONObject params) {
        Intent pushIntent = null;
        // Only a logged-in user with a non-empty scheme gets MainShowActivity, carrying the scheme
        // and the parameters as JSON text; every other case opens SplashActivity with no extras.
        if (UserContext.getLoginUser() != null && !StringUtils2.isEmptyText(scheme)) {
            pushIntent = new Intent(context, MainShowActivity.class);
            pushIntent.putExtra("from_message", true);
            pushIntent.putExtra("tag_scheme", scheme);
            if (params != null) {
                pushIntent.putExtra("key_push_params", params.toString());
            }

        } else {
            pushIntent = new Intent(context, SplashActivity.class);
        }
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 on every call means a pending intent to the same activity is reused, and
        // FLAG_UPDATE_CURRENT replaces its extras with this intent's.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 0, pushIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final RemoteViews remoteViews = new RemoteViews(
                UserContext.getContext().getPackageName(),
                R.layout.layout_notifycation);
        // When there is no picture, the image view is set to GONE so it takes no space in the
        // layout.
        if (conver != null) {
            remoteViews.setImageViewBitmap(R.id.ic_notification_conver, conver);
            remoteViews.setViewVisibility(R.id.ic_notification_conver, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.ic_notification_conver, View.GONE);
        }
        remoteViews.setTextViewText(R.id.tv_notification_title, title);
        remoteViews.setTextViewText(R.id.tv_notification_content, content);
        remoteViews.setImageViewResource(R.id.ic_notification, R.drawable.ic_notification_app);
        resolveTextColors(context, remoteViews);
        // The custom views replace the standard layout. From Lollipop on, the white icon variant
        // is chosen because the system draws small icons as white silhouettes.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.musically))
                .setContentText(content)
                .setContent(remoteViews)
                .setAutoCancel(true)
                .setSound(defSoundUri)
                .setSmallIcon((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification_app
                        : R.drawable.ic_notification_app_white))
                .setContentIntent(contentIntent);
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Building and notifying both happen on the main thread; any exception is printed and the
        // notification is dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    notificationManager.notify(0, builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Visits the view first and then its children depth-first, so a parent is always seen before
     * its descendants; a null view or visitor does nothing.
     */
    private static void forEachView(View view, ViewVisitor visitor) {
        if (null == view || null == visitor) {
            return;
        }
        visitor.visit(view);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                forEachView(group.getChildAt(i), visitor);
            }
        }
    }

    /**
     * Builds a dummy notification, inflates its content view and caches the title and text
     * colors found there. The colors are resolved only once; if they differ from
     * Color.BLACK, they are applied to the title and content of the given views.
     */
    public static void resolveTextColors(Context context, RemoteViews remoteViews) {
        // Returns before any resolution, so colorsResolved stays false for a later call.
        if (remoteViews == null) {
            return;
        }

        if (!colorsResolved) {
            final String DUMMY_TITLE = "DUMMY_TITLE";
            final String DUMMY_MESSAGE = "DUMMY_MESSAGE";
            // No custom content is set, so contentView, where the platform provides it, is the
            // system template showing the two dummy strings.
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(DUMMY_TITLE)
                    .setContentText(DUMMY_MESSAGE)
                    .setAutoCancel(true)
                    .setSmallIcon((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification_app
                            : R.drawable.ic_notification_app_white))
                    .build();

            // When the platform gives no contentView, the attempt still counts as done; both
            // colors stay black and are never applied.
            if (notification == null || notification.contentView == null) {
                colorsResolved = true;
                return;
            }

            ViewGroup template = null;
            try {
                // An AppCompatActivity context inflates the template's layout id with its own
                // inflater, while any other context applies the RemoteViews into a throwaway
                // FrameLayout. Failures, including a root that is not a ViewGroup, are printed and
                // leave template null.
                if (context instanceof AppCompatActivity) {
                    int layoutId = notification.contentView.getLayoutId();
                    LayoutInflater lf = LayoutInflater.from(context);
                    template = (ViewGroup) lf.inflate(layoutId, null);
                } else {
                    template = (ViewGroup) notification.contentView
                            .apply(context, new FrameLayout(context));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (template == null) {
                colorsResolved = true;
                return;
            }

            // Collect all TextViews, so the one with the largest text size can serve as a
            // fallback for the colors.
            final List<TextView> textViews = new ArrayList<TextView>();

            // A text must equal a dummy string exactly to set a color, but every TextView is kept
            // for the size fallback.
            forEachView(template, new ViewVisitor() {
                @Override
                public void visit(View v) {
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        if (DUMMY_TITLE.equals(tv.getText().toString())) {
                            titleColor = tv.getCurrentTextColor();
                        } else if (DUMMY_MESSAGE.equals(tv.getText().toString())) {
                            contentColor = tv.getCurrentTextColor();
                        }
                        textViews.add(tv);
                    }
                }
            });

            // Both colors still black means neither dummy text was found, or both really are
            // black. The platform's title and text2 ids are tried next, and without text2 the
            // content reuses the title color.
            if (titleColor == Color.BLACK && contentColor == Color.BLACK) {
                TextView title = (TextView) template.findViewById(android.R.id.title);
                TextView text = (TextView) template.findViewById(android.R.id.text2);
                if (title != null) {
                    titleColor = title.getCurrentTextColor();
                }
                if (text != null) {
                    contentColor = text.getCurrentTextColor();
                } else if (title != null) {
                    contentColor = titleColor;
                }
            }

            // Last fallback, only for AppCompatActivity contexts: the TextView with the largest
            // text size supplies both colors.
            if (titleColor == Color.BLACK && contentColor == Color.BLACK && context instanceof
                    AppCompatActivity) {
                // Starting below any size lets the first TextView win at once. Ties keep the
                // earlier view because the test is strict, so sizes 14, 16, 16 pick index 1. An
                // empty list leaves maxIndex at -1 and changes nothing.
                float maxSize = Integer.MIN_VALUE;
                int maxIndex = -1;
                for (int i = 0; i < textViews.size(); i++) {
                    float size = textViews.get(i).getTextSize();
                    if (size > maxSize) {
                        maxIndex = i;
                        maxSize = size;
                    }
                }
                if (maxIndex >= 0) {
                    titleColor = textViews.get(maxIndex).getCurrentTextColor();
                    contentColor = textViews.get(maxIndex).getCurrentTextColor();
                }
            }

            colorsResolved = true;
        }

        // Both colors are set once either differs from black, so a resolved title with an
        // unresolved content sets the content text explicitly to black.
        if (titleColor != Color.BLACK || contentColor != Color.BLACK) {
            remoteViews.setTextColor(R.id.tv_notification_title, titleColor);
            remoteViews.setTextColor(R.id.tv_notification_content, contentColor);
        }
    }
}
