package app.media;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talnenia.directly.core.model.ChatStickerModel;
import com.talnenia.directly.core.model.ChatStickerPackageModel;
import com.talnenia.directly.core.model.msginner.StickerModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for sticker and emoji packages.
 */
public class StickerPackageStore {

    /**
     * Splits a list into consecutive pages of pageSize items, keeping order. The last page holds
     * the rest; an empty list gives no pages.
     */
    public static <T> List<List<T>> paginate(List<T> list, int pageSize) {
        List<List<T>> pages = new ArrayList<>();
        for (int start = 0; start < list.size(); start += pageSize) {
            pages.add(new ArrayList<>(list.subList(start, Math.min(start + pageSize, list.size()))));
        }
        return pages;
    }

    /**
     * Reads the package that StickerPackageManager unzipped under the sticker dir: its info.json
     * holds the package fields and icon list, and the icon files lie beside it. A package with no
     * readable info comes back not downloaded, holding only its name.
     */
    public static ChatStickerPackageModel getPackageByName(String packageName) {
        File dir = new File(ChatCacheManager.getStickerDir(), packageName);
        File info = new File(dir, "info.json");
        ChatStickerPackageModel model = null;
        if (info.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(info), "UTF-8")) {
                model = new Gson().fromJson(reader, ChatStickerPackageModel.class);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
        if (model == null) {
            model = new ChatStickerPackageModel();
            model.setPackageName(packageName);
            model.setHasBeenDownload(false);
            return model;
        }
        if (model.getIcons() == null) {
            model.setIcons(new ArrayList<ChatStickerModel>());
        }
        model.setPackageName(packageName);
        model.setLocalFullPath(dir.getAbsolutePath());
        model.setLocalThumbnailPath(dir.getAbsolutePath());
        model.setHasBeenDownload(true);
        model.convertDisplayIcons();
        return model;
    }

    /**
     * Where a sticker message's picture is shown from: the file in its downloaded package when
     * there is one, else the sticker's cdn url.
     */
    public static Uri toUri(StickerModel sticker) {
        ChatStickerModel icon = sticker.icon;
        if (sticker.packageName != null) {
            ChatStickerPackageModel model = getPackageByName(sticker.packageName);
            if (model.isHasBeenDownload()) {
                File file = new File(model.getLocalFullPath(), icon.getTextkey() + "." + icon.getFileType());
                if (file.isFile()) {
                    return Uri.fromFile(file);
                }
            }
        }
        return ImageLoader.toUri(icon.getCdnurl());
    }
}
