/*
 * Sends statistics events for the live category screen: a category click, a sub-category click,
 * and the list of items currently visible, sent as one JSON string.
 */
package app.media;

import com.talnenia.lively.stats.event.SSystemEvent;
import com.talnenia.lively.stats.event.SUserEvent;
import com.talnenia.lively.stats.model.LiveBasicInfo;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class LiveCategoryEvents {

    public static void reportCategoryClick() {
        new SUserEvent("lively_USER_CLICK", "CLICK_CATEGORY_LIVE", 10032).send();
    }

    // 点击大category下的某一个子category的event
    public static void reportCategorySessionClick(long liveHost, int roomIndex, String category_id) {
        // roomIndex goes under the key category and category_id under type; both click events use
        // scene id 10032.
        new SUserEvent("lively_USER_CLICK", "click_musically_live_category_session", 10032)
                .addParam("user_id", liveHost).addParam("category", roomIndex).addParam("type", category_id)
                .send();
    }

    /**
     * 上报在listview上可见的listcell item的信息
     * @param itemData: List<LiveBasicInfo> 转JsonString
     */
    public static void reportCategoryViews(List<LiveBasicInfo> itemData) {
        try {
            String strJson;
            // The anonymous TypeToken subclass keeps the List's element type so Gson serializes it
            // as a list of LiveBasicInfo.
            TypeToken<List<LiveBasicInfo>> typeToken = (new TypeToken<List<LiveBasicInfo>>() {
            });
            strJson = new Gson().toJson(itemData, typeToken.getType());

            new SSystemEvent("lively_SYS_RESPONSE", "views_on_musically_live_category")
                    .addParam("list_view", strJson)
                    .send();
        } catch (Exception e) {
            // Any failure while serializing or sending is printed and swallowed, so no event goes
            // out and the caller sees no error.
            e.printStackTrace();
        }
    }
}
