/*
 * Fixes the build's environment as a constant and derives developMode and baseUrl from it in the
 * static initializer.
 */
package com.torrobex.sdk.config;

public class SdkConfig {
    // indexed by Environment ordinal
    private static String[] endpoints = {
        "http://cdn1.example/cdn/sdk",
        "http://cdn2.example/cdn/sdk",
        "http://cdn3.example/cdn/sdk",
        "http://cdn4.example/cdn/sdk",
    };

    public enum Environment {
        GLOBAL_DEVELOP,
        GLOBAL_PRODUCTION,
        CN_DEVELOP,
        CN_PRODUCTION,
    }

    /**
     * CN_PRODUCTION has ordinal 3, so baseUrl takes the fourth endpoint and developMode ends up
     * false.
     */
    public static final Environment environment =
        Environment.CN_PRODUCTION;
    public static boolean developMode = false;
    public static final String apiTag = "I2WAPI";
    public static final String baseUrl;

    static {
        developMode =
            environment == Environment.GLOBAL_DEVELOP ||
            environment == Environment.CN_DEVELOP;
        // The "%s" format returns the endpoint unchanged; reordering either the enum or the array
        // changes which endpoint is picked.
        baseUrl = String.format("%s", endpoints[environment.ordinal()]);
    }
}
