/*
 * Hosts a WebViewController and forwards each Activity lifecycle callback to it, also calling
 * AdReporter on resume and pause. Each forwarded call catches both Exception and Error and logs
 * them through ErrorLogger. A failure in onCreate or onResume also finishes the activity, while
 * failures in the other callbacks are only logged. The null checks cover the case where the
 * controller constructor threw and the field stayed null.
 */
package com.torrobex.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import app.media.AdReporter;
import app.media.ErrorLogger;
import app.media.WebViewController;

public class WebViewActivity extends Activity {

    private WebViewController controller = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the constructor throws, controller stays null; if create throws, the field is already
        // set. In either case finish() ends the activity.
        try {
            controller = new WebViewController(this);
            controller.create(savedInstanceState);
        } catch (Exception e) {
            ErrorLogger.logError(e);

            finish();
        } catch (Error e) {
            ErrorLogger.logError(e);

            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // AdReporter.resume runs before the null check, so it is called even when there is no
            // controller.
            AdReporter.resume(this);
            if (controller != null) {
                controller.resume();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);

            finish();
        } catch (Error e) {
            ErrorLogger.logError(e);

            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            AdReporter.pause(this);

            if (controller != null) {
                controller.pause();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } catch (Error e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            if (controller != null) {
                controller.stop();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } catch (Error e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Controller teardown runs before super.onDestroy, the opposite order from the callbacks
        // that call super first.
        try {
            if (controller != null) {
                controller.destroy();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } catch (Error e) {
            ErrorLogger.logError(e);
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        // The controller writes into outstate before super.onSaveInstanceState stores its own
        // state in the same Bundle.
        try {
            if (controller != null) {
                controller.saveState(outstate);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } catch (Error e) {
            ErrorLogger.logError(e);
        }

        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            if (controller != null) {
                controller.configurationChanged(newConfig);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } catch (Error e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void onBackPressed() {
        // When a controller exists it takes the back press and the default handling is skipped.
        // With no controller, or if handleBackPress throws, super.onBackPressed runs and the
        // activity's default back behaviour applies.
        try {
            if (controller != null) {
                controller.handleBackPress();
                return;
            }

        } catch (Exception e) {
            ErrorLogger.logError(e);
        } catch (Error e) {
            ErrorLogger.logError(e);
        }

        super.onBackPressed();
    }
}
