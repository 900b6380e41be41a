// Stand-in for the ad SDK's ScalableView: a view that scales with its container.
package com.elderix.sdk.ui.view.layout;

public interface ScalableView {
    enum DisplayMode {
        NORMAL, FIT, FILL
    }

    DisplayMode getDisplayMode();

    void onPosition(int position);

    void reset();

    void scale(double widthRatio, double heightRatio);
}
