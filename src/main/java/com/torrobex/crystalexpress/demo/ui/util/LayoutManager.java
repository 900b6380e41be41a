/*
 * Keeps one shared table of pixel sizes for UI elements, designed for a 720x1280 portrait screen
 * and rescaled to the real display. getInstance reads the display metrics of the first activity
 * passed in and calls init. init turns the screen to portrait, derives a width scale and an
 * aspect-ratio bucket, and measures the navigation bar. It then fills the table with base values
 * through setBaseSizes and rescales them in place through scaleSizes. Callers read results with
 * getSize, indexed by LayoutID ordinal. setBaseSizes must run before scaleSizes, because scaling
 * multiplies whatever is stored. Because init resets the table first, calling it again does not
 * compound the scaling.
 */
package com.torrobex.crystalexpress.demo.ui.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class LayoutManager {
    /**
     * The ratio in effect before init classifies the real screen.
     */
    protected static final LayoutRatio defaultRatio = LayoutRatio.RATIO_178;
    private static LayoutManager instance = null;
    public int screenWidth = 0;

    /**
     * Each constant's ordinal is its slot in sizes. The array is sized from values(), so a new
     * constant gets a slot automatically, but it reads 0 unless setBaseSizes assigns it.
     */
    public enum LayoutID {
        SCREEN_W,
        SCREEN_H,
        NAV_HEIGHT,
        MENU_HEIGHT,
        USER_CONTENT_HEIGHT,

        ICON_SIZE,
        ICON_RIGHT_MARGIN,
        ICON_BUTTOM_MARGIN,
        ICON_OTHER_BOTTOM_MARGIN,

        AD_LEFT_MARGIN,

        CALL_TO_ACTION_TEXT_SIZE,
        CALL_TO_ACTION_BTM_MARGIN,
        CALL_TO_ACTION_PADDING_LEFT_RIGHT,
        CALL_TO_ACTION_PADDING_TOP_BUTTOM,

        SPONSORED_WIDTH,
        SPONSORED_HEIGHT,
        SPONSORED_BTM_MARGIN,
        SPONSORED_LFT_MARGIN,

        AD_TITLE_SIZE,
        AD_DESC_TEXT_SIZE,
        AD_DESC_BTM_MARGIN,
        AD_TEXT_MAX_WIDTH,

        CALL_TO_ACTION_STORKE_WIDTH,
        AD_ICON_SIZE,
        ALBUM_CIRCLE_SIZE,
        SOCIAL_ICON_TOP_MARGIN,
        SOCIAL_ICON_RIGHT_MARGIN,
        REFRESH_TOP_MARGIN,
        REFRESH_WIDTH,
        REFRESH_HEIGHT,

        CONTENT_WIDTH_1,
        CONTENT_HEIGHT,

        CONTENT_WIDTH_2,
        CONTENT_BOTTOM_MARGIN,

        SIDEBAR_WIDTH,
        SIDEBAR_HEIGHT,
        SIDEBAR_BOTTOM_MARGIN,

        DIALOG_WIDTH,
        DIALOG_PADDING,
        DIALOG_PADDING2,
        DIALOG_TEXT_HEIGHT1,
        DIALOG_TEXT_HEIGHT2,
        DIALOG_TEXT_HEIGHT3,
        DIALOG_TEXT_SIZE1,
        DIALOG_TEXT_SIZE2,
        COMPLETE_SIZE,
        COMPLETE_TOP_MARGIN,
        COMPLETE_BOTTOM_MARGIN
    }

    /**
     * Aspect-ratio buckets picked in init by height divided by width, rounded to two decimals.
     */
    public enum LayoutRatio {
        RATIO_178,
        RATIO_167,
        RATIO_16,
        RATIO_15
    }

    int screenHeight = 0;

    /**
     * Real display height minus usable height. If the reflective lookup fails, the real height is
     * 0, so this becomes the negative of screenHeight.
     */
    private int navigationBarHeight = 0;


    LayoutRatio ratio = defaultRatio;
    /**
     * Display density from DisplayMetrics; only font sizes use it.
     */
    float density = 1f;
    /**
     * Portrait width divided by 720; layout sizes are multiplied by it.
     */
    double scale = 1f;
    int[] sizes = null;

    /**
     * Synchronized, so concurrent first calls create one instance. Later calls ignore their
     * argument and return the cached sizes from the first activity.
     */
    public static synchronized LayoutManager getInstance(Activity playerActivity) {
        if (instance == null) {
            DisplayMetrics dm = new DisplayMetrics();
            playerActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            instance = new LayoutManager();
            instance.init(playerActivity, dm.density, dm.widthPixels, dm.heightPixels);
        }
        return instance;
    }

    /**
     * Starts at the 720x1280 design size, with every slot 0 until init runs.
     */
    private LayoutManager() {
        screenWidth = 720;
        screenHeight = 1280;
        sizes = new int[LayoutID.values().length];
    }

    /**
     * Design values in pixels for 720x1280. SCREEN_W and SCREEN_H are replaced with the actual
     * dimensions in scaleSizes.
     */
    private void setBaseSizes() {
        setSize(LayoutID.SCREEN_W, 720);
        setSize(LayoutID.SCREEN_H, 1280);
        setSize(LayoutID.ALBUM_CIRCLE_SIZE, 35);
        setSize(LayoutID.SOCIAL_ICON_TOP_MARGIN, 500);
        setSize(LayoutID.SOCIAL_ICON_RIGHT_MARGIN, 6);
        setSize(LayoutID.NAV_HEIGHT, 72);
        setSize(LayoutID.MENU_HEIGHT, 111);
        setSize(LayoutID.USER_CONTENT_HEIGHT, 1280);
        setSize(LayoutID.ICON_SIZE, 96);
        setSize(LayoutID.ICON_RIGHT_MARGIN, 6);
        setSize(LayoutID.ICON_BUTTOM_MARGIN, 131);
        setSize(LayoutID.ICON_OTHER_BOTTOM_MARGIN, 239);
        setSize(LayoutID.AD_LEFT_MARGIN, 15);
        setSize(LayoutID.CALL_TO_ACTION_TEXT_SIZE, 30);
        setSize(LayoutID.CALL_TO_ACTION_BTM_MARGIN, 141);
        setSize(LayoutID.CALL_TO_ACTION_STORKE_WIDTH, 2);
        setSize(LayoutID.CALL_TO_ACTION_PADDING_LEFT_RIGHT, 25);
        setSize(LayoutID.CALL_TO_ACTION_PADDING_TOP_BUTTOM, 20);
        setSize(LayoutID.SPONSORED_WIDTH, 138);
        setSize(LayoutID.SPONSORED_HEIGHT, 42);
        setSize(LayoutID.SPONSORED_BTM_MARGIN, 110);
        setSize(LayoutID.SPONSORED_LFT_MARGIN, 15);
        setSize(LayoutID.AD_TITLE_SIZE, 30);
        setSize(LayoutID.AD_DESC_TEXT_SIZE, 28);
        setSize(LayoutID.AD_DESC_BTM_MARGIN, 20);
        setSize(LayoutID.AD_TEXT_MAX_WIDTH, 560);
        setSize(LayoutID.AD_ICON_SIZE, 96);
        setSize(LayoutID.REFRESH_TOP_MARGIN, 20);
        setSize(LayoutID.REFRESH_WIDTH, 250);
        setSize(LayoutID.REFRESH_HEIGHT, 90);
        setSize(LayoutID.CONTENT_WIDTH_1, 295);
        setSize(LayoutID.CONTENT_WIDTH_2, 440);
        setSize(LayoutID.CONTENT_HEIGHT, 158);
        setSize(LayoutID.CONTENT_BOTTOM_MARGIN, 125);
        setSize(LayoutID.SIDEBAR_WIDTH, 145);
        setSize(LayoutID.SIDEBAR_HEIGHT, 530);
        setSize(LayoutID.SIDEBAR_BOTTOM_MARGIN, 250);
        setSize(LayoutID.DIALOG_WIDTH, 656);
        setSize(LayoutID.DIALOG_PADDING, 25);
        setSize(LayoutID.DIALOG_PADDING2, 50);
        setSize(LayoutID.DIALOG_TEXT_HEIGHT1, 90);
        setSize(LayoutID.DIALOG_TEXT_HEIGHT2, 60);
        setSize(LayoutID.DIALOG_TEXT_HEIGHT3, 100);
        setSize(LayoutID.DIALOG_TEXT_SIZE1, 36);
        setSize(LayoutID.DIALOG_TEXT_SIZE2, 44);
        setSize(LayoutID.COMPLETE_SIZE, 74);
        setSize(LayoutID.COMPLETE_TOP_MARGIN, 25);
        setSize(LayoutID.COMPLETE_BOTTOM_MARGIN, 5);
    }

    /**
     * The screen entries are set directly, while text sizes go through scaleFontSize and all other
     * entries go through scaleSize.
     */
    private void scaleSizes() {
        setSize(LayoutID.SCREEN_W, screenWidth);
        setSize(LayoutID.SCREEN_H, screenHeight);

        scaleSize(LayoutID.ALBUM_CIRCLE_SIZE);
        scaleSize(LayoutID.SOCIAL_ICON_TOP_MARGIN);
        scaleSize(LayoutID.SOCIAL_ICON_RIGHT_MARGIN);
        scaleSize(LayoutID.NAV_HEIGHT);
        scaleSize(LayoutID.MENU_HEIGHT);
        scaleSize(LayoutID.USER_CONTENT_HEIGHT);
        scaleSize(LayoutID.ICON_SIZE);
        scaleSize(LayoutID.ICON_RIGHT_MARGIN);
        scaleSize(LayoutID.ICON_BUTTOM_MARGIN);
        scaleSize(LayoutID.ICON_OTHER_BOTTOM_MARGIN);
        scaleSize(LayoutID.AD_LEFT_MARGIN);
        scaleSize(LayoutID.CALL_TO_ACTION_BTM_MARGIN);
        scaleSize(LayoutID.CALL_TO_ACTION_STORKE_WIDTH);
        scaleSize(LayoutID.CALL_TO_ACTION_PADDING_LEFT_RIGHT);
        scaleSize(LayoutID.CALL_TO_ACTION_PADDING_TOP_BUTTOM);
        scaleFontSize(LayoutID.CALL_TO_ACTION_TEXT_SIZE);
        scaleFontSize(LayoutID.AD_TITLE_SIZE);
        scaleFontSize(LayoutID.AD_DESC_TEXT_SIZE);
        scaleSize(LayoutID.AD_TEXT_MAX_WIDTH);
        scaleSize(LayoutID.SPONSORED_WIDTH);
        scaleSize(LayoutID.SPONSORED_HEIGHT);
        scaleSize(LayoutID.SPONSORED_BTM_MARGIN);
        scaleSize(LayoutID.SPONSORED_LFT_MARGIN);
        scaleSize(LayoutID.AD_DESC_BTM_MARGIN);
        scaleSize(LayoutID.AD_ICON_SIZE);
        scaleSize(LayoutID.REFRESH_TOP_MARGIN);
        scaleSize(LayoutID.REFRESH_WIDTH);
        scaleSize(LayoutID.REFRESH_HEIGHT);
        scaleSize(LayoutID.CONTENT_WIDTH_1);
        scaleSize(LayoutID.CONTENT_WIDTH_2);
        scaleSize(LayoutID.CONTENT_HEIGHT);
        scaleSize(LayoutID.CONTENT_BOTTOM_MARGIN);
        scaleSize(LayoutID.SIDEBAR_WIDTH);
        scaleSize(LayoutID.SIDEBAR_HEIGHT);
        scaleSize(LayoutID.SIDEBAR_BOTTOM_MARGIN);
        scaleSize(LayoutID.DIALOG_WIDTH);
        scaleSize(LayoutID.DIALOG_PADDING);
        scaleSize(LayoutID.DIALOG_PADDING2);
        scaleSize(LayoutID.DIALOG_TEXT_HEIGHT1);
        scaleSize(LayoutID.DIALOG_TEXT_HEIGHT2);
        scaleSize(LayoutID.DIALOG_TEXT_HEIGHT3);
        scaleFontSize(LayoutID.DIALOG_TEXT_SIZE1);
        scaleFontSize(LayoutID.DIALOG_TEXT_SIZE2);
        scaleSize(LayoutID.COMPLETE_SIZE);
        scaleSize(LayoutID.COMPLETE_TOP_MARGIN);
        scaleSize(LayoutID.COMPLETE_BOTTOM_MARGIN);
    }

    public void init(Context context, float _density, int width, int height) {
        density = _density;

        screenWidth = width;
        screenHeight = height;

        // Swaps sides so width is always the shorter one, e.g. a 1920x1080 landscape report
        // becomes width 1080 and height 1920.
        if (width > height) {
            screenHeight = width;
            screenWidth = height;
        }

        // For example, 1080 / 720 gives 1.5.
        scale = (double) screenWidth / 720;

        // 1920/1080 = 1.777… rounds half up to 1.78, giving RATIO_178. 2400/1080 rounds to 2.22,
        // also RATIO_178. 1280/800 = 1.60 gives RATIO_16.
        double ratio = (double) screenHeight / screenWidth;
        BigDecimal bd = new BigDecimal(ratio);
        double ratioD = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (ratioD >= 1.78f)
            this.ratio = LayoutRatio.RATIO_178;
        else if (ratioD >= 1.67f)
            this.ratio = LayoutRatio.RATIO_167;
        else if (ratioD >= 1.6)
            this.ratio = LayoutRatio.RATIO_16;
        else
            this.ratio = LayoutRatio.RATIO_15;

        // Uses the portrait-normalised screenHeight.
        navigationBarHeight = getRealScreenHeight(context) - screenHeight;

        setBaseSizes();
        scaleSizes();
    }

    /**
     * Calls Display.getRealMetrics by reflection to get the full display height, including system
     * bars. Any exception is printed and 0 is returned.
     */
    private int getRealScreenHeight(Context context) {
        int realHeight = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    public int getSize(LayoutID layoutID) {
        return sizes[layoutID.ordinal()];
    }

    private void setSize(LayoutID layoutID, int val) {
        sizes[layoutID.ordinal()] = val;
    }

    private void scaleSize(LayoutID layoutID) {
        // Rounds down, e.g. ALBUM_CIRCLE_SIZE 35 at scale 1.5 gives floor(52.5) = 52.
        int val = (int) Math.floor(sizes[layoutID.ordinal()] * scale);
        sizes[layoutID.ordinal()] = val;
    }

    private void scaleFontSize(LayoutID layoutID) {
        int val = sizes[layoutID.ordinal()];
        // At scale 1 or more, text size is half the base value times density and ignores scale,
        // e.g. 30 at density 3.0 gives 45.
        if (scale >= 1.0f) {
            val = (int) Math.floor(val / 2.0f * density);
            sizes[layoutID.ordinal()] = val;
        } else {
            // Below scale 1, a damping factor ((scale+1)/2+1)/2 is applied, e.g. scale 0.5 gives
            // 0.875. Then 30 at density 1.5 gives floor(15 × 1.5 × 0.875) = floor(19.6875) = 19.
            val = (int) Math.floor((val / 2.0f * density*(((scale+1)/2.0 + 1.0)/2.0)));
            sizes[layoutID.ordinal()] = val;
        }
    }

    /**
     * Width after portrait normalisation, i.e. the shorter side of the display.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
