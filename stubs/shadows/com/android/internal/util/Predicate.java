// Stand-in for the platform interface com.android.internal.util.Predicate of the Android versions
// this app was built for: Fresco 1.5 calls it, and the SDK 35 android-all that Robolectric runs on
// no longer holds it. Test scope only.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
