package com.talnenia.musically;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app as Android would: the manifest's Application, then its MAIN/LAUNCHER activity found
 * through the PackageManager. Prints each screen's view tree with its texts and writes a PNG of it,
 * lets the launcher route, then prints and draws the screen it opened. An optional activity of the
 * manifest (with key=value extras) is opened from the started app as well.
 * <p>
 * Usage: {@code AppLauncher [activity-class [key=value ...]]} (build/run-app.sh). Not a test: its name
 * does not end in Test, so surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;
    private static final long ROUTE_WAIT_MS = 6000;

    public static void main(String[] args) {
        if (args.length > 0) {
            StringBuilder extras = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                extras.append(args[i]).append('\n');
            }
            System.setProperty("applauncher.activity", args[0]);
            System.setProperty("applauncher.extras", extras.toString());
        }
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        // The host's part: the storage permission the launcher asks for is granted.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        List<ResolveInfo> launchers = application.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        String launcherName = launchers.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + launcherName + " (" + launchers.size() + " resolved)");
        main.setComponent(new ComponentName(application.getPackageName(), launcherName));

        Activity launcher = show(launcherName, main, "1-launcher");

        // Let the launcher route: its timers and posted work run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ROUTE_WAIT_MS));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(application).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null) {
            System.out.println("The launcher opened no activity (finishing: " + launcher.isFinishing() + ")");
        } else {
            System.out.println("Launcher routed to: " + next.getComponent().getClassName());
            show(next.getComponent().getClassName(), next, "2-routed");
        }

        String extra = System.getProperty("applauncher.activity");
        if (extra != null && !extra.isEmpty()) {
            Intent intent = new Intent().setClassName(application, extra);
            String extras = System.getProperty("applauncher.extras", "");
            for (String pair : extras.split("\n")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            show(extra, intent, "3-" + extra.substring(extra.lastIndexOf('.') + 1));
        }
    }

    private static Activity show(String className, Intent intent, String pictureName) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + className);
        printTree(decor, "");
        File png = draw(decor, pictureName);
        System.out.println("Picture: " + png.getAbsolutePath());
        return activity;
    }

    private static void printTree(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id that is not a resource (generated at run time)
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static File draw(View decor, String name) throws Exception {
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("applauncher.out", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
