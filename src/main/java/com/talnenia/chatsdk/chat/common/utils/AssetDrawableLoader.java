/*
 * Loads a drawable from the app's assets by path and returns null when the asset cannot be opened
 * or read.
 */
package com.talnenia.chatsdk.chat.common.utils;

import android.graphics.drawable.Drawable;

import com.talnenia.chatsdk.chat.ChatAccountManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetDrawableLoader {
    public static Drawable loadAssetDrawable(String filepath) {
        Drawable drawable = null;
        // Try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream inputs =
                ChatAccountManager.getInstance().getContext().getAssets().open(filepath)) {
            drawable = Drawable.createFromStream(inputs, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawable;
    }
}
