/*
 * Maps bracketed emoji codes such as "[smile]" to image file names and turns those names into
 * asset paths under "emoji/". The whole table lives in one static LinkedHashMap that
 * buildEmojiList clears and refills, so the list it returns follows the insertion order in
 * populateMap, and that order becomes the order of the picker grid. getEmojiPath reads the same
 * map, so it returns null for every code until buildEmojiList has run at least once in the
 * process.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class EmojiCodeMap {
    /**
     * Shared by every caller; being a LinkedHashMap, it hands keys back in the order they were put
     * in.
     */
    private static final LinkedHashMap<String, String> emojiMap = new LinkedHashMap<String, String>();

    /**
     * Keys keep their square brackets because EmojiSpanHelper looks up the whole matched text,
     * brackets included. "[delete1]" and "[delete2]" point to the same image, and
     * EmojiItem.isDelete treats any code containing "[delete" as a delete key.
     */
    private static void populateMap() {
        emojiMap.put("[smile]", "dl_emoji_smile.png");
        emojiMap.put("[happy]", "dl_emoji_happy.png");
        emojiMap.put("[angry]", "dl_emoji_angry.png");
        emojiMap.put("[cry]", "dl_emoji_cry.png");
        emojiMap.put("[embarrassed]", "dl_emoji_embarrassed.png");
        emojiMap.put("[surprised]", "dl_emoji_surprised.png");
        emojiMap.put("[wronged]", "dl_emoji_wronged.png");
        emojiMap.put("[shout]", "dl_emoji_shout.png");
        emojiMap.put("[flushed]", "dl_emoji_flushed.png");
        emojiMap.put("[yummy]", "dl_emoji_yummy.png");
        emojiMap.put("[complacent]", "dl_emoji_complacent.png");
        emojiMap.put("[drool]", "dl_emoji_drool.png");
        emojiMap.put("[scream]", "dl_emoji_scream.png");
        emojiMap.put("[weep]", "dl_emoji_weep.png");
        emojiMap.put("[speechless]", "dl_emoji_speechless.png");
        emojiMap.put("[funnyface]", "dl_emoji_funnyface.png");
        emojiMap.put("[laughwithtears]", "dl_emoji_laughwithtears.png");
        emojiMap.put("[devil]", "dl_emoji_devil.png");
        emojiMap.put("[facewithrollingeyes]", "dl_emoji_facewithrollingeyes.png");
        emojiMap.put("[sulk]", "dl_emoji_sulk.png");
        emojiMap.put("[thinking]", "dl_emoji_thinking.png");
        emojiMap.put("[kiss]", "dl_emoji_kiss.png");
        emojiMap.put("[greedy]", "dl_emoji_greedy.png");
        emojiMap.put("[delete1]", "dl_emoji_delete.png");
        emojiMap.put("[wow]", "dl_emoji_wow.png");
        emojiMap.put("[joyful]", "dl_emoji_joyful.png");
        emojiMap.put("[hehe]", "dl_emoji_hehe.png");
        emojiMap.put("[slap]", "dl_emoji_slap.png");
        emojiMap.put("[tears]", "dl_emoji_tears.png");
        emojiMap.put("[stun]", "dl_emoji_stun.png");
        emojiMap.put("[cute]", "dl_emoji_cute.png");
        emojiMap.put("[blink]", "dl_emoji_blink.png");
        emojiMap.put("[disdain]", "dl_emoji_disdain.png");
        emojiMap.put("[astonish]", "dl_emoji_astonish.png");
        emojiMap.put("[rage]", "dl_emoji_rage.png");
        emojiMap.put("[cool]", "dl_emoji_cool.png");
        emojiMap.put("[excited]", "dl_emoji_excited.png");
        emojiMap.put("[proud]", "dl_emoji_proud.png");
        emojiMap.put("[smileface]", "dl_emoji_smileface.png");
        emojiMap.put("[evil]", "dl_emoji_evil.png");
        emojiMap.put("[angel]", "dl_emoji_angel.png");
        emojiMap.put("[laugh]", "dl_emoji_laugh.png");
        emojiMap.put("[pride]", "dl_emoji_pride.png");
        emojiMap.put("[nap]", "dl_emoji_nap.png");
        emojiMap.put("[loveface]", "dl_emoji_loveface.png");
        emojiMap.put("[awkward]", "dl_emoji_awkward.png");
        emojiMap.put("[shock]", "dl_emoji_shock.png");
        emojiMap.put("[delete2]", "dl_emoji_delete.png");
    }

    public static List<EmojiItem> buildEmojiList() {
        List<EmojiItem> ret = new LinkedList<>();
        // Clearing and refilling rebuilds the same 48 entries on every call, so the returned list
        // always holds one item per key, in populateMap order.
        emojiMap.clear();
        populateMap();

        Set<String> keys = emojiMap.keySet();
        for (String key : keys) {
            String iconName = emojiMap.get(key);
            EmojiItem current = new EmojiItem();
            // Each item gets both the "emoji/"-prefixed path used for loading and the bare file
            // name.
            current.setPath(toAssetPath(iconName));
            current.setImageName(iconName);
            current.setCode(key);
            ret.add(current);
        }

        return ret;
    }

    /**
     * Returns null for codes not in the table, e.g. "[hello]", and for every code before the map
     * is filled; callers treat null as "not an emoji".
     */
    public static String getEmojiPath(String code) {
        String iconName = emojiMap.get(code);
        if (iconName == null) {
            return null;
        }

        return toAssetPath(iconName);
    }

    private static String toAssetPath(String iconName) {
        return "emoji/"+iconName;
    }
}
