/*
 * Wraps a native audio filter library that is loaded when the class is first initialized. The init
 * and uninit methods pass through to private native environment calls, while initFilter,
 * uninitFilter and doFilter act on a filter named by a string. Each call returns an int that
 * matches a code in AF_RET.
 */
package com.talnenia.musically.musmedia.processing.filter;

public class AudioFilter {
    static {
        // The library loads in the static initializer, so if it is absent, first use of the class
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("audiofilter");
    }

    /**
     * This is the return value list
     */
    public enum AF_RET {
        /**
         * AF_SUCCESS and AF_ERR_NONE both use code 0, so a returned 0 cannot be mapped back to a
         * single constant.
         */
        AF_SUCCESS(0),
        AF_ERR_NONE(0),
        AF_ERR_EMPTY_FILTER(-1),
        AF_ERR_INIT_FAILED(-2),
        AF_ERR_NOT_INIT(-3),
        AF_ERR_INVALID_PARAM(-4),
        AF_ERR_OUT_OF_MEMORY(-5),
        AF_ERR_INPUT_FILE(-6),
        AF_ERR_OUTPUT_FILE(-7),
        AF_ERR_JCLASS_MISS(-100),
        AF_ERR_COMMON(-1000);
        AF_RET(int retCode) {
            this.retCode = retCode;
        }

        public int getRetCode() {
            return retCode;
        }

        private final int retCode;
    }

    public int init() {
        return initEnvironment();
    }

    public int uninit() {
        return uninitEnvironment();
    }

    private final native int initEnvironment();

    /**
     * @param filterPath
     * @param filterName
     * @return AF_RET
     */
    public final native int initFilter(String filterPath, String filterName);

    private final native int uninitEnvironment();

    /**
     * @param filterName
     * @return AF_RET
     */
    public final native int uninitFilter(String filterName);

    /**param list:
     * @param inputPCMFile
     * @param outputPCMFile
     * @param filterName
     * @return AF_RET
     */
    public final native int doFilter(String inputPCMFile, String outputPCMFile, String filterName);

}
