// Stand-in for the ad SDK's video progress listener (obfuscated name com.elderix.sdk.ui.a.d.e): start, quartiles, the other playback steps, and progress tracking URLs.
package com.elderix.sdk.ui.a.d;

import java.util.List;

public interface e {
    /** Start. */
    void a();

    /** First quartile. */
    void b();

    /** Midpoint. */
    void c();

    /** Third quartile. */
    void d();

    /** Complete. */
    void e();

    /** Pause. */
    void f();

    /** Resume. */
    void g();

    /** Skip. */
    void h();

    /** Progress tracking URLs reached. */
    void a(List<String> events);
}
