// Stand-in for the absent native library audiofilter behind AudioFilter (Robolectric shadow): nothing can be
// filtered here, so every call answers an error code of AudioFilter.AF_RET instead of success.
package stubshadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnenia.musically.musmedia.processing.filter.AudioFilter")
public class ShadowAudioFilter {
    /** AudioFilter.AF_RET.AF_ERR_INIT_FAILED. */
    private static final int AF_ERR_INIT_FAILED = -2;
    /** AudioFilter.AF_RET.AF_ERR_NOT_INIT. */
    private static final int AF_ERR_NOT_INIT = -3;

    @Implementation
    protected int initEnvironment() {
        return AF_ERR_INIT_FAILED;
    }

    @Implementation
    protected int initFilter(String filterPath, String filterName) {
        return AF_ERR_INIT_FAILED;
    }

    @Implementation
    protected int uninitEnvironment() {
        return AF_ERR_NOT_INIT;
    }

    @Implementation
    protected int uninitFilter(String filterName) {
        return AF_ERR_NOT_INIT;
    }

    @Implementation
    protected int doFilter(String inputPCMFile, String outputPCMFile, String filterName) {
        return AF_ERR_NOT_INIT;
    }
}
