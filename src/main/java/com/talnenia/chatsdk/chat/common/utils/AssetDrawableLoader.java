package com.talnenia.chatsdk.chat.common.utils;

import android.graphics.drawable.Drawable;

import com.talnenia.chatsdk.chat.ChatAccountManager;

import java.io.IOException;

public class AssetDrawableLoader {
    /**
     * Returns null when the asset cannot be opened; the stack trace is printed instead of thrown.
     */
    public static Drawable loadAssetDrawable(String filepath) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    ChatAccountManager.getInstance().getContext().getAssets().open(filepath),
                    null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawable;
    }
}
