package app.media;

import com.talnenia.lively.stats.event.SSystemEvent;
import com.talnenia.lively.stats.event.SUserEvent;
import com.talnenia.lively.stats.model.LiveBasicInfo;

import java.util.List;

import app.media.fhz;
import app.media.fid;

public class LiveCategoryEvents {

    public static void reportCategoryClick() {
        // Sent with fixed values only, with no user or category fields.
        new SUserEvent("lively_USER_CLICK", "CLICK_CATEGORY_LIVE", 10032).e();
    }

    // 点击大category下的某一个子category的event
    public static void reportCategorySessionClick(long liveHost, int roomIndex, String category_id) {
        new SUserEvent("lively_USER_CLICK", "click_musically_live_category_session", 10032)
                .a("user_id", liveHost).a("category", roomIndex).a("type", category_id)
                .e();
    }

    /**
     * 上报在listview上可见的listcell item的信息
     * @param itemData: List<LiveBasicInfo> 转JsonString
     */
    public static void reportCategoryViews(List<LiveBasicInfo> itemData) {
        // Any exception from building the JSON or sending the event is printed and swallowed, so a
        // failure drops this event without reaching the caller.
        try {
            String strJson;
            fid<List<LiveBasicInfo>> typeToken = (new fid<List<LiveBasicInfo>>() {
            });
            strJson = new fhz<>().a(itemData, typeToken.a());

            new SSystemEvent("lively_SYS_RESPONSE", "views_on_musically_live_category")
                    .a("list_view", strJson)
                    .e();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
