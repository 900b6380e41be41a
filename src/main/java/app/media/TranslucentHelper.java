/*
 * Switches an activity's window between opaque and translucent by calling Activity's non-public
 * convertToTranslucent and convertFromTranslucent through reflection. The Lollipop path caches the
 * looked-up methods, the listener interface, one shared proxy and its handler in static fields.
 * Only the first call pays for the lookups, and each later call just swaps the callback on the
 * shared handler. Results reach the caller through TranslucentCallback: onTranslucent on success,
 * onTranslucentEnd on any failure or a false result.
 */
package app.media;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TranslucentHelper {
    private static Method getActivityOptionsMethod;
    private static Method convertToTranslucentMethod;
    private static Class<?>[] activityClasses;
    private static Class<?> translucentListenerClass;
    private static Object proxy;
    private static ConversionHandler handler;

    public static boolean convertFromTranslucent(Activity activity) {
        // Any exception or error from the lookup or call, including a missing method, makes this
        // return false.
        boolean result = true;
        Log.d("translucentTest", "convertActivityFromTranslucent");
        try {
            Method m = Activity.class.getDeclaredMethod("convertFromTranslucent");
            m.setAccessible(true);
            m.invoke(activity);
        } catch (Throwable t) {
            result = false;
        }
        return result;
    }

    public static void convertToTranslucent(Activity activity, TranslucentCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertToTranslucentLollipop(activity, callback);
        } else {
            convertToTranslucentLegacy( activity,callback);
        }
    }

    public static void convertToTranslucentLegacy(Activity activity, TranslucentCallback callback) {
        try {
            Class<?> translucentConversionListenerClazz = null;
            // The listener type is a nested class of Activity found by simple name; if several
            // match, the last one wins.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method m = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            m.setAccessible(true);
            // Passes a null listener, so success is reported right after the call returns rather
            // than through a proxy.
            m.invoke(activity, new Object[]{null});
            if(callback!=null){
                callback.onTranslucent();
            }
        } catch (Throwable t) {
            if(callback!=null){
                callback.onTranslucentEnd();
            }
        }
    }

    private static void convertToTranslucentLollipop(Activity activity, TranslucentCallback callback) {
        try {
            if (getActivityOptionsMethod == null) {
                getActivityOptionsMethod = Activity.class.getDeclaredMethod("getActivityOptions");
                getActivityOptionsMethod.setAccessible(true);
            }
            Object options = getActivityOptionsMethod.invoke(activity);
            if (activityClasses == null) {
                activityClasses= Activity.class.getDeclaredClasses();
            }
            if (translucentListenerClass == null) {
                for (Class<?> clazz : activityClasses) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentListenerClass = clazz;
                    }
                }
            }
            if (handler == null) {
                // One handler serves every call; a new conversion replaces the callback of any
                // earlier one still pending.
                handler = new ConversionHandler(callback);
            } else {
                handler.setListener(callback);
            }
            if (proxy == null) {
                // The proxy is built once around the shared handler, so framework calls on it
                // always reach handler with whatever callback was set last.
                proxy = Proxy.newProxyInstance(Activity.class.getClassLoader(), new Class[]{translucentListenerClass}, handler);
            }
            if (convertToTranslucentMethod == null) {
                convertToTranslucentMethod = Activity.class.getDeclaredMethod("convertToTranslucent", translucentListenerClass, ActivityOptions.class);
                convertToTranslucentMethod.setAccessible(true);
            }
            Log.d("MyInvocationHandler", "start time: " + System.currentTimeMillis());
            Object converted = convertToTranslucentMethod.invoke(activity, proxy, options);
            // A false return is treated as failure; any other result, including null, waits for
            // the proxy callback.
            if (Boolean.FALSE.equals(converted) && callback != null) {
                callback.onTranslucentEnd();
            }
        } catch (Throwable t) {
            if(callback!=null){
                callback.onTranslucentEnd();
            }
        }
    }

    /**
     * Receives the framework's completion call on the listener proxy and turns its boolean first
     * argument into onTranslucent or onTranslucentEnd.
     */
    static class ConversionHandler implements InvocationHandler {


        private TranslucentCallback listener;

        public ConversionHandler(TranslucentCallback listener) {
            this.listener = listener;
        }

        public void setListener(TranslucentCallback listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Log.d("MyInvocationHandler", "invoke: end time: " + System.currentTimeMillis());
            Log.d("MyInvocationHandler", "invoke: 被回调了");
            try {
                // Example: args {true} runs onTranslucent, {false} runs onTranslucentEnd, and a
                // missing or non-boolean argument throws here and also ends in onTranslucentEnd.
                if ((boolean) args[0] == true) {
                    if (listener != null) {
                        listener.onTranslucent();
                    }
                } else {
                    if (listener != null) {
                        listener.onTranslucentEnd();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onTranslucentEnd();
                }
            }
            // Clearing the callback makes it fire at most once; a later call with no new callback
            // set only logs.
            listener = null;
            return null;
        }
    }

    public interface TranslucentCallback {
        // called when the activity has been converted to translucent
        void onTranslucent();

        // called when the conversion has ended or failed
        void onTranslucentEnd();
    }
}
