/*
 * Holds the OkHttp interceptor lists the app can install: one built once at class load with
 * NavigatorRedirectInterceptor then RequestTimingInterceptor, and one shared empty list;
 * initModules takes the Application but does nothing with it.
 */
package app.media;

import okhttp3.Interceptor;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppModules {
    public static final List<Interceptor> modules = createModules();
    public static final List<Interceptor> emptyModules = Collections.emptyList();

    private static List<Interceptor> createModules() {
        List<Interceptor> modules = new ArrayList<Interceptor>();
        modules.add(new NavigatorRedirectInterceptor());
        modules.add(new RequestTimingInterceptor());
        return modules;
    }

    public static void initModules(Application application) {
    }
}
