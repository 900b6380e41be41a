package app.media;

/**
 * The pink-to-orange gradient button background of the chat screens, with the given corner
 * radius in dp.
 */
public class DialogTheme extends PinkGradientDrawable {

    public DialogTheme(int cornerRadiusDp) {
        radius = ScreenUtils.dpToPx(cornerRadiusDp);
    }
}
