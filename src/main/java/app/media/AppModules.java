package app.media;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppModules {
    /**
     * Built once when the class loads, with the redirect module before the timing module. The list
     * is a shared, mutable ArrayList, while `emptyModules` cannot be changed.
     */
    public static final List<AppModule> modules = createModules();
    public static final List<AppModule> emptyModules = Collections.emptyList();

    private static List<AppModule> createModules() {
        List<AppModule> modules = new ArrayList<AppModule>();
        modules.add(new NavigatorRedirectInterceptor());
        modules.add(new RequestTimingInterceptor());
        return modules;
    }

    /**
     * Does nothing with the application it is given.
     */
    public static void initModules(Application application) {
    }
}
