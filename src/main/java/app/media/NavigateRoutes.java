package app.media;

import com.talnenia.musically.network.navigate.BaseNavigateResult;

/**
 * Navigation entries of the messaging calls whose path the server hands out. Each accessor looks
 * its action name up in the navigation map (DiscoverNavigator.findNavigateResult), so it never
 * returns null; while no map is cached the result has no path and a fetch starts.
 */
public class NavigateRoutes {

    private NavigateRoutes() {
    }

    public static BaseNavigateResult getReportAbuseRoute() {
        return DiscoverNavigator.findNavigateResult("report_abuse");
    }

    public static BaseNavigateResult conversationSettingRoute() {
        return DiscoverNavigator.findNavigateResult("conversation_setting");
    }

    /**
     * Tags and tracks-by-tag share the entries the sound library reads (TrackTagRepository).
     */
    public static BaseNavigateResult trackTagRoute() {
        return DiscoverNavigator.findNavigateResult("find_all_tags");
    }

    public static BaseNavigateResult trackByTagRoute() {
        return DiscoverNavigator.findNavigateResult("find_tracks_by_tag");
    }

    public static BaseNavigateResult createVideoCallRoute() {
        return DiscoverNavigator.findNavigateResult("create_video_call");
    }

    public static BaseNavigateResult videoCallStateRoute() {
        return DiscoverNavigator.findNavigateResult("video_call_state");
    }

    public static BaseNavigateResult joinVideoCallRoute() {
        return DiscoverNavigator.findNavigateResult("join_video_call");
    }

    public static BaseNavigateResult heartBeatRoute() {
        return DiscoverNavigator.findNavigateResult("video_call_heart_beat");
    }

    public static BaseNavigateResult updateVideoCallRoute() {
        return DiscoverNavigator.findNavigateResult("update_video_call");
    }

    public static BaseNavigateResult inviteVideoRoute() {
        return DiscoverNavigator.findNavigateResult("invite_video_call");
    }

    public static BaseNavigateResult groupRequestInfoRoute() {
        return DiscoverNavigator.findNavigateResult("group_request_info");
    }

    public static BaseNavigateResult joinGroupRoute() {
        return DiscoverNavigator.findNavigateResult("join_group");
    }

    public static BaseNavigateResult groupNoticeRoute() {
        return DiscoverNavigator.findNavigateResult("group_notice");
    }

    public static BaseNavigateResult groupNicknameRoute() {
        return DiscoverNavigator.findNavigateResult("group_nickname");
    }

    public static BaseNavigateResult sessionReadRoute() {
        return DiscoverNavigator.findNavigateResult("session_read");
    }

    public static BaseNavigateResult mutualScoreRoute() {
        return DiscoverNavigator.findNavigateResult("mutual_score");
    }

    public static BaseNavigateResult historyCommandRoute() {
        return DiscoverNavigator.findNavigateResult("history_command");
    }

    public static BaseNavigateResult commandCursorRoute() {
        return DiscoverNavigator.findNavigateResult("command_cursor");
    }
}
