/*
 * Static lookup from bracketed emoji keywords to PNG file names that live under emoji/ in the
 * assets. buildEmojiList clears and refills the map, then returns one EmojiMatch per entry in
 * insertion order. findAssetPath reads the same map, so it returns null for every keyword until
 * buildEmojiList has run at least once.
 */
package app.media;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class EmojiTable {

    // dl_emoji_xxxx.png
    private static final LinkedHashMap<String, String> emojiMap = new LinkedHashMap<>();

    /**
     * Some keys map to files with other names, for example [wicked] to dl_emoji_devil.png and
     * [lovely] to dl_emoji_kiss.png, and both delete keys share dl_emoji_delete.png.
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
        emojiMap.put("[wicked]", "dl_emoji_devil.png");
        emojiMap.put("[facewithrollingeyes]", "dl_emoji_facewithrollingeyes.png");
        emojiMap.put("[sulk]", "dl_emoji_sulk.png");
        emojiMap.put("[thinking]", "dl_emoji_thinking.png");
        emojiMap.put("[lovely]", "dl_emoji_kiss.png");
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

    /**
     * Builds a list of emoji matches, the emoji matches are prepared for emoji base matcher.
     * The method reads KEY: VALUE from emoji table map and prepares emoji match with KEY
     * representing the keyword in text and VALUE to indicate path to the emoji in assets
     * folder.
     * @return emoji matches
     */
    public static List<EmojiMatch> buildEmojiList() {
        List<EmojiMatch> emojis = new LinkedList<>();
        // Clearing and then refilling resets the map to exactly the 48 entries that populateMap
        // puts.
        emojiMap.clear();
        populateMap();
        for (Object k : emojiMap.keySet()) {
            String assetFileName = emojiMap.get(k);
            EmojiMatch emoji = new EmojiMatch();
            // code gets the full emoji/ path while assetPath keeps the bare file name;
            // EmojiTextRenderer loads assets through code by way of getKeyword.
            emoji.setCode(toAssetPath(assetFileName));
            emoji.setAssetPath(assetFileName);
            // The text is the bracketed keyword, such as [smile].
            emoji.setText(((String)k));
            emojis.add(emoji);
        }

        return emojis;
    }

    /**
     * Finds @param emojiText in emoji table map and returns the asset path to emoji if found.
     * If not found then it returns null
     */
    public static String findAssetPath(String emojiText) {
        // Matching is exact and case-sensitive on the whole token: "[smile]" gives
        // emoji/dl_emoji_smile.png and "[Smile]" gives null.
        String asset = emojiMap.get(emojiText);
        return asset == null ? null : toAssetPath(asset);
    }

    /**
     * Converts dl_emoji_xxxx.png to emoji/dl_emoji_xxxx.png
     */
    private static String toAssetPath(String dlName) {
        return "emoji/" + dlName;
    }


}
