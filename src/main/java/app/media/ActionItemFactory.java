package app.media;

import android.content.Context;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.iosdialog.DialogItemFactory;

/**
 * Builds the action sheet entries from the fixed item ids. An entry keeps its id in place of an
 * icon; mapIconResId turns that id into the drawable shown, or 0 for an id with no icon.
 */
public class ActionItemFactory {

    /**
     * The label is the one DialogItemFactory gives the same id.
     */
    public static ActionItem create(int itemId, Context context) {
        return new ActionItem(itemId, DialogItemFactory.createItem(itemId, context).getLabel());
    }

    public static int mapIconResId(int itemId) {
        switch (itemId) {
            case 1:
            case 29:
                return R.drawable.ic_facebook;
            case 2:
            case 31:
                return R.drawable.ic_instagram;
            case 3:
                return R.drawable.ic_facebook_messenger;
            case 26:
                return R.drawable.ic_wechat;
            case 28:
            case 301:
                return R.drawable.ic_email;
            case 30:
            case 33:
                return R.drawable.ic_twitter;
            case 32:
                return R.drawable.ic_qq;
            case 300:
                return R.drawable.ic_phone;
            default:
                return 0;
        }
    }

    public static int resolveIconResId(int itemId) {
        return mapIconResId(itemId);
    }
}
