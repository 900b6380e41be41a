// Stand-in for the app's API server: the routes. Fixed paths are the ones the Retrofit interfaces
// name; every "/{url}" call goes to a path that this server's navigation config
// (GET /rest/discover/navigate) hands out per navigation key: /rest/nav/{key}?k={key}, on this
// server's own host. Each answer is computed from StubStore's state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.StubStore.Banner;
import stubserver.StubStore.Category;
import stubserver.StubStore.Comment;
import stubserver.StubStore.Musical;
import stubserver.StubStore.Notification;
import stubserver.StubStore.Tag;
import stubserver.StubStore.Track;
import stubserver.StubStore.TrackTag;
import stubserver.StubStore.User;

class StubRoutes {

    /** Navigation keys the app asks for, per action type ("" = plain entry). */
    static final String[] NAV_KEYS = {
            // account, device, sms
            "bind_device", "bind_device_not_login", "unbind_device_not_login", "get_sms_verification_provider",
            "send_sms_verification_code", "verify_sms_verification_code", "gen_bind_token", "do_bind_by_phone",
            "do_bind_by_phone_nologin", "upload_hash_contacts", "bind_sinaweibo", "unbind_sinaweibo",
            // users and profiles
            "user_detail_vo_nonlogin", "user_detail_vo_by_handle_nonlogin", "get_user_by_handle", "user_edit",
            "icon_change", "video_icon_sign", "video_icon_mp4", "remove_video_icon", "find_user",
            "checked_my_profile_user_with_dot", "checked_my_profile_userlist",
            // graph
            "follow", "unfollow", "watch", "unwatch", "block", "unblock", "bulk-follow", "remove-fans", "add-bff",
            "remove-bff", "approve-follow", "refuse-follow", "uservo_current_muser_following",
            "uservo_current_muser_followed", "uservo_following", "uservo_followed", "uservo_current_muser_blocking",
            "uservo_current_muser_best_fan_forever", "uservo_musical_loop_users", "get_friends_and_bff",
            "musers_current_muser_mutual_friend",
            // people suggestions and friends
            "discovery_people", "find_friends_x", "find_friends_y", "find_friends_you_may_know_new", "musers_featured",
            "musers_leaderboard", "social_friends", "social_friends_count_and_head", "social_friends_upload",
            "count_friends",
            // musicals
            "create_musical", "uploaded_musical", "uploaded_musical_with_ext", "bind_tag_to_musical", "musical_delete",
            "musicals_single", "musical_like", "musical_unlike", "event_musical_shared", "explore_musical_loop",
            "explore_click", "similar_musical", "explore_similar", "owned_private_musicals",
            // feeds
            "feeds_follow", "feeds_follow_unread_count", "musicals_featured", "musicals_featured_nonlogin",
            "musicals_popular_count", "musicals_popular_count_nonlogin", "musicals_wow_v2", "musicals_top",
            "explore_discovery", "mus_discover_recommend", "preload_musical", "musicals_owned",
            "musicals_owned_nonlogin", "musicals_muser_liked_v2", "list_musicals_like_nonlogin",
            // landing pages
            "tag_landing", "track_landing", "category_landing", "musicals_question_recent",
            "musicals_question_popular", "musicals_of_show", "recent_show_list",
            // discover, tags, sounds, leaderboards
            "config_banners", "list_all", "list_promoted", "tags_category_musically", "tags_category_for_leader_board",
            "tag_find_by_name", "tag_find_tags", "find_all_tags", "find_tracks_by_tag",
            "find_track_by_source_and_foreignId", "track_artist_blacklist", "category_leader_switch",
            "category_leader_global", "category_leader_local", "track_leader_switch", "track_leader_global",
            "track_leader_local",
            // comments
            "find_comment_by_musical_id", "create_comment", "delete_comment", "feature_comment", "unfeature_comment",
            "like_comment", "unlike_comment",
            // notifications, settings, reports
            "list_all_notification", "get_notify_settings", "put_notify_settings", "event_activity_config",
            "security_report",
            // parties
            "musicals_party_popular", "musicals_party_recent",
            // lives of followed accounts, shown in the inbox
            "mus_message_lives",
            // the lives on now, the live category of Discover
            "live_category",
            // video calls (chat)
            "create_video_call", "invite_video_call", "join_video_call", "update_video_call",
            "video_call_heart_beat", "video_call_state",
            // group notice and the caller's nickname in the group (chat)
            "group_notice", "group_nickname",
    };

    static final String FRIEND_REQUESTS = "musers_current_muser_friendship_requested";

    /** Push channels of the notification settings: the short code the app names, label. */
    static final String[][] PUSH_CHANNELS = {{"lke", "Likes"}, {"cmt", "Comments"},
            {"flw", "New followers"}, {"mic", "Mentions in comments"}, {"mim", "Mentions in videos"}};

    private final StubStore s;
    private final String base;
    private final String navHost;
    private final Random random = new Random();

    StubRoutes(StubStore store, String base, String navHost) {
        this.s = store;
        this.base = base;
        this.navHost = navHost;
    }

    // ================================================================== chat (IM) and groups

    private static final Pattern IM_TOKEN = Pattern.compile("/rest/lives/v1/im/comp/token/(u|s)/([^/]+)");
    private static final Pattern IM_SESSION = Pattern.compile("/rest/lives/v1/im/comp/session/([^/]+)");
    private static final Pattern IM_CURSOR = Pattern.compile("/rest/lives/v1/im/receive/cursor(/group)?/(-?\\d+)");
    private static final Pattern IM_UPLOAD = Pattern.compile("/rest/lives/v1/im/comp/(sign|ack)/upload-file/(?:v2/)?([^/]+)");
    /** a chat file's md5 -> the path its signed upload PUTs it to */
    private final Map<String, String> imUploads = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Pattern GROUP = Pattern.compile("/rest/group/([^/]+)(/name|/members|/notification)?");

    /** The chat server: tokens, sessions, sending and pulling messages, read cursors, groups. */
    private Object im(String p, Req r) {
        User me = s.requireMe(r);
        Matcher mt = IM_TOKEN.matcher(p);
        if (mt.matches()) {
            StubStore.ImSession session;
            if (mt.group(1).equals("u")) {
                User other = s.users.get(parseId(mt.group(2)));
                if (other == null || other.id == me.id) {
                    throw new ApiError("46002", "No such user.");
                }
                session = s.singleSession(me.id, other.id);
            } else {
                session = imMember(mt.group(2), me);
            }
            return StubServer.ok(imTokenModel(session, me));
        }
        Matcher ms = IM_SESSION.matcher(p);
        if (ms.matches()) {
            return StubServer.ok(imConversation(imMember(ms.group(1), me), me));
        }
        if (p.equals("/rest/lives/v1/im/send/message")) {
            JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
            StubStore.ImSession session = imMember(str(body, "sessionId"), me);
            String token = str(body, "token");
            if (token == null || !token.equals(session.tokens.get(me.id))) {
                throw new ApiError("46001", "The chat token is out of date.");
            }
            if (session.type == 1) {
                for (Long id : session.members) {
                    User other = s.users.get(id);
                    if (id != me.id && other != null && other.blocking.contains(me.id)) {
                        throw new ApiError("46007", "You can't send messages to this user.");
                    }
                }
            }
            return StubServer.ok(String.valueOf(imSend(session, me, str(body, "message"), false).id));
        }
        Matcher mu = IM_UPLOAD.matcher(p);
        if (mu.matches()) {
            imMember(mu.group(2), me);
            JsonElement body = r.json();
            if (mu.group(1).equals("sign")) {
                // each file of a message gets a signed PUT here, and is shown from where it lands
                List<Map<String, Object>> signed = new ArrayList<Map<String, Object>>();
                for (JsonElement e : body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray()) {
                    JsonObject file = e.getAsJsonObject();
                    String path = "im/" + s.nextId() + "." + str(file, "type");
                    JsonObject info = file.has("ticket") ? file.getAsJsonObject("ticket") : null;
                    imUploads.put(info == null ? "" : str(info, "md5"), path);
                    Map<String, Object> w = new LinkedHashMap<String, Object>();
                    w.put("type", str(file, "type"));
                    w.put("key", str(file, "key"));
                    w.put("ticket", ticket(path, info));
                    w.put("ignoreUpload", false);
                    w.put("previewUrl", s.fileUrl(path));
                    signed.add(w);
                }
                return StubServer.ok(signed);
            }
            // the acknowledged file must have come in
            for (JsonElement e : body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray()) {
                String path = imUploads.get(str(e.getAsJsonObject(), "md5"));
                if (path == null || !s.files.containsKey(path)) {
                    throw new ApiError("46014", "The file was not uploaded.");
                }
            }
            return StubServer.ok(true);
        }
        if (p.equals("/rest/lives/v1/im/receive/messages") || p.equals("/rest/lives/v1/im/receive/messages/group")) {
            int type = p.endsWith("/group") ? 2 : 1;
            return StubServer.ok(imPage(me, type, null, r.longParam("cursor", 0)));
        }
        if (p.equals("/rest/lives/v1/im/receive/his-messages/group")) {
            return StubServer.ok(imPage(me, 2, imMember(r.param("cursor"), me).id, 0));
        }
        if (p.equals("/rest/lives/v1/im/receive/sync")) {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            JsonElement body = r.json();
            if (body != null && body.isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray()) {
                    int type = e.getAsJsonObject().get("type").getAsInt();
                    long cursor = e.getAsJsonObject().get("cursor").getAsLong();
                    if (!imMessagesFor(me, type, null, cursor).isEmpty()) {
                        Map<String, Object> code = new LinkedHashMap<String, Object>();
                        code.put("code", type == 2 ? 100101002 : 100101001);
                        out.add(code);
                    }
                }
            }
            return StubServer.ok(out);
        }
        Matcher mc = IM_CURSOR.matcher(p);
        if (mc.matches()) {
            return StubServer.ok(mc.group(1) != null ? (Object) true : new LinkedHashMap<String, Object>());
        }
        if (p.equals("/rest/group") && "POST".equals(r.method)) {
            JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
            StubStore.ImSession group = new StubStore.ImSession();
            // a number, as the app's group models (a nickname change's gId) hold it
            group.id = String.valueOf(s.nextId());
            group.type = 2;
            group.ownerId = me.id;
            group.members.add(me.id);
            // the name the app computed from the members' nicknames
            if (body.has("groupDTO") && body.getAsJsonObject("groupDTO").has("name")) {
                group.name = body.getAsJsonObject("groupDTO").get("name").getAsString();
            }
            if (body.has("members") && body.get("members").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("members")) {
                    long id = e.getAsLong();
                    if (s.users.containsKey(id) && !group.members.contains(id)) {
                        group.members.add(id);
                    }
                }
            }
            s.imSessions.put(group.id, group);
            // the owner's app has the group from this answer
            imSessionPass(group, 5002, group.members.subList(1, group.members.size()));
            Map<String, Object> wrapper = new LinkedHashMap<String, Object>();
            wrapper.put("groupDTO", imGroupInfo(group, me));
            return StubServer.ok(wrapper);
        }
        Matcher mg = GROUP.matcher(p);
        if (mg.matches() && !mg.group(1).equals("icon_sign") && !mg.group(1).equals("icon")) {
            StubStore.ImSession group = imMember(mg.group(1), me);
            String part = mg.group(2) == null ? "" : mg.group(2);
            if (part.isEmpty()) {
                return StubServer.ok(imGroupInfo(group, me));
            }
            if (part.equals("/name")) {
                group.name = r.param("name");
                List<Long> others = new ArrayList<Long>(group.members);
                others.remove(Long.valueOf(me.id));
                imSessionPass(group, 5002, others);
                return StubServer.ok(true);
            }
            if (part.equals("/notification")) {
                boolean on = !"0".equals(r.param("notification"));
                if (on) {
                    group.muted.remove(me.id);
                } else {
                    group.muted.add(me.id);
                }
                return StubServer.ok(true);
            }
            if ("GET".equals(r.method)) {
                List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
                for (Long id : new ArrayList<Long>(group.members)) {
                    User u = s.users.get(id);
                    if (u != null) {
                        Map<String, Object> gu = s.imUser(u);
                        gu.put("groupNickName", group.nicknames.get(id));
                        gu.put("role", id == group.ownerId ? 1 : 0);
                        members.add(gu);
                    }
                }
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("content", members);
                page.put("cursor", 0);
                page.put("empty", true);
                return StubServer.ok(page);
            }
            List<Long> ids = new ArrayList<Long>();
            String raw = r.param("memberIds");
            for (String id : raw == null ? new String[0] : raw.replaceAll("[\\[\\]\" ]", "").split(",")) {
                if (!id.isEmpty() && s.users.containsKey(parseId(id))) {
                    ids.add(parseId(id));
                }
            }
            if ("DELETE".equals(r.method)) {
                if (group.ownerId != me.id && !(ids.size() == 1 && ids.get(0) == me.id)) {
                    throw new ApiError("46010", "Only the group owner removes members.");
                }
                ids.retainAll(group.members);
                group.members.removeAll(ids);
                imSessionPass(group, 5003, ids);
                imSessionPass(group, 5002, group.members);
                return StubServer.ok(new LinkedHashMap<String, Object>());
            }
            List<Long> added = new ArrayList<Long>();
            for (Long id : ids) {
                if (!group.members.contains(id)) {
                    group.members.add(id);
                    added.add(id);
                }
            }
            if (!added.isEmpty()) {
                imSessionPass(group, 5002, group.members);
            }
            return StubServer.ok(added);
        }
        throw new ApiError("404", "No such chat call: " + r.method + " " + p);
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The session, when the user is one of its members. */
    private StubStore.ImSession imMember(String sessionId, User me) {
        try {
            // a session id in the path arrives encoded ("1020%3A1021")
            sessionId = sessionId == null ? null : java.net.URLDecoder.decode(sessionId, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        StubStore.ImSession session = sessionId == null ? null : s.imSessions.get(sessionId);
        if (session == null || !session.members.contains(me.id)) {
            throw new ApiError("46003", "No such conversation.");
        }
        return session;
    }

    private static boolean imMutual(User a, User b) {
        return a.following.contains(b.id) && b.following.contains(a.id);
    }

    private Map<String, Object> imTokenModel(StubStore.ImSession session, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("sessionId", session.id);
        m.put("token", s.imToken(session, me.id));
        m.put("isFriend", imFriend(session, me) ? 1 : 0);
        m.put("sessionType", session.type);
        m.put("relationTypeEnum", 0);
        return m;
    }

    /** Groups count as friends; a single chat when both follow each other. */
    private boolean imFriend(StubStore.ImSession session, User me) {
        if (session.type == 2) {
            return true;
        }
        for (Long id : session.members) {
            User other = s.users.get(id);
            if (id != me.id && other != null) {
                return imMutual(me, other);
            }
        }
        return false;
    }

    /** The Conversation: for a single chat the other member first, for a group all members' ids (the members call gives the members). */
    private Map<String, Object> imConversation(StubStore.ImSession session, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
        List<Long> memberIds = new ArrayList<Long>();
        for (Long id : new ArrayList<Long>(session.members)) {
            User u = s.users.get(id);
            if (u != null && (session.type == 2 || id != me.id)) {
                if (session.type == 1) {
                    members.add(s.imUser(u));
                }
                memberIds.add(id);
            }
        }
        m.put("sessionType", session.type);
        m.put("sessionId", session.id);
        m.put("members", members);
        m.put("memberIds", memberIds);
        m.put("token", s.imToken(session, me.id));
        m.put("isFriend", imFriend(session, me) ? 1 : 0);
        m.put("sessionTitle", session.name);
        m.put("sessionIcon", session.icon);
        m.put("sessionNotify", session.muted.contains(me.id) ? 0 : 1);
        return m;
    }

    private Map<String, Object> imGroupInfo(StubStore.ImSession group, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("groupId", group.id);
        m.put("ownerId", group.ownerId);
        m.put("name", group.name);
        m.put("description", group.notice);
        m.put("icon", group.icon);
        m.put("type", 2);
        m.put("status", 0);
        m.put("notification", group.muted.contains(me.id) ? 0 : 1);
        m.put("memberIds", new ArrayList<Long>(group.members));
        m.put("nickName", group.nicknames.get(me.id));
        m.put("role", group.ownerId == me.id ? 1 : 0);
        return m;
    }

    /** Messages of the user's sessions of the type after the cursor (one session when named). */
    private List<StubStore.ImMessage> imMessagesFor(User me, int type, String sessionId, long cursor) {
        List<StubStore.ImMessage> out = new ArrayList<StubStore.ImMessage>();
        synchronized (s.imMessages) {
            for (StubStore.ImMessage msg : s.imMessages) {
                StubStore.ImSession session = s.imSessions.get(msg.sessionId);
                if (msg.id > cursor && session != null && session.type == type
                        && (msg.to == null ? session.members : msg.to).contains(me.id)
                        && !(msg.passThrough && msg.senderId == me.id)
                        && (sessionId == null || sessionId.equals(session.id))) {
                    out.add(msg);
                }
            }
        }
        return out;
    }

    /** A MessageModelWrapper page of MessageModels. */
    private Map<String, Object> imPage(User me, int type, String sessionId, long cursor) {
        List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
        long last = cursor;
        for (StubStore.ImMessage msg : imMessagesFor(me, type, sessionId, cursor)) {
            content.add(imModel(msg, me, last));
            last = msg.id;
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("content", content);
        page.put("cursor", last);
        page.put("empty", content.isEmpty());
        page.put("hisCursor", null);
        page.put("readCursor", 0);
        page.put("waiting", 0);
        return page;
    }

    /** The MessageModel of a message as the user gets it; cur is the user's message of the type before it. */
    private Map<String, Object> imModel(StubStore.ImMessage msg, User me, long cur) {
        StubStore.ImSession session = s.imSessions.get(msg.sessionId);
        Map<String, Object> mm = new LinkedHashMap<String, Object>();
        mm.put("mid", msg.id);
        mm.put("cur", cur);
        mm.put("sr", msg.senderId);
        mm.put("stm", msg.time);
        mm.put("t", msg.passThrough ? 10099 : session.type == 2 ? 10002 : 10001);
        mm.put("ifd", imFriend(session, me) ? 1 : 0);
        mm.put("sid", msg.sessionId);
        mm.put("st", session.type);
        mm.put("msg", msg.body);
        return mm;
    }

    /** Holds a new message of the sender in the session and pushes it. */
    private StubStore.ImMessage imSend(StubStore.ImSession session, User sender, String body, boolean passThrough) {
        StubStore.ImMessage msg = new StubStore.ImMessage();
        msg.id = s.nextId();
        msg.sessionId = session.id;
        msg.senderId = sender.id;
        msg.body = body;
        msg.passThrough = passThrough;
        s.imMessages.add(msg);
        imPush(session, msg);
        return msg;
    }

    /**
     * The server's own session pass-through to the members named: 5002 has their apps fetch
     * the conversation and its members anew, 5003 has them drop it.
     */
    private void imSessionPass(StubStore.ImSession session, int code, List<Long> members) {
        JsonObject pass = new JsonObject();
        pass.addProperty("c", code);
        StubStore.ImMessage msg = new StubStore.ImMessage();
        msg.id = s.nextId();
        msg.sessionId = session.id;
        msg.body = pass.toString();
        msg.passThrough = true;
        msg.to = new ArrayList<Long>(members);
        s.imMessages.add(msg);
        imPush(session, msg);
    }

    /** The long connection hands a new message to each member on their direct channel ("direct:" + id). */
    private void imPush(StubStore.ImSession session, StubStore.ImMessage msg) {
        for (Long id : new ArrayList<Long>(msg.to == null ? session.members : msg.to)) {
            User member = s.users.get(id);
            if (member == null || msg.passThrough && id == msg.senderId) {
                continue;
            }
            long cur = 0;
            for (StubStore.ImMessage before : imMessagesFor(member, session.type, null, 0)) {
                if (before.id < msg.id) {
                    cur = before.id;
                }
            }
            MessengerServer.publish(true, String.valueOf(msg.senderId), "direct:" + id,
                    new Gson().toJsonTree(imModel(msg, member, cur)).getAsJsonObject());
        }
    }

    // ================================================================== dispatch

    Object dispatch(Req r) {
        String p = r.path;
        if (p.startsWith("/rest/nav/")) {
            String key = p.substring("/rest/nav/".length());
            synchronized (s) {
                return nav(key, r);
            }
        }
        if (p.startsWith("/files/")) {
            String name = p.substring("/files/".length());
            if ("PUT".equals(r.method) || "POST".equals(r.method)) {
                s.files.put(name, r.body);
                return StubServer.ok(true);
            }
            return new StubServer.RawFile(s.files.get(name), contentTypeOf(name));
        }
        synchronized (s) {
            return fixed(p, r);
        }
    }

    private static String contentTypeOf(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".webp")) {
            return "image/webp";
        } else if (n.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static final Pattern USER_ID = Pattern.compile("/rest/user/(\\d+)");
    private static final Pattern GIFT_LIST = Pattern.compile("/rest/user/lb/gift_(list|top)/(\\d+)");
    private static final Pattern RECOMMEND = Pattern.compile("/rest/recommend/(ignore|user|feeds/u)/(\\d+)");
    private static final Pattern PRELOAD = Pattern.compile("/rest/musicals/p/(\\w+)");
    private static final Pattern PARTY_MUSICAL = Pattern.compile("/rest/party/(\\d+)/musicals/(\\d+)(/promote)?");

    private Object fixed(String p, Req r) {
        String m = r.method;
        if (p.startsWith("/rest/lives/v1/im/") || p.equals("/rest/group") || p.startsWith("/rest/group/")) {
            return im(p, r);
        }
        if (p.equals("/rest/discover/navigate") || p.equals("/rest/discover/navigate/nonlogin")) {
            return StubServer.ok(navigation());
        }
        if (p.equals("/rest/discover/navigate/config") || p.equals("/rest/discover/navigate/config/nonlogin")) {
            Map<String, Object> cfg = new LinkedHashMap<String, Object>();
            cfg.put("configClusters", "");
            cfg.put("configClustersInner", "");
            Map<String, Object> configs = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, String> e : s.configSwitches.entrySet()) {
                configs.put(e.getKey(), Collections.singletonMap("value", e.getValue()));
            }
            cfg.put("configs", configs);
            return StubServer.ok(cfg);
        }
        if (p.equals("/rest/discover/config/static/single/1")) {
            return StubServer.ok(new LinkedHashMap<String, Object>(s.serverConfig));
        }
        if (p.equals("/rest/adv/open_page") && "POST".equals(m)) {
            // the operator's side: POST holds an OpenAdsDTO (type, resource, duration; startTime/endTime
            // optional), DELETE withdraws them all
            s.openAds.add((Map<String, Object>) StubServer.GSON.fromJson(r.json(), Map.class));
            return StubServer.ok(true);
        }
        if (p.equals("/rest/adv/open_page") && "DELETE".equals(m)) {
            s.openAds.clear();
            return StubServer.ok(true);
        }
        if (p.equals("/rest/adv/open_page")) {
            return StubServer.ok(openAd());
        }
        if (p.equals("/rest/adv/config")) {
            Map<String, Object> ad = new LinkedHashMap<String, Object>();
            boolean any = !s.openAds.isEmpty();
            ad.put("advLoadEnabledForSystem", any);
            ad.put("advLoadEnabledForCurrentUser", any);
            ad.put("advFirstShowPosition", 3);
            ad.put("advShowIntervalMin", 5);
            ad.put("advLoadFrequencyPerHour", 0);
            ad.put("advLoadFrequencyPerDay", 0);
            ad.put("advShowTab", 0);
            return StubServer.ok(ad);
        }
        if (p.equals("/rest/party") && "POST".equals(m)) {
            return createParty(s.requireMe(r), r);
        }
        if (p.equals("/party_joined")) {
            return partyJoined(r);
        }
        if (p.equals("/musicals_party_mashup")) {
            return partyMusicals("musicals_party_mashup", r, s.me(r));
        }
        Matcher partyMusical = PARTY_MUSICAL.matcher(p);
        if (partyMusical.matches() && ("DELETE".equals(m) || ("PUT".equals(m) && partyMusical.group(3) != null))) {
            return partyMusical(s.requireMe(r), r, Long.parseLong(partyMusical.group(1)),
                    Long.parseLong(partyMusical.group(2)), partyMusical.group(3) != null);
        }
        if (p.equals("/rest/misc/time")) {
            return StubServer.ok(System.currentTimeMillis());
        }
        if (p.equals("/rest/time") || p.equals("/rest/time/")) {
            // ServerTimeSync (NetworkStateReceiver) reads the server's clock from the envelope's timestamp
            return StubServer.ok(String.valueOf(System.currentTimeMillis()));
        }
        if (p.startsWith("/rest/passport") || p.equals("/logout.do") || p.startsWith("/rest/device-bind")) {
            return passport(p, r);
        }
        if (p.equals("/rest/user/me")) {
            User me = s.requireMe(r);
            return StubServer.ok(s.userProfile(me, me));
        }
        if (p.equals("/rest/user") && "PUT".equals(m)) {
            return StubServer.ok(editUser(s.requireMe(r), r));
        }
        if (p.equals("/rest/v2/users/country")) {
            User me = s.requireMe(r);
            me.countryCode = r.param("code");
            me.updateTime = System.currentTimeMillis();
            return StubServer.ok(s.userBasic(me, me));
        }
        if (p.equals("/rest/user/profile/instagram")) {
            User me = s.requireMe(r);
            me.instagram = "DELETE".equals(m) ? null : r.param("instagramUserName");
            return StubServer.ok(true);
        }
        if (p.equals("/rest/user/profile/youtube")) {
            User me = s.requireMe(r);
            boolean del = "DELETE".equals(m);
            me.googleAccount = del ? null : r.param("googleAccount");
            me.youtubeChannelId = del ? null : r.param("youtubeChannelId");
            me.youtubeChannelTitle = del ? null : r.param("youtubeChannelTitle");
            return StubServer.ok(true);
        }
        if (p.equals("/rest/user/profile/completeness")) {
            User me = s.requireMe(r);
            boolean incomplete = me.icon == null || me.desc == null;
            boolean pending = false;
            for (Notification n : s.notifications.values()) {
                pending |= n.toId == me.id && n.type == 42 && !n.checked;
            }
            if (incomplete && !pending) {
                s.notify(me.id, 0, 42, me.id, "Complete your profile");
            }
            return StubServer.ok(incomplete);
        }
        if (p.equals("/rest/user/smsauth")) {
            User me = s.requireMe(r);
            return StubServer.ok(s.userBasic(me, me));
        }
        if (p.equals("/rest/user/discovery")) {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("success", true);
            info.put("fail", false);
            info.put("timestamp", System.currentTimeMillis());
            List<Map<String, Object>> links = new ArrayList<Map<String, Object>>();
            // the user boards, by the rels the app reads (MusLeaderBoardDTO): the global board
            for (String[] l : new String[][]{{"global-top-users", "Leaderboard"}}) {
                Map<String, Object> e = new LinkedHashMap<String, Object>();
                e.put("href", navUrl("musers_leaderboard"));
                e.put("rel", l[0]);
                e.put("title", l[1]);
                links.add(e);
            }
            info.put("result", links);
            return info;
        }
        Matcher um = USER_ID.matcher(p);
        if (um.matches()) {
            User me = s.me(r);
            User u = s.users.get(Long.parseLong(um.group(1)));
            if (u == null) {
                throw new ApiError("11031", "User not found.");
            }
            if (me != null && me.id != u.id) {
                u.profileViewers.put(me.id, System.currentTimeMillis());
            }
            return StubServer.ok(s.userProfile(u, me));
        }
        if (p.startsWith("/rest/lives/v1/lives") || p.startsWith("/rest/lives/v2/") || p.equals("/stream")
                || p.equals("/rest/lives/v1/users/me") || p.startsWith("/rest/lives/v1/channels")
                || p.startsWith("/rest/lives/v1/casts") || p.startsWith("/rest/lives/v1/likes/") || p.equals("/stand-in/coins")) {
            Object live = lives(p, r);
            if (live != null) {
                return live;
            }
        }
        Matcher gm = GIFT_LIST.matcher(p);
        if (gm.matches()) {
            return StubServer.ok(giftBoard(Long.parseLong(gm.group(2)), "top".equals(gm.group(1))));
        }
        Matcher rm = RECOMMEND.matcher(p);
        if (rm.matches()) {
            User me = s.requireMe(r);
            long target = Long.parseLong(rm.group(2));
            if ("ignore".equals(rm.group(1)) && s.musicals.containsKey(target)) {
                me.seeFewer.add(target);
            } else {
                me.ignoredUsers.add(target);
            }
            // the POST form (seeFewer) is read as LeaderBoardInfo: no boolean result there
            return StubServer.ok("POST".equals(m) ? null : true);
        }
        Matcher pm = PRELOAD.matcher(p);
        if (pm.matches()) {
            List<Musical> list = ranked(s.visibleMusicals(s.me(r)), s.me(r));
            Map<String, Object> page = new LinkedHashMap<String, Object>();
            List<Object> content = new ArrayList<Object>();
            for (Musical mu : list.subList(0, Math.min(20, list.size()))) {
                content.add(s.musicalVo(mu, s.me(r)));
            }
            page.put("content", content);
            page.put("number", 0);
            page.put("size", content.size());
            page.put("totalPages", 1);
            page.put("total", (long) list.size());
            return StubServer.ok(page);
        }
        if (p.equals("/rest/v2/users/featured")) {
            return featuredUsers(r);
        }
        if (p.equals("/rest/direct/user/directable")) {
            User me = s.requireMe(r);
            User u = s.users.get(r.longParam("userId", -1));
            if (u == null) {
                throw new ApiError("46002", "No such user.");
            }
            return StubServer.ok(directRelation(me, u));
        }
        if (p.equals("/rest/v2/users/duetable")) {
            User u = s.users.get(r.longParam("userId", -1));
            return StubServer.ok(String.valueOf(u != null && u.duet));
        }
        if (p.equals("/rest/v2/users/completedTasks")) {
            s.requireMe(r);
            return StubServer.ok(new ArrayList<Object>());
        }
        if (p.equals("/rest/v2/users/complete")) {
            s.requireMe(r);
            return StubServer.ok(true);
        }
        if (p.equals("/rest/v2/graphs/social/facebook/friends")) {
            s.requireMe(r);
            return StubServer.ok(new ArrayList<Object>());
        }
        if (p.equals("/rest/v2/graphs/social/facebook/upload")) {
            s.requireMe(r);
            return StubServer.ok(true);
        }
        if (p.equals("/rest/graph-social/contact/count")) {
            User me = s.requireMe(r);
            Map<String, Object> c = StubServer.ok(contactFriends(me).size());
            c.put("count", contactFriends(me).size());
            return c;
        }
        if (p.equals("/rest/graph-social/contact/friends")) {
            User me = s.requireMe(r);
            List<Object> out = new ArrayList<Object>();
            for (User u : contactFriends(me)) {
                out.add(s.userBasic(u, me));
            }
            return StubServer.ok(out);
        }
        if (p.equals("/rest/graph-social/contact/followAll")) {
            User me = s.requireMe(r);
            for (User u : contactFriends(me)) {
                follow(me, u);
            }
            return StubServer.ok(true);
        }
        if (p.equals("/rest/user/v1/recommend")) {
            User me = s.requireMe(r);
            List<User> people = suggestions(me);
            int size = Math.max(1, r.intParam("pageSize", 20));
            int no = Math.max(1, r.intParam("pageNo", 1));
            List<Object> content = new ArrayList<Object>();
            for (int i = (no - 1) * size; i < people.size() && i < no * size; i++) {
                content.add(suggestUser(people.get(i), me));
            }
            Map<String, Object> page = new LinkedHashMap<String, Object>();
            page.put("content", content);
            page.put("number", no);
            page.put("size", size);
            page.put("totalElements", people.size());
            page.put("totalPages", (people.size() + size - 1) / size);
            page.put("firstPage", no == 1);
            page.put("lastPage", no * size >= people.size());
            return StubServer.ok(page);
        }
        if (p.equals("/device/suggest")) {
            return new LinkedHashMap<String, Object>();
        }
        if (p.equals("/device")) {
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("success", true);
            return d;
        }
        if (p.equals("/rest/product/list") || p.equals("/rest/product/resources")) {
            return StubServer.ok(new ArrayList<Object>());
        }
        if (p.equals("/v2/search")) {
            return trackSearch(r);
        }
        throw new ApiError("11031", "No such endpoint: " + m + " " + p);
    }

    // ================================================================== navigation config

    String navUrl(String key) {
        return "/rest/nav/" + key + "?k=" + key;
    }

    /** DiscoverNavigatorBean: one USER domain holding every key, MUSICAL and TAG domains empty. */
    Map<String, Object> navigation() {
        Map<String, String> featuredMeta = new LinkedHashMap<String, String>();
        featuredMeta.put("title", "Featured");
        featuredMeta.put("capitalized_title", "FEATURED");
        Map<String, Object> business = new LinkedHashMap<String, Object>();
        for (String key : NAV_KEYS) {
            Map<String, Object> a = action("LIST", navUrl(key));
            if (key.equals("musicals_featured")) {
                a.put("entry", entry(navUrl(key), featuredMeta));
            }
            business.put(key, Collections.singletonList(a));
        }
        List<Object> requests = new ArrayList<Object>();
        requests.add(action("LIST", navUrl(FRIEND_REQUESTS)));
        requests.add(action("COUNT_AND_HEAD", navUrl(FRIEND_REQUESTS) + "&action=COUNT_AND_HEAD"));
        business.put(FRIEND_REQUESTS, requests);
        List<Object> domains = new ArrayList<Object>();
        domains.add(domain("USER", business));
        domains.add(domain("MUSICAL", new LinkedHashMap<String, Object>()));
        domains.add(domain("TAG", new LinkedHashMap<String, Object>()));
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("abTestClusters", "");
        bean.put("abTestClustersInner", "");
        bean.put("versionGroups", "");
        bean.put("discovered", domains);
        return bean;
    }

    private Map<String, Object> domain(String type, Map<String, Object> business) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("domainType", type);
        d.put("business", business);
        return d;
    }

    private Map<String, Object> action(String type, String url) {
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("actionType", type);
        a.put("entry", entry(url, null));
        return a;
    }

    private Map<String, Object> entry(String url, Map<String, String> meta) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("url", url);
        if (navHost != null && !navHost.isEmpty()) {
            // an empty stubserver.navHost leaves the hosts out, so the app uses its own API base URL
            Map<String, Object> host = new LinkedHashMap<String, Object>();
            host.put("name", "api");
            host.put("host", navHost);
            host.put("https", false);
            e.put("hosts", Collections.singletonList(host));
        }
        e.put("meta", meta == null ? new LinkedHashMap<String, String>() : meta);
        return e;
    }

    /** OpenAdsDTO of the first held ad whose time window is open, or null when none is. */
    private Object openAd() {
        long now = System.currentTimeMillis();
        synchronized (s.openAds) {
            for (Map<String, Object> ad : s.openAds) {
                Number start = (Number) ad.get("startTime");
                Number end = (Number) ad.get("endTime");
                if ((start == null || start.longValue() <= now) && (end == null || end.longValue() > now)) {
                    return ad;
                }
            }
        }
        return null;
    }

    // ================================================================== accounts

    private Object passport(String p, Req r) {
        if (p.equals("/rest/passport/register/verification/age")) {
            checkAge(r.param("birthday"));
            return StubServer.ok(null);
        }
        if (p.equals("/rest/passport/register/verification/email")) {
            checkNewEmail(r.param("email"));
            return StubServer.ok(null);
        }
        if (p.equals("/rest/passport/v2/register")) {
            return register(r);
        }
        if (p.equals("/rest/passport/v2/login")) {
            return login(r);
        }
        if (p.equals("/rest/passport/third-party-login")) {
            User u = socialUser(r);
            if (u == null) {
                throw new ApiError("56005", "This account is not registered yet.");
            }
            return session(loginResponse(u), u);
        }
        if (p.equals("/rest/passport/third-party-login/registered")) {
            User u = socialUser(r);
            if (u == null) {
                // registers the social account as a new user
                u = s.newUser(r.param("socialScreenname"));
                u.source = 3;
                socialIds(u).put(r.param("social"), r.param("socialId"));
                newSocialUsers.add(u.id);
                return session(StubServer.ok(false), u);
            }
            return session(StubServer.ok(true), u);
        }
        if (p.equals("/rest/passport/find-password-via-email")) {
            User u = s.userByEmail(r.param("email"));
            if (u == null) {
                // ForgetPassswordActivity reads a false result as "no account found"
                return StubServer.ok(false);
            }
            String token = Long.toHexString(random.nextLong());
            resetTokens.put(token, u.id);
            System.out.println("[stub-server] password reset token for " + u.email + ": " + token);
            return StubServer.ok(true);
        }
        if (p.equals("/rest/passport/usersOfBindPhone")) {
            String phone = s.phoneTokens.get(String.valueOf(r.param("token")));
            if (phone == null) {
                throw new ApiError("56011", "Phone verification expired.");
            }
            List<Object> out = new ArrayList<Object>();
            for (User u : s.usersByPhone(phone)) {
                out.add(s.userBasic(u, null));
            }
            return StubServer.ok(out);
        }
        if (p.equals("/rest/passport/updatePasswordViaPhone")) {
            String token = r.param("token");
            String phone = token == null ? null : s.phoneTokens.get(token);
            Long viaMail = token == null ? null : resetTokens.get(token);
            User u = s.users.get(r.longParam("userId", -1));
            if (u == null || !((phone != null && phone.equals(u.phone)) || (viaMail != null && viaMail == u.id))) {
                throw new ApiError("56011", "Verification failed.");
            }
            checkPassword(r.param("newPwd"));
            u.passwordHash = StubStore.hash(r.param("newPwd"));
            if (viaMail != null) {
                resetTokens.remove(token);
            }
            return StubServer.ok("ok");
        }
        if (p.equals("/rest/passport/change-password")) {
            User me = s.requireMe(r);
            if (me.passwordHash != null && !me.passwordHash.equals(StubStore.hash(String.valueOf(r.param("oldPassword"))))) {
                throw new ApiError("56012", "The current password is wrong.");
            }
            checkPassword(r.param("newPassword"));
            me.passwordHash = StubStore.hash(r.param("newPassword"));
            return StubServer.ok("ok");
        }
        if (p.equals("/rest/passport/security/email/send")) {
            User me = s.requireMe(r);
            if (me.securityEmail == null) {
                throw new ApiError("56013", "No security email set.");
            }
            return StubServer.ok(null);
        }
        if (p.equals("/rest/passport/security/email") || p.equals("/rest/passport/security/email/modify")) {
            User me = s.requireMe(r);
            String email = r.param(p.endsWith("modify") ? "newEmail" : "email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiError("56014", "Invalid email.");
            }
            me.securityEmail = email;
            return StubServer.ok(1);
        }
        if (p.equals("/rest/passport/sms-verification/provider")) {
            return StubServer.ok("self");
        }
        if (p.equals("/rest/passport/sms-login")) {
            String phone = r.param("phoneNo");
            checkSmsCode(phone, r.param("verificationCode"));
            List<User> owners = s.usersByPhone(phone);
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            if (owners.isEmpty()) {
                String token = Long.toHexString(random.nextLong());
                s.phoneTokens.put(token, phone);
                res.put("login", false);
                res.put("verifyToken", token);
                return StubServer.ok(res);
            }
            User u = owners.get(0);
            res.put("login", true);
            res.put("userProfile", s.userProfile(u, u));
            return session(StubServer.ok(res), u);
        }
        if (p.equals("/rest/passport/sms-register")) {
            String phone = s.phoneTokens.get(String.valueOf(r.param("verificationToken")));
            if (phone == null) {
                throw new ApiError("56011", "Phone verification expired.");
            }
            String handle = r.param("handle");
            if (handle != null && s.userByHandle(handle) != null) {
                throw new ApiError("56006", "This username is taken.");
            }
            User u = s.newUser(handle);
            u.phone = phone;
            u.source = 4;
            JsonElement body = r.json();
            if (body != null && body.isJsonPrimitive()) {
                body = new com.google.gson.JsonParser().parse(body.getAsString());
            }
            if (body != null && body.isJsonObject()) {
                applyUserFields(u, body.getAsJsonObject());
            }
            return session(StubServer.ok(s.userProfile(u, u)), u);
        }
        if (p.startsWith("/rest/device-bind/") && p.endsWith("/do-validate-captcha")) {
            JsonElement body = r.json();
            String code = body != null && body.isJsonObject() && body.getAsJsonObject().has("code")
                    ? body.getAsJsonObject().get("code").getAsString() : null;
            if (code == null || code.trim().isEmpty()) {
                throw new ApiError("56015", "Captcha is required.");
            }
            return StubServer.ok(true);
        }
        if (p.equals("/logout.do")) {
            if (r.token != null) {
                s.sessions.remove(r.token);
            }
            String device = r.param("deviceToken");
            if (device != null) {
                s.devices.put(device, 0L);
            }
            StubServer.Reply reply = new StubServer.Reply(StubServer.ok("ok"));
            reply.headers.put("Set-Cookie", StubStore.SESSION_COOKIE + "=; Path=/; Max-Age=0");
            return reply;
        }
        throw new ApiError("11031", "No such endpoint: " + p);
    }

    private final Map<String, Long> resetTokens = new HashMap<String, Long>();
    private final Map<Long, Map<String, String>> socials = new HashMap<Long, Map<String, String>>();
    /** accounts that the social check created and that have not logged in yet */
    private final Set<Long> newSocialUsers = new LinkedHashSet<Long>();

    private Map<String, String> socialIds(User u) {
        Map<String, String> m = socials.get(u.id);
        if (m == null) {
            m = new LinkedHashMap<String, String>();
            socials.put(u.id, m);
        }
        return m;
    }

    private User socialUser(Req r) {
        String social = r.param("social");
        String id = r.param("socialId");
        if (social == null || id == null) {
            return null;
        }
        for (Map.Entry<Long, Map<String, String>> e : socials.entrySet()) {
            if (id.equals(e.getValue().get(social))) {
                return s.users.get(e.getKey());
            }
        }
        return null;
    }

    /** Sign-up needs an age of at least 13 years on the given birthday (yyyy-M-d). */
    static void checkAge(String birthday) {
        int[] ymd = parseDate(birthday);
        if (ymd == null) {
            throw new ApiError("56004", "Invalid birthday.");
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - ymd[0];
        int month = now.get(Calendar.MONTH) + 1;
        if (month < ymd[1] || (month == ymd[1] && now.get(Calendar.DAY_OF_MONTH) < ymd[2])) {
            age--;
        }
        if (age < 13) {
            throw new ApiError("56004", "Sorry, you are not eligible to sign up.");
        }
    }

    static int[] parseDate(String d) {
        if (d == null) {
            return null;
        }
        String[] parts = d.trim().split("[-/]");
        try {
            if (parts.length == 3) {
                return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
            }
            if (parts.length == 1 && d.trim().length() == 8) {
                String t = d.trim();
                return new int[]{Integer.parseInt(t.substring(0, 4)), Integer.parseInt(t.substring(4, 6)),
                        Integer.parseInt(t.substring(6))};
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    private void checkNewEmail(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError("56007", "Please enter a valid email.");
        }
        if (s.userByEmail(email) != null) {
            throw new ApiError("56008", "This email is already registered.");
        }
    }

    private static void checkPassword(String pw) {
        if (pw == null || pw.length() < 6) {
            throw new ApiError("56009", "The password needs at least 6 characters.");
        }
    }

    private Object register(Req r) {
        JsonElement el = r.json();
        if (el == null || !el.isJsonObject()) {
            throw new ApiError("10001", "Missing sign-up data.");
        }
        JsonObject b = el.getAsJsonObject();
        int source = b.has("source") ? b.get("source").getAsInt() : 2;
        String email = str(b, "email");
        String handle = str(b, "handle");
        if (source == 2) {
            checkNewEmail(email);
        }
        checkPassword(str(b, "password"));
        if (handle != null && s.userByHandle(handle) != null) {
            throw new ApiError("56006", "This username is taken.");
        }
        JsonObject setting = b.has("userSettingDTO") && b.get("userSettingDTO").isJsonObject()
                ? b.getAsJsonObject("userSettingDTO") : new JsonObject();
        String birth = str(setting, "birthYear");
        if (birth != null && !birth.isEmpty()) {
            String bd = birth.length() == 8 ? birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6) : birth;
            if (parseDate(bd) != null) {
                checkAge(bd);
            }
        }
        User u = s.newUser(handle);
        u.email = email == null ? null : email.trim();
        u.passwordHash = StubStore.hash(str(b, "password"));
        u.source = source;
        u.birthday = birth;
        u.countryCode = str(setting, "countryCode");
        u.languageCode = str(setting, "languageCode");
        u.timeZone = str(setting, "timeZone");
        String phone = s.phoneTokens.get(String.valueOf(r.param("token")));
        if (source == 4 && phone != null) {
            u.phone = phone;
        }
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("userProfile", s.userProfile(u, u));
        return session(StubServer.ok(res), u);
    }

    private Object login(Req r) {
        String username = r.param("username");
        String password = r.param("password");
        User u = null;
        if (username != null && password != null) {
            u = s.userByLogin(username);
            if (u == null || u.passwordHash == null || !u.passwordHash.equals(StubStore.hash(password))) {
                throw new ApiError("55004", "Incorrect username or password.");
            }
        } else {
            u = socialUser(r);
            if (u == null) {
                throw new ApiError("56005", "This account is not registered yet.");
            }
        }
        return session(loginResponse(u), u);
    }

    private Map<String, Object> loginResponse(User u) {
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("userProfile", s.userProfile(u, u));
        // true only on the first login of an account that the social check just created
        res.put("registered", newSocialUsers.remove(u.id));
        return StubServer.ok(res);
    }

    /** Opens a session for the user: the token goes out as the SLIDER_SHOW_COOKIE cookie. */
    private StubServer.Reply session(Object body, User u) {
        StubServer.Reply reply = new StubServer.Reply(body);
        String token = s.newSession(u);
        reply.headers.put("Set-Cookie", StubStore.SESSION_COOKIE + "=" + token + "; Path=/; Max-Age=31536000");
        return reply;
    }

    private void checkSmsCode(String phone, String code) {
        String sent = phone == null ? null : s.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError("56016", "The verification code is wrong.");
        }
        s.smsCodes.remove(phone);
    }

    static String str(JsonObject o, String name) {
        if (o == null || !o.has(name) || o.get(name).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(name);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Boolean bool(JsonObject o, String name) {
        String v = str(o, name);
        return v == null ? null : Boolean.valueOf(v);
    }

    // ================================================================== profile edit

    private Object editUser(User me, Req r) {
        JsonElement el = r.json();
        if (el == null || !el.isJsonObject()) {
            throw new ApiError("10001", "Missing profile data.");
        }
        applyUserFields(me, el.getAsJsonObject());
        me.updateTime = System.currentTimeMillis();
        return s.userBasic(me, me);
    }

    private void applyUserFields(User me, JsonObject b) {
        String handle = str(b, "handle");
        if (handle != null && !handle.equalsIgnoreCase(me.handle)) {
            if (!handle.matches("[A-Za-z0-9_.]{2,24}")) {
                throw new ApiError("56006", "Usernames use 2 to 24 letters, digits, '_' or '.'.");
            }
            if (s.userByHandle(handle) != null) {
                throw new ApiError("56006", "This username is taken.");
            }
            me.handle = handle;
            me.handleModified = System.currentTimeMillis();
        }
        if (str(b, "nickName") != null) {
            me.nickName = str(b, "nickName");
        }
        if (str(b, "introduction") != null) {
            me.desc = str(b, "introduction");
        } else if (str(b, "userDesc") != null) {
            me.desc = str(b, "userDesc");
        }
        if (str(b, "icon") != null) {
            me.icon = str(b, "icon");
        }
        if (str(b, "gender") != null) {
            me.gender = str(b, "gender");
        }
        if (str(b, "instagramID") != null) {
            me.instagram = str(b, "instagramID");
        }
        if (b.has("userSettingDTO") && b.get("userSettingDTO").isJsonObject()) {
            JsonObject st = b.getAsJsonObject("userSettingDTO");
            if (bool(st, "secret") != null) {
                boolean wasSecret = me.secret;
                me.secret = bool(st, "secret");
                if (wasSecret && !me.secret) {
                    // a public account accepts the pending requests
                    for (Long id : new ArrayList<Long>(me.requestsIn)) {
                        User u = s.users.get(id);
                        if (u != null) {
                            addFollow(u, me);
                        }
                    }
                    me.requestsIn.clear();
                }
            }
            if (bool(st, "duet") != null) {
                me.duet = bool(st, "duet");
            }
            if (bool(st, "hideLocation") != null) {
                me.hideLocation = bool(st, "hideLocation");
            }
            if (bool(st, "privateChat") != null) {
                me.privateChat = bool(st, "privateChat");
            }
            if (str(st, "languageCode") != null) {
                me.languageCode = str(st, "languageCode");
            }
            if (str(st, "countryCode") != null) {
                me.countryCode = str(st, "countryCode");
            }
            if (str(st, "timeZone") != null) {
                me.timeZone = str(st, "timeZone");
            }
        }
    }

    /** CloudUploadParam for a file this server then takes by PUT at endpoint/resourcePath. */
    private Map<String, Object> ticket(String resourcePath, JsonObject fileInfo) {
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("endpoint", base + "/files");
        t.put("resourcePath", resourcePath);
        t.put("method", "PUT");
        Map<String, Object> headers = new LinkedHashMap<String, Object>();
        // the signed PUT names the type of the file it takes
        headers.put("Content-Type", contentTypeOf(resourcePath));
        t.put("headers", headers);
        t.put("parameters", new LinkedHashMap<String, Object>());
        t.put("presignedUrl", base + "/files/" + resourcePath);
        if (fileInfo != null) {
            if (fileInfo.has("md5")) {
                t.put("md5", str(fileInfo, "md5"));
            }
            if (fileInfo.has("length")) {
                t.put("length", fileInfo.get("length").getAsLong());
            }
        }
        return t;
    }

    // ================================================================== parties

    /** A party of the caller's, named; the invited are users that exist. */
    private Object createParty(User me, Req r) {
        JsonObject b = r.json() != null && r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        String title = str(b, "partyTitle");
        if (title == null || title.trim().isEmpty()) {
            throw new ApiError("10006", "The party needs a name.");
        }
        StubStore.Party p = new StubStore.Party();
        p.id = s.nextId();
        p.userId = me.id;
        p.title = title.trim();
        p.desc = str(b, "partyDesc");
        p.icon = str(b, "partyIcon");
        p.trackId = b.has("trackId") ? b.get("trackId").getAsLong() : 0;
        p.fixTrack = Boolean.TRUE.equals(bool(b, "fixTrack"));
        p.trackStartTime = b.has("trackStartTime") ? b.get("trackStartTime").getAsLong() : 0;
        p.musicalDuration = b.has("musicalDuration") ? b.get("musicalDuration").getAsLong() : 0;
        if (b.has("invitees") && b.get("invitees").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("invitees")) {
                long id = e.getAsLong();
                if (id != me.id && s.users.containsKey(id) && !p.invitees.contains(id)) {
                    p.invitees.add(id);
                }
            }
        }
        s.parties.put(p.id, p);
        return StubServer.ok(s.partyBean(p));
    }

    /**
     * The party's host takes a musical out of the party (DELETE .../musicals/{id}), or features it
     * (PUT .../promote, which tells its author) or stops featuring it (DELETE .../promote).
     */
    private Object partyMusical(User me, Req r, long partyId, long musicalId, boolean promotePath) {
        StubStore.Party party = s.parties.get(partyId);
        if (party == null) {
            throw new ApiError("19031", "No such party.");
        }
        if (party.userId != me.id) {
            throw new ApiError("19032", "Only the party's host can do this.");
        }
        Musical mu = s.musicals.get(musicalId);
        if (mu == null || mu.status < 0 || mu.partyId == null || mu.partyId != party.id) {
            throw new ApiError("19021", "This video is not available.");
        }
        if (!promotePath) {
            mu.partyId = null;
            party.featured.remove(mu.id);
        } else if ("PUT".equals(r.method)) {
            if (party.featured.add(mu.id)) {
                // 32: the party-promote notification type (NotificationParty)
                String message = r.param("message");
                s.notify(mu.authorId, me.id, 32, mu.id, message == null || message.trim().isEmpty()
                        ? "featured your musical in " + party.title : message);
            }
        } else {
            party.featured.remove(mu.id);
        }
        return StubServer.ok(true);
    }

    /** Whether the user has joined the party: posted a musical of theirs to it. */
    private Object partyJoined(Req r) {
        StubStore.Party party = s.parties.get(r.longParam("partyId", -1));
        if (party == null) {
            throw new ApiError("19031", "No such party.");
        }
        long userId = r.longParam("userId", -1);
        for (Musical m : s.musicals.values()) {
            if (m.partyId != null && m.partyId == party.id && m.status != -1 && m.authorId == userId) {
                return StubServer.ok(true);
            }
        }
        return StubServer.ok(false);
    }

    /**
     * A party's published musicals (their upload done) that the viewer may see: popular by likes and loops, or
     * newest first (a mash-up's picks too).
     */
    private Object partyMusicals(String key, Req r, final User me) {
        StubStore.Party party = s.parties.get(r.longParam("partyId", -1));
        if (party == null) {
            throw new ApiError("19031", "No such party.");
        }
        List<Musical> list = new ArrayList<Musical>();
        for (Musical m : s.musicals.values()) {
            if (m.partyId != null && m.partyId == party.id && m.status == 2 && s.visible(m, me)) {
                list.add(m);
            }
        }
        final boolean popular = key.endsWith("_popular");
        Collections.sort(list, new Comparator<Musical>() {
            @Override
            public int compare(Musical a, Musical b) {
                if (popular && a.likes.size() != b.likes.size()) {
                    return b.likes.size() - a.likes.size();
                }
                if (popular && a.loopNum != b.loopNum) {
                    return Long.compare(b.loopNum, a.loopNum);
                }
                return Long.compare(b.insertTime, a.insertTime);
            }
        });
        if (key.endsWith("_mashup")) {
            // the ones to pick for a mash-up: a plain list, limit of them from offset on
            List<Object> picks = new ArrayList<Object>();
            for (int i = Math.max(0, r.intParam("offset", 0)); i < list.size() && picks.size() < r.intParam("limit", 20); i++) {
                picks.add(s.musicalVo(list.get(i), me));
            }
            return StubServer.ok(picks);
        }
        return StubServer.ok(page(r, list, musicalVoOf(me)));
    }

    // ================================================================== video calls

    /**
     * A call starts from a chat session the caller belongs to (with its chat token); a single call
     * only between mutual followers. The caller is connected, the invited are not until they join.
     */
    private Object videoCall(String key, Req r, User me) {
        JsonObject body = r.json() != null && r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        if (key.equals("create_video_call")) {
            StubStore.ImSession session = imMember(str(body, "sessionId"), me);
            String token = str(body, "token");
            if (token == null || !token.equals(session.tokens.get(me.id))) {
                throw new ApiError("46001", "The chat token is out of date.");
            }
            StubStore.VideoCall call = new StubStore.VideoCall();
            call.vsId = s.nextId();
            call.sessionId = session.id;
            call.inviteBy = me.id;
            call.type = body.has("videoType") ? body.get("videoType").getAsInt() : 1;
            call.connected.add(me.id);
            inviteToCall(call, session, me, body);
            if (call.unconnected.isEmpty()) {
                throw new ApiError("46011", "Nobody to call.");
            }
            s.videoCalls.put(call.vsId, call);
            return StubServer.ok(videoSession(call, me));
        }
        StubStore.VideoCall call = s.videoCalls.get(key.equals("video_call_state")
                ? r.longParam("vsId", -1) : body.has("vsId") ? body.get("vsId").getAsLong() : -1);
        if (call == null || !call.connected.contains(me.id) && !call.unconnected.contains(me.id)
                && !imMember(call.sessionId, me).members.contains(me.id)) {
            throw new ApiError("46012", "No such video call.");
        }
        if (key.equals("video_call_state")) {
            return StubServer.ok(videoSession(call, me));
        }
        if (call.ended) {
            throw new ApiError("46013", "The video call has ended.");
        }
        if (key.equals("invite_video_call")) {
            inviteToCall(call, imMember(call.sessionId, me), me, body);
            return StubServer.ok(videoSession(call, me));
        }
        if (key.equals("join_video_call")) {
            joinCall(call, me);
            return StubServer.ok(videoSession(call, me));
        }
        if (key.equals("video_call_heart_beat")) {
            call.heartbeats.put(me.id, System.currentTimeMillis());
            return StubServer.ok(call.connected.contains(me.id));
        }
        String operate = str(body, "operate");
        if ("CONNECTED".equals(operate) || "JOIN".equals(operate)) {
            joinCall(call, me);
        } else {
            call.connected.remove(me.id);
            call.unconnected.remove(me.id);
            // a call ends when at most one member is left in it and nobody is still invited
            call.ended = call.connected.size() <= 1 && call.unconnected.isEmpty();
        }
        return StubServer.ok(true);
    }

    private void inviteToCall(StubStore.VideoCall call, StubStore.ImSession session, User me, JsonObject body) {
        if (body.has("receivedList") && body.get("receivedList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("receivedList")) {
                long id = e.getAsLong();
                User other = s.users.get(id);
                if (id == me.id || other == null || !session.members.contains(id) || call.connected.contains(id)
                        || call.unconnected.contains(id)) {
                    continue;
                }
                if (session.type == 1 && !imMutual(me, other)) {
                    throw new ApiError("46010", "You can only call mutual friends.");
                }
                call.unconnected.add(id);
            }
        }
    }

    private void joinCall(StubStore.VideoCall call, User me) {
        call.unconnected.remove(me.id);
        if (!call.connected.contains(me.id)) {
            call.connected.add(me.id);
        }
    }

    /** VideoSessionModel: the call's video session, with the member's own token for it. */
    private Map<String, Object> videoSession(StubStore.VideoCall call, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("videoVendor", "TOKBOX");
        m.put("videoSessionId", "vs-" + call.vsId);
        m.put("videoToken", "vs-" + call.vsId + "-" + s.imToken(s.imSessions.get(call.sessionId), me.id));
        m.put("apiKey", "stubserver");
        m.put("sessionId", call.sessionId);
        m.put("vsId", call.vsId);
        m.put("inviteBy", call.inviteBy);
        m.put("status", call.ended ? 0 : 1);
        m.put("groupChat", call.type == 2 || call.type == 4);
        m.put("connectedList", new ArrayList<Long>(call.connected));
        m.put("unconnectedList", new ArrayList<Long>(call.unconnected));
        return m;
    }

    // ================================================================== navigation keys

    private Object nav(String key, Req r) {
        User me = s.me(r);
        String m = r.method;
        if (key.equals("get_sms_verification_provider")) {
            return StubServer.ok("self");
        }
        if (key.equals("send_sms_verification_code")) {
            String phone = r.param("phoneNo");
            if (phone == null || !phone.replaceAll("[^0-9]", "").matches("[0-9]{6,15}")) {
                throw new ApiError("56017", "Invalid phone number.");
            }
            // the code screens (DigitsVerifyActivity, ChinaLoginPhoneActivity) take six digits
            String code = String.format("%06d", random.nextInt(1000000));
            s.smsCodes.put(phone, code);
            System.out.println("[stub-server] SMS code for " + phone + ": " + code);
            return StubServer.ok(null);
        }
        if (key.equals("verify_sms_verification_code")) {
            String phone = r.param("phoneNo");
            checkSmsCode(phone, r.param("verificationCode"));
            String token = Long.toHexString(random.nextLong());
            s.phoneTokens.put(token, phone);
            return StubServer.ok(token);
        }
        if (key.equals("gen_bind_token")) {
            String token = Long.toHexString(random.nextLong());
            bindTokens.put(token, me == null ? 0L : me.id);
            return StubServer.ok(token);
        }
        if (key.equals("do_bind_by_phone") || key.equals("do_bind_by_phone_nologin")) {
            // VerifyBody: type DEVICE with props {code: the token verify_sms_verification_code gave,
            // bindToken: the one gen_bind_token gave, provider}
            JsonElement el = r.json();
            JsonObject b = el != null && el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            JsonObject props = b.has("props") && b.get("props").isJsonObject() ? b.getAsJsonObject("props") : b;
            String provider = str(props, "provider");
            if (provider != null && !"self".equals(provider)) {
                throw new ApiError("56018", "Phone verification by " + provider + " is not offered.");
            }
            String proof = str(props, "code");
            String phone = proof == null ? null : s.phoneTokens.get(proof);
            String bindToken = str(props, "bindToken");
            if (phone == null || bindToken == null || !bindTokens.containsKey(bindToken)) {
                throw new ApiError("56011", "Phone verification failed.");
            }
            Long owner = bindTokens.remove(bindToken);
            if (key.equals("do_bind_by_phone")) {
                User u = s.requireMe(r);
                if (owner != 0 && owner != u.id) {
                    throw new ApiError("56011", "Phone verification failed.");
                }
                u.phone = phone;
            }
            s.phoneTokens.put(bindToken, phone);
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            res.put("token", bindToken);
            res.put("phone", phone);
            Map<String, Object> env = StubServer.ok(res);
            env.put("token", bindToken);
            return env;
        }
        if (key.equals("bind_device") || key.equals("bind_device_not_login") || key.equals("unbind_device_not_login")) {
            JsonElement el = r.json();
            JsonObject b = el != null && el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            String token = str(b, "deviceToken");
            if (token == null) {
                token = str(b, "token");
            }
            if (token == null) {
                token = str(b, "deviceId");
            }
            if (token != null) {
                if (key.startsWith("unbind")) {
                    s.devices.remove(token);
                } else {
                    s.devices.put(token, me == null ? 0L : me.id);
                }
            }
            return StubServer.ok(true);
        }
        if (key.equals("upload_hash_contacts")) {
            User u = s.requireMe(r);
            JsonElement el = r.json();
            Set<String> numbers = contacts(u);
            if (el != null && el.isJsonArray()) {
                for (JsonElement e : el.getAsJsonArray()) {
                    collectNumbers(e, numbers);
                }
            }
            return StubServer.ok(true);
        }
        if (key.equals("bind_sinaweibo")) {
            User u = s.requireMe(r);
            socialIds(u).put(String.valueOf(r.param("social")), r.param("socialId"));
            return StubServer.ok(null);
        }
        if (key.equals("unbind_sinaweibo")) {
            User u = s.requireMe(r);
            socialIds(u).remove(String.valueOf(r.param("social")));
            return StubServer.ok(null);
        }
        if (key.startsWith("user_") || key.startsWith("get_user") || key.equals("icon_change")
                || key.startsWith("video_icon") || key.equals("remove_video_icon") || key.equals("find_user")
                || key.startsWith("checked_my_profile")) {
            return users(key, r, me);
        }
        if (key.startsWith("uservo_") || key.equals(FRIEND_REQUESTS) || key.equals("get_friends_and_bff")
                || key.equals("musers_current_muser_mutual_friend") || GRAPH.contains(key)) {
            return graph(key, r, me);
        }
        if (key.equals("discovery_people") || key.startsWith("find_friends") || key.startsWith("musers_")
                || key.startsWith("social_friends") || key.equals("count_friends")) {
            return people(key, r, me);
        }
        if (key.endsWith("_comment") || key.equals("find_comment_by_musical_id")) {
            return comments(key, r, me);
        }
        if (key.startsWith("musicals_party_")) {
            return partyMusicals(key, r, me);
        }
        if (key.equals("mus_message_lives") || key.equals("live_category")) {
            // the accounts the viewer follows that are live now (the live category: every live now), newest live first
            User viewer = key.equals("live_category") ? null : s.requireMe(r);
            List<StubStore.Live> live = new ArrayList<StubStore.Live>();
            for (StubStore.Live l : s.lives.values()) {
                if (l.status == 1 && (viewer == null || viewer.following.contains(l.authorId))) {
                    live.add(l);
                }
            }
            Collections.sort(live, new Comparator<StubStore.Live>() {
                @Override
                public int compare(StubStore.Live a, StubStore.Live b) {
                    return Long.compare(b.id, a.id);
                }
            });
            return StubServer.ok(page(r, live, new Mapper<StubStore.Live>() {
                @Override
                public Object map(StubStore.Live l) {
                    return s.liveDto(l);
                }
            }));
        }
        if (key.endsWith("_video_call") || key.startsWith("video_call_")) {
            return videoCall(key, r, s.requireMe(r));
        }
        if (key.equals("group_notice")) {
            JsonObject body = r.json() != null && r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
            imMember(str(body, "groupId"), s.requireMe(r)).notice = str(body, "description");
            return StubServer.ok(true);
        }
        if (key.equals("group_nickname")) {
            JsonObject body = r.json() != null && r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
            User caller = s.requireMe(r);
            String nickname = str(body, "groupNickName");
            StubStore.ImSession group = imMember(str(body, "groupId"), caller);
            if (nickname == null || nickname.isEmpty()) {
                group.nicknames.remove(caller.id);
            } else {
                group.nicknames.put(caller.id, nickname);
            }
            // the other members' apps learn of it as a pass-through (code 3001) in their group messages
            JsonObject change = new JsonObject();
            change.addProperty("c", 3001);
            change.addProperty("gId", Long.parseLong(group.id));
            change.addProperty("mId", caller.id);
            change.addProperty("name", nickname);
            imSend(group, caller, change.toString(), true);
            return StubServer.ok(true);
        }
        if (key.equals("list_all_notification") || key.endsWith("_notify_settings") || key.equals("event_activity_config")
                || key.equals("security_report")) {
            return inbox(key, r, me);
        }
        if (key.equals("config_banners") || key.equals("list_all") || key.equals("list_promoted")
                || key.startsWith("tags_category") || key.startsWith("tag_find") || key.equals("find_all_tags")
                || key.equals("find_tracks_by_tag") || key.equals("find_track_by_source_and_foreignId")
                || key.equals("track_artist_blacklist") || key.contains("_leader_") || key.equals("recent_show_list")) {
            return discover(key, r, me);
        }
        return musicals(key, r, me);
    }

    private final Map<String, Long> bindTokens = new HashMap<String, Long>();
    private final Map<Long, Set<String>> contactBook = new HashMap<Long, Set<String>>();

    private Set<String> contacts(User u) {
        Set<String> c = contactBook.get(u.id);
        if (c == null) {
            c = new LinkedHashSet<String>();
            contactBook.put(u.id, c);
        }
        return c;
    }

    private static void collectNumbers(JsonElement e, Set<String> into) {
        if (e.isJsonPrimitive()) {
            String digits = e.getAsString().replaceAll("[^0-9]", "");
            if (digits.length() >= 6) {
                into.add(digits);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                collectNumbers(f.getValue(), into);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                collectNumbers(x, into);
            }
        }
    }

    /** Users whose phone number is in the caller's uploaded contacts. */
    private List<User> contactFriends(User me) {
        Set<String> book = contacts(me);
        List<User> out = new ArrayList<User>();
        for (User u : s.users.values()) {
            if (u.id != me.id && u.phone != null) {
                String digits = u.phone.replaceAll("[^0-9]", "");
                for (String n : book) {
                    if (digits.endsWith(n) || n.endsWith(digits)) {
                        out.add(u);
                        break;
                    }
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ users and profiles

    private Object users(String key, Req r, User me) {
        if (key.equals("user_detail_vo_nonlogin")) {
            User u = s.users.get(r.longParam("userCode", -1));
            if (u == null) {
                throw new ApiError("11031", "User not found.");
            }
            return StubServer.ok(s.userDetail(u, me));
        }
        if (key.equals("user_detail_vo_by_handle_nonlogin") || key.equals("get_user_by_handle")) {
            User u = s.userByHandle(r.param("handle"));
            if (u == null) {
                throw new ApiError("11031", "User not found.");
            }
            if (me != null && me.id != u.id) {
                u.profileViewers.put(me.id, System.currentTimeMillis());
            }
            return StubServer.ok(key.startsWith("get_") ? s.userBasic(u, me) : s.userDetail(u, me));
        }
        if (key.equals("user_edit")) {
            return StubServer.ok(editUser(s.requireMe(r), r));
        }
        if (key.equals("find_user")) {
            String kw = StubStore.lower(r.param("keyword")).replace("@", "").trim();
            List<User> found = new ArrayList<User>();
            for (User u : s.users.values()) {
                if (kw.isEmpty() || (me != null && u.blocking.contains(me.id))) {
                    continue;
                }
                if (StubStore.lower(u.handle).contains(kw) || StubStore.lower(u.nickName).contains(kw)) {
                    found.add(u);
                }
            }
            Collections.sort(found, byFans());
            return StubServer.ok(page(r, found, userVoOf(me)));
        }
        User u = s.requireMe(r);
        if (key.equals("icon_change")) {
            if ("PUT".equals(r.method)) {
                JsonElement el = r.json();
                return StubServer.ok(ticket("icons/" + u.id + "/" + s.nextId() + ".jpg",
                        el != null && el.isJsonObject() ? el.getAsJsonObject() : null));
            }
            JsonElement el = r.json();
            String icon = el != null && el.isJsonObject() ? str(el.getAsJsonObject(), "icon") : r.param("icon");
            if (icon == null) {
                throw new ApiError("10001", "Missing icon.");
            }
            String local = localFile(icon);
            if (local != null && !s.files.containsKey(local)) {
                throw new ApiError("10002", "The icon file was not uploaded.");
            }
            u.icon = icon;
            u.updateTime = System.currentTimeMillis();
            return StubServer.ok(true);
        }
        if (key.equals("video_icon_sign")) {
            JsonElement el = r.json();
            String path = "profile-videos/" + u.id + "/" + s.nextId() + ".mp4";
            Map<String, Object> t = ticket(path, el != null && el.isJsonObject() ? el.getAsJsonObject() : null);
            t.put("iconVirtualURI", s.fileUrl(path));
            return StubServer.ok(t);
        }
        if (key.equals("video_icon_mp4")) {
            JsonElement el = r.json();
            String uri = el != null && el.isJsonObject() ? str(el.getAsJsonObject(), "videoURI") : null;
            String local = localFile(uri);
            if (uri == null || (local != null && !s.files.containsKey(local))) {
                throw new ApiError("10002", "The profile video was not uploaded.");
            }
            u.videoIconUri = uri;
            return StubServer.ok(true);
        }
        if (key.equals("remove_video_icon")) {
            u.videoIconUri = null;
            return StubServer.ok(true);
        }
        if (key.equals("checked_my_profile_user_with_dot")) {
            List<User> viewers = profileViewers(u);
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            int fresh = 0;
            for (Map.Entry<Long, Long> e : u.profileViewers.entrySet()) {
                if (e.getValue() > u.profileViewersChecked) {
                    fresh++;
                }
            }
            res.put("count", viewers.size());
            res.put("dot", fresh > 0);
            List<Object> heads = new ArrayList<Object>();
            for (User v : viewers.subList(0, Math.min(3, viewers.size()))) {
                heads.add(s.userVo(v, u));
            }
            res.put("heads", heads);
            return StubServer.ok(res);
        }
        if (key.equals("checked_my_profile_userlist")) {
            u.profileViewersChecked = System.currentTimeMillis();
            return StubServer.ok(page(r, profileViewers(u), userDetailOf(u)));
        }
        throw new ApiError("11031", "No such key: " + key);
    }

    private String localFile(String url) {
        String prefix = base + "/files/";
        return url != null && url.startsWith(prefix) ? url.substring(prefix.length()) : null;
    }

    private List<User> profileViewers(final User u) {
        List<User> out = new ArrayList<User>();
        for (Long id : u.profileViewers.keySet()) {
            User v = s.users.get(id);
            if (v != null && !u.blocking.contains(id)) {
                out.add(v);
            }
        }
        Collections.sort(out, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Long.compare(u.profileViewers.get(b.id), u.profileViewers.get(a.id));
            }
        });
        return out;
    }

    // ------------------------------------------------------------------ follow graph

    static final Set<String> GRAPH = new LinkedHashSet<String>(java.util.Arrays.asList("follow", "unfollow", "watch",
            "unwatch", "block", "unblock", "bulk-follow", "remove-fans", "add-bff", "remove-bff", "approve-follow",
            "refuse-follow"));

    /** Follows at once, or leaves a request when the target is private; true when it now follows. */
    private boolean follow(User me, User target) {
        if (me.id == target.id) {
            throw new ApiError("19001", "You can't follow yourself.");
        }
        if (target.blocking.contains(me.id)) {
            throw new ApiError("19002", "You can't follow this user.");
        }
        if (me.following.contains(target.id)) {
            return true;
        }
        if (target.secret) {
            if (target.requestsIn.add(me.id)) {
                s.notify(target.id, me.id, 15, me.id, "requested to follow you");
            }
            return false;
        }
        addFollow(me, target);
        s.notify(target.id, me.id, 1, me.id, "started following you");
        return true;
    }

    private void addFollow(User from, User to) {
        from.following.add(to.id);
        to.followers.add(from.id);
    }

    private void removeFollow(User from, User to) {
        from.following.remove(to.id);
        to.followers.remove(from.id);
        from.watching.remove(to.id);
        to.bff.remove(from.id);
    }

    private Object graph(String key, Req r, User me0) {
        final User me = s.requireMe(r);
        if (key.equals("bulk-follow")) {
            JsonElement el = r.json();
            int n = 0;
            if (el != null && el.isJsonArray()) {
                for (JsonElement e : el.getAsJsonArray()) {
                    User t = s.users.get(e.getAsLong());
                    if (t != null && t.id != me.id && !t.blocking.contains(me.id)) {
                        follow(me, t);
                        n++;
                    }
                }
            }
            return StubServer.ok(n > 0);
        }
        if (GRAPH.contains(key)) {
            boolean outgoing = key.equals("remove-fans") || key.endsWith("-follow") && !key.equals("bulk-follow");
            long id = r.longParam(outgoing ? "outgoingId" : "incomingId", r.longParam("incomingId", -1));
            User t = s.users.get(id);
            if (t == null) {
                throw new ApiError("11031", "User not found.");
            }
            if (key.equals("follow")) {
                return StubServer.ok(follow(me, t));
            } else if (key.equals("unfollow")) {
                removeFollow(me, t);
                t.requestsIn.remove(me.id);
            } else if (key.equals("watch")) {
                if (!me.following.contains(t.id)) {
                    throw new ApiError("19003", "Follow this user first.");
                }
                me.watching.add(t.id);
            } else if (key.equals("unwatch")) {
                me.watching.remove(t.id);
            } else if (key.equals("block")) {
                me.blocking.add(t.id);
                removeFollow(me, t);
                removeFollow(t, me);
                me.requestsIn.remove(t.id);
                t.requestsIn.remove(me.id);
            } else if (key.equals("unblock")) {
                me.blocking.remove(t.id);
            } else if (key.equals("add-bff")) {
                if (!t.following.contains(me.id)) {
                    throw new ApiError("19004", "Only your fans can be best fans.");
                }
                me.bff.add(t.id);
            } else if (key.equals("remove-bff")) {
                me.bff.remove(t.id);
            } else if (key.equals("remove-fans")) {
                removeFollow(t, me);
            } else if (key.equals("approve-follow")) {
                if (!me.requestsIn.remove(t.id)) {
                    throw new ApiError("19005", "No follow request from this user.");
                }
                addFollow(t, me);
                s.notify(t.id, me.id, 16, me.id, "accepted your follow request");
            } else if (key.equals("refuse-follow")) {
                if (!me.requestsIn.remove(t.id)) {
                    throw new ApiError("19005", "No follow request from this user.");
                }
            }
            return StubServer.ok(true);
        }
        if (key.equals(FRIEND_REQUESTS)) {
            List<User> requesters = new ArrayList<User>();
            for (Long id : me.requestsIn) {
                User u = s.users.get(id);
                if (u != null) {
                    requesters.add(u);
                }
            }
            Collections.reverse(requesters);
            Mapper<User> req = new Mapper<User>() {
                @Override
                public Object map(User u) {
                    Map<String, Object> b = new LinkedHashMap<String, Object>();
                    b.put("channel", "musically");
                    b.put("user", s.userBasic(u, me));
                    return b;
                }
            };
            if ("COUNT_AND_HEAD".equals(r.param("action"))) {
                Map<String, Object> res = new LinkedHashMap<String, Object>();
                res.put("count", requesters.size());
                List<Object> heads = new ArrayList<Object>();
                for (User u : requesters.subList(0, Math.min(3, requesters.size()))) {
                    heads.add(req.map(u));
                }
                res.put("heads", heads);
                return StubServer.ok(res);
            }
            return StubServer.ok(page(r, requesters, req));
        }
        User target = me;
        if (key.equals("uservo_following") || key.equals("uservo_followed")) {
            target = s.users.get(r.longParam("target_user_id", me.id));
            if (target == null) {
                throw new ApiError("11031", "User not found.");
            }
            if (target.secret && target.id != me.id && !target.followers.contains(me.id)) {
                throw new ApiError("19006", "This account is private.");
            }
        }
        Collection<Long> ids;
        if (key.endsWith("following")) {
            ids = target.following;
        } else if (key.endsWith("followed")) {
            ids = target.followers;
        } else if (key.endsWith("blocking")) {
            ids = target.blocking;
        } else if (key.endsWith("best_fan_forever")) {
            ids = target.bff;
        } else if (key.equals("get_friends_and_bff") || key.equals("musers_current_muser_mutual_friend")) {
            List<Long> friends = new ArrayList<Long>();
            for (Long id : target.following) {
                if (target.followers.contains(id)) {
                    friends.add(id);
                }
            }
            ids = friends;
        } else if (key.equals("uservo_musical_loop_users")) {
            Musical mu = s.musicals.get(r.longParam("musicalId", -1));
            if (mu == null || !s.visible(mu, me)) {
                throw new ApiError("19021", "This video is not available.");
            }
            ids = mu.viewers.keySet();
        } else {
            throw new ApiError("11031", "No such key: " + key);
        }
        List<User> list = new ArrayList<User>();
        synchronized (ids) {
            for (Long id : ids) {
                User u = s.users.get(id);
                if (u != null) {
                    list.add(u);
                }
            }
        }
        Collections.reverse(list);
        return StubServer.ok(page(r, list, userVoOf(me)));
    }

    // ------------------------------------------------------------------ people suggestions

    /** Users the caller may want to follow: not followed, not blocked, most mutual ties first, then most fans. */
    private List<User> suggestions(final User me) {
        List<User> out = new ArrayList<User>();
        for (User u : s.users.values()) {
            if (me != null && (u.id == me.id || me.following.contains(u.id) || me.blocking.contains(u.id)
                    || u.blocking.contains(me.id) || me.ignoredUsers.contains(u.id))) {
                continue;
            }
            out.add(u);
        }
        Collections.sort(out, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                int c = Integer.compare(mutual(me, b), mutual(me, a));
                return c != 0 ? c : Integer.compare(b.followers.size(), a.followers.size());
            }
        });
        return out;
    }

    private int mutual(User me, User u) {
        if (me == null) {
            return 0;
        }
        int n = 0;
        for (Long id : me.following) {
            if (u.followers.contains(id)) {
                n++;
            }
        }
        if (u.following.contains(me.id)) {
            n += 2;
        }
        return n;
    }

    private Map<String, Object> suggestUser(User u, User me) {
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        b.put("user", s.userBasic(u, me));
        List<Object> mus = new ArrayList<Object>();
        for (Musical mu : byTime(ownMusicals(u, me))) {
            if (mus.size() < 3) {
                Map<String, Object> vo = s.musicalVo(mu, me);
                vo.put("author", s.userBasic(u, me));
                mus.add(vo);
            }
        }
        b.put("musicals", mus);
        b.put("recReason", mutual(me, u) > 0 ? "Friends in common" : "Popular");
        b.put("source", "musically");
        b.put("autoFollow", false);
        return b;
    }

    private Object people(String key, Req r, final User me) {
        if (key.equals("discovery_people")) {
            return StubServer.ok(page(r, suggestions(me), new Mapper<User>() {
                @Override
                public Object map(User u) {
                    return suggestUser(u, me);
                }
            }));
        }
        if (key.startsWith("find_friends")) {
            Mapper<User> item = new Mapper<User>() {
                @Override
                public Object map(User u) {
                    Map<String, Object> b = new LinkedHashMap<String, Object>();
                    b.put("user", s.userVo(u, me));
                    b.put("userId", u.id);
                    b.put("recReason", mutual(me, u) > 0 ? "Friends in common" : "Popular");
                    b.put("source", "musically");
                    return b;
                }
            };
            if (r.param("pageNo") != null) {
                int size = Math.max(1, r.intParam("pageSize", 20));
                int no = Math.max(1, r.intParam("pageNo", 1));
                List<User> people = suggestions(me);
                List<Object> list = new ArrayList<Object>();
                for (int i = (no - 1) * size; i < people.size() && i < no * size; i++) {
                    list.add(s.userBasic(people.get(i), me));
                }
                return StubServer.ok(pageOf(list, no * size < people.size(), null, null));
            }
            return StubServer.ok(page(r, suggestions(me), item));
        }
        if (key.equals("musers_featured") || key.equals("musers_leaderboard")) {
            List<User> top = new ArrayList<User>(s.users.values());
            Collections.sort(top, byLikes());
            if (key.equals("musers_leaderboard")) {
                // List<UserBasicDTO> (getLeaderBoardByUrl)
                List<Object> out = new ArrayList<Object>();
                for (User u : top.subList(0, Math.min(50, top.size()))) {
                    Map<String, Object> row = s.userBasic(u, me);
                    row.put("score", s.likesReceived(u));
                    out.add(row);
                }
                return StubServer.ok(out);
            }
            return StubServer.ok(page(r, top, userVoOf(me)));
        }
        User u = s.requireMe(r);
        List<User> socialFriends = new ArrayList<User>();
        String type = r.param("type");
        for (Map.Entry<Long, Map<String, String>> e : socials.entrySet()) {
            Set<String> uploaded = socialUploads.get(u.id);
            String theirs = e.getValue().get(type);
            if (uploaded != null && theirs != null && uploaded.contains(theirs) && e.getKey() != u.id) {
                User f = s.users.get(e.getKey());
                if (f != null) {
                    socialFriends.add(f);
                }
            }
        }
        if (key.equals("social_friends_upload")) {
            Set<String> uploaded = socialUploads.get(u.id);
            if (uploaded == null) {
                uploaded = new LinkedHashSet<String>();
                socialUploads.put(u.id, uploaded);
            }
            JsonElement el = r.json();
            if (el != null && el.isJsonArray()) {
                for (JsonElement e : el.getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                            if (f.getValue().isJsonPrimitive()) {
                                uploaded.add(f.getValue().getAsString());
                            }
                        }
                    } else if (e.isJsonPrimitive()) {
                        uploaded.add(e.getAsString());
                    }
                }
            }
            return StubServer.ok(true);
        }
        if (key.equals("count_friends")) {
            return StubServer.ok((long) socialFriends.size());
        }
        if (key.equals("social_friends_count_and_head")) {
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            res.put("count", socialFriends.size());
            List<Object> heads = new ArrayList<Object>();
            int limit = r.intParam("limit", 3);
            for (User f : socialFriends.subList(0, Math.min(limit, socialFriends.size()))) {
                Map<String, Object> h = new LinkedHashMap<String, Object>();
                h.put("icon", f.icon);
                h.put("userId", f.id);
                heads.add(h);
            }
            res.put("heads", heads);
            res.put("icon", socialFriends.isEmpty() ? null : socialFriends.get(0).icon);
            return StubServer.ok(res);
        }
        // social_friends: PageBean<UserSocialVo>
        final String social = type;
        return StubServer.ok(page(r, socialFriends, new Mapper<User>() {
            @Override
            public Object map(User f) {
                Map<String, Object> b = new LinkedHashMap<String, Object>();
                b.put("user", s.userVo(f, me));
                b.put("social", social);
                b.put("socialId", socials.get(f.id) == null ? null : socials.get(f.id).get(social));
                return b;
            }
        }));
    }

    private final Map<Long, Set<String>> socialUploads = new HashMap<Long, Set<String>>();

    /** Chat passwords of the direct channel, one per user, made when the user first asks for it. */
    private final Map<Long, String> directTokens = new HashMap<Long, String>();

    /** DirectRelationDTO: the user's chat account and relations, seen by me; only my own relation carries my chat password. */
    private Map<String, Object> directRelation(User me, User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userId", u.id);
        m.put("name", u.handle);
        m.put("username", u.handle);
        m.put("nickName", u.nickName);
        m.put("icon", u.icon);
        m.put("directAccount", "mus" + u.id);
        m.put("isFollowed", me.following.contains(u.id));
        m.put("isFollowedMe", u.following.contains(me.id));
        m.put("isBlocked", me.blocking.contains(u.id));
        m.put("isBlockedMe", u.blocking.contains(me.id));
        Integer notification = u.notifySettings.get("DIRECT_NOTIFICATION_SETTING");
        m.put("notification", notification == null ? 3 : notification);
        if (u.id == me.id) {
            synchronized (directTokens) {
                if (!directTokens.containsKey(me.id)) {
                    directTokens.put(me.id, UUID.randomUUID().toString());
                }
                m.put("encrypt_token", directTokens.get(me.id));
            }
        }
        return m;
    }

    private Object featuredUsers(Req r) {
        User me = s.me(r);
        List<User> top = new ArrayList<User>(s.users.values());
        Collections.sort(top, byLikes());
        int size = Math.max(1, r.intParam("pageSize", 20));
        int no = Math.max(1, r.intParam("pageNo", 1));
        List<Object> content = new ArrayList<Object>();
        for (int i = (no - 1) * size; i < top.size() && i < no * size; i++) {
            if (me == null || top.get(i).id != me.id) {
                content.add(s.userBasic(top.get(i), me));
            }
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("content", content);
        page.put("number", no);
        page.put("size", size);
        page.put("totalPages", (top.size() + size - 1) / size);
        page.put("total", (long) top.size());
        return StubServer.ok(page);
    }

    private Comparator<User> byFans() {
        return new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Integer.compare(b.followers.size(), a.followers.size());
            }
        };
    }

    private Comparator<User> byLikes() {
        return new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                int c = Long.compare(s.likesReceived(b), s.likesReceived(a));
                return c != 0 ? c : Integer.compare(b.followers.size(), a.followers.size());
            }
        };
    }

    // ------------------------------------------------------------------ musicals and feeds

    private List<Musical> ownMusicals(User author, User me) {
        List<Musical> out = new ArrayList<Musical>();
        for (Musical m : s.musicals.values()) {
            if (m.authorId == author.id && m.status == 2 && s.visible(m, me)) {
                out.add(m);
            }
        }
        return out;
    }

    private static List<Musical> byTime(List<Musical> list) {
        Collections.sort(list, new Comparator<Musical>() {
            @Override
            public int compare(Musical a, Musical b) {
                return Long.compare(b.insertTime, a.insertTime);
            }
        });
        return list;
    }

    private List<Musical> byScore(List<Musical> list) {
        final Map<Long, Double> score = new HashMap<Long, Double>();
        for (Musical m : list) {
            score.put(m.id, s.score(m));
        }
        Collections.sort(list, new Comparator<Musical>() {
            @Override
            public int compare(Musical a, Musical b) {
                int c = Double.compare(score.get(b.id), score.get(a.id));
                return c != 0 ? c : Long.compare(b.insertTime, a.insertTime);
            }
        });
        return list;
    }

    /**
     * For-you rule: others' published musicals the caller has not asked to see fewer of, by score,
     * with a boost for tags, sounds and authors of musicals the caller liked; already-liked ones last.
     */
    private List<Musical> ranked(List<Musical> list, final User me) {
        if (me == null) {
            return byScore(list);
        }
        final Set<String> likedTags = new LinkedHashSet<String>();
        final Set<Long> likedTracks = new LinkedHashSet<Long>();
        final Set<Long> likedAuthors = new LinkedHashSet<Long>();
        for (Musical m : s.musicals.values()) {
            if (m.likes.contains(me.id)) {
                for (String t : m.tags) {
                    likedTags.add(t.toLowerCase(Locale.US));
                }
                likedTracks.add(m.trackId);
                likedAuthors.add(m.authorId);
            }
        }
        List<Musical> out = new ArrayList<Musical>();
        final Map<Long, Double> score = new HashMap<Long, Double>();
        for (Musical m : list) {
            if (m.authorId == me.id || me.seeFewer.contains(m.id) || me.ignoredUsers.contains(m.authorId)) {
                continue;
            }
            double sc = s.score(m);
            double boost = 1;
            for (String t : m.tags) {
                if (likedTags.contains(t.toLowerCase(Locale.US))) {
                    boost += 0.5;
                }
            }
            if (likedTracks.contains(m.trackId) && m.trackId != 0) {
                boost += 0.5;
            }
            if (likedAuthors.contains(m.authorId)) {
                boost += 0.3;
            }
            if (m.likes.contains(me.id)) {
                boost = 0.01;
            }
            score.put(m.id, sc * boost);
            out.add(m);
        }
        Collections.sort(out, new Comparator<Musical>() {
            @Override
            public int compare(Musical a, Musical b) {
                int c = Double.compare(score.get(b.id), score.get(a.id));
                return c != 0 ? c : Long.compare(b.insertTime, a.insertTime);
            }
        });
        return out;
    }

    /** Featured rule: musicals marked featured, then those at or above the median score, best first. */
    private List<Musical> featured(User me) {
        List<Musical> all = byScore(s.visibleMusicals(me));
        List<Musical> out = new ArrayList<Musical>();
        int keep = Math.max(1, (all.size() + 1) / 2);
        for (int i = 0; i < all.size(); i++) {
            Musical m = all.get(i);
            if (m.featured || i < keep) {
                out.add(m);
            }
        }
        return out;
    }

    private Musical musicalOf(Req r, User me, String... names) {
        long id = -1;
        for (String n : names) {
            id = r.longParam(n, -1);
            if (id >= 0) {
                break;
            }
        }
        Musical m = s.musicals.get(id);
        // a missing or deleted clip: the not-found code (the app's MusNetworkError); one hidden from me: 19021
        if (m == null || m.status < 0) {
            throw new ApiError("11031", "This video is not available.");
        }
        if (!s.visible(m, me)) {
            throw new ApiError("19021", "This video is not available.");
        }
        return m;
    }

    private Object musicals(String key, Req r, final User me) {
        if (key.equals("create_musical")) {
            return createMusical(s.requireMe(r), r);
        }
        if (key.equals("uploaded_musical") || key.equals("uploaded_musical_with_ext")) {
            return publish(s.requireMe(r), r);
        }
        if (key.equals("bind_tag_to_musical")) {
            User u = s.requireMe(r);
            Musical m = musicalOf(r, u, "musicalId");
            Tag t = s.tags.get(r.longParam("tagId", -1));
            // the publish screen sends the id of the category it picked (its categoryExt.categoryId)
            Category picked = s.categories.get(r.longParam("tagId", -1));
            if (t == null && picked != null) {
                t = s.tagNamed(picked.name, 0);
            }
            if (t == null || m.authorId != u.id) {
                throw new ApiError("10003", "Can't tag this video.");
            }
            for (Category c : s.categories.values()) {
                if (c.name.equalsIgnoreCase(t.name)) {
                    // the category picked on the publish screen comes as its tag
                    m.categoryId = c.id;
                }
            }
            if (m.categoryId == 0 && !StubStore.hasTag(m, t.name)) {
                m.tags.add(t.name);
            }
            return StubServer.ok(true);
        }
        if (key.equals("musical_delete")) {
            User u = s.requireMe(r);
            Musical m = musicalOf(r, u, "musicalId");
            if (m.authorId != u.id) {
                throw new ApiError("10004", "Only the author can delete this video.");
            }
            m.status = -1;
            return StubServer.ok(true);
        }
        if (key.equals("musicals_single")) {
            return StubServer.ok(s.musicalVo(musicalOf(r, me, "id", "musicalId"), me));
        }
        if (key.equals("musical_like") || key.equals("musical_unlike")) {
            User u = s.requireMe(r);
            Musical m = musicalOf(r, u, "musical_id", "musicalId");
            boolean like = key.equals("musical_like") && !"DELETE".equals(r.method);
            if (like) {
                if (m.likes.add(u.id)) {
                    s.notify(m.authorId, u.id, 2, m.id, "liked your musical");
                }
            } else {
                m.likes.remove(u.id);
            }
            return StubServer.ok(true);
        }
        if (key.equals("event_musical_shared")) {
            Musical m = musicalOf(r, me, "musicalId");
            m.shareNum++;
            return StubServer.ok(true);
        }
        if (key.equals("explore_musical_loop")) {
            Musical m = musicalOf(r, me, "musicalId");
            int loops = Math.max(1, r.intParam("loopCount", 1));
            m.loopNum += loops;
            if (me != null) {
                Integer old = m.viewers.get(me.id);
                m.viewers.put(me.id, (old == null ? 0 : old) + loops);
            }
            return StubServer.ok(true);
        }
        if (key.equals("explore_click")) {
            Musical m = musicalOf(r, me, "targetId", "musicalId");
            m.loopNum++;
            if (me != null && !m.viewers.containsKey(me.id)) {
                m.viewers.put(me.id, 1);
            }
            return StubServer.ok(true);
        }
        if (key.equals("feeds_follow")) {
            return followFeed(s.requireMe(r), r);
        }
        if (key.equals("feeds_follow_unread_count")) {
            User u = s.requireMe(r);
            long anchor = r.longParam("anchor", 0);
            int n = 0;
            for (Musical m : followedMusicals(u)) {
                if (m.id > anchor) {
                    n++;
                }
            }
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            res.put("count", n);
            res.put("unReadCount", n);
            return StubServer.ok(res);
        }
        if (key.startsWith("musicals_popular_count")) {
            long anchor = r.longParam("anchor", 0);
            int n = 0;
            for (Musical m : featured(me)) {
                if (m.id > anchor) {
                    n++;
                }
            }
            return StubServer.ok(n);
        }
        List<Musical> list;
        Map<String, Object> extra = null;
        if (key.startsWith("musicals_featured")) {
            list = featured(me);
        } else if (key.equals("musicals_wow_v2") || key.equals("explore_discovery") || key.equals("mus_discover_recommend")
                || key.equals("preload_musical")) {
            list = ranked(s.visibleMusicals(me), me);
        } else if (key.equals("musicals_top")) {
            list = byScore(s.visibleMusicals(me));
        } else if (key.startsWith("musicals_owned") || key.equals("owned_private_musicals")) {
            User author = s.users.get(r.longParam("target_user_id", me == null ? -1 : me.id));
            if (author == null) {
                throw new ApiError("11031", "User not found.");
            }
            list = key.equals("owned_private_musicals") ? new ArrayList<Musical>() : byTime(ownMusicals(author, me));
        } else if (key.equals("musicals_muser_liked_v2") || key.equals("list_musicals_like_nonlogin")) {
            User liker = s.users.get(r.longParam("target_user_id", me == null ? -1 : me.id));
            if (liker == null) {
                throw new ApiError("11031", "User not found.");
            }
            list = new ArrayList<Musical>();
            for (Musical m : s.visibleMusicals(me)) {
                if (m.likes.contains(liker.id)) {
                    list.add(m);
                }
            }
            byTime(list);
        } else if (key.equals("similar_musical") || key.equals("explore_similar")) {
            list = similar(musicalOf(r, me, "musicalId"), me);
        } else if (key.equals("tag_landing")) {
            final Tag t = s.tagByName(r.param("tag"));
            list = new ArrayList<Musical>();
            for (Musical m : s.visibleMusicals(me)) {
                if (t != null && StubStore.hasTag(m, t.name)) {
                    list.add(m);
                }
            }
            extra = tabs(r);
            list = "popular".equals(extra.get("currentTab")) ? byScore(list) : byTime(list);
        } else if (key.equals("track_landing")) {
            long trackId = r.longParam("trackId", -1);
            list = new ArrayList<Musical>();
            for (Musical m : s.visibleMusicals(me)) {
                if (m.trackId == trackId) {
                    list.add(m);
                }
            }
            extra = tabs(r);
            list = "popular".equals(extra.get("currentTab")) ? byScore(list) : byTime(list);
        } else if (key.equals("category_landing")) {
            long categoryId = r.longParam("categoryId", -1);
            list = new ArrayList<Musical>();
            for (Musical m : s.visibleMusicals(me)) {
                if (inCategory(m, categoryId)) {
                    list.add(m);
                }
            }
            extra = tabs(r);
            list = "popular".equals(extra.get("currentTab")) ? byScore(list) : byTime(list);
        } else if (key.startsWith("musicals_question_")) {
            long q = r.longParam("questionId", -1);
            list = new ArrayList<Musical>();
            for (Musical m : s.visibleMusicals(me)) {
                if (m.questionId != null && m.questionId == q) {
                    list.add(m);
                }
            }
            list = key.endsWith("popular") ? byScore(list) : byTime(list);
        } else if (key.equals("musicals_of_show")) {
            // no shows are held
            list = new ArrayList<Musical>();
        } else {
            throw new ApiError("11031", "No such key: " + key);
        }
        Map<String, Object> page = page(r, list, musicalVoOf(me));
        if (extra != null) {
            page.put("extra", extra);
        }
        if (!page.containsKey("next") && (key.equals("explore_discovery") || key.equals("mus_discover_recommend"))) {
            // the recommended feed has no last page: the one after the end comes back empty
            Map<String, Object> next = new LinkedHashMap<String, Object>();
            next.put("url", urlWithCursor(r, list.size()));
            page.put("next", next);
        }
        return StubServer.ok(page);
    }

    private boolean inCategory(Musical m, long categoryId) {
        if (m.categoryId == categoryId) {
            return true;
        }
        Category c = s.categories.get(categoryId);
        if (c == null) {
            for (Category x : s.categories.values()) {
                if (s.tagNamed(x.name, 0).id == categoryId) {
                    c = x;
                }
            }
        }
        return c != null && (m.categoryId == c.id || StubStore.hasTag(m, c.name));
    }

    private static Map<String, Object> tabs(Req r) {
        Map<String, Object> extra = new LinkedHashMap<String, Object>();
        String tab = r.param("tab");
        extra.put("currentTab", "popular".equals(tab) ? "popular" : "recent");
        List<Object> tabs = new ArrayList<Object>();
        for (String[] t : new String[][]{{"popular", "Popular"}, {"recent", "Recent"}}) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("name", t[0]);
            m.put("title", t[1]);
            tabs.add(m);
        }
        extra.put("tabs", tabs);
        return extra;
    }

    private List<Musical> similar(Musical base, User me) {
        List<Musical> out = new ArrayList<Musical>();
        for (Musical m : s.visibleMusicals(me)) {
            if (m.id == base.id) {
                continue;
            }
            boolean shared = (m.trackId == base.trackId && m.trackId != 0) || (m.categoryId == base.categoryId && m.categoryId != 0);
            for (String t : base.tags) {
                shared |= StubStore.hasTag(m, t);
            }
            if (shared) {
                out.add(m);
            }
        }
        return byScore(out);
    }

    private List<Musical> followedMusicals(User me) {
        List<Musical> out = new ArrayList<Musical>();
        for (Musical m : s.musicals.values()) {
            if (m.status == 2 && (m.authorId == me.id || me.following.contains(m.authorId)) && s.visible(m, me)) {
                out.add(m);
            }
        }
        return byTime(out);
    }

    /** DiscoverExpandPageBean<FeedsItemVO, FollowPageActivityIdBean> of the followed users' musicals. */
    private Object followFeed(final User me, Req r) {
        List<Musical> list = followedMusicals(me);
        // someone who follows nobody gets the server config's default musical
        Musical welcome = s.musicals.get(Long.valueOf(s.serverConfig.get("follow_default_musical_id")));
        if (list.isEmpty() && me.following.isEmpty() && welcome != null) {
            list.add(welcome);
        }
        Map<String, Object> page = page(r, list, new Mapper<Musical>() {
            @Override
            public Object map(Musical m) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("activityId", m.id);
                item.put("activityType", "musical");
                item.put("musicalVo", s.musicalVo(m, me));
                return item;
            }
        });
        Map<String, Object> extra = new LinkedHashMap<String, Object>();
        extra.put("maxActivityId", list.isEmpty() ? 0L : list.get(0).id);
        extra.put("unreadAnchor", r.longParam("anchor", 0));
        extra.put("youMayInterested", new ArrayList<Long>());
        List<Long> mayKnow = new ArrayList<Long>();
        for (User u : suggestions(me)) {
            if (mayKnow.size() < 5) {
                mayKnow.add(u.id);
            }
        }
        extra.put("youMayKnow", mayKnow);
        page.put("extra", extra);
        return StubServer.ok(page);
    }

    private Object createMusical(User u, Req r) {
        JsonElement el = r.json();
        if (el == null || !el.isJsonObject()) {
            throw new ApiError("10001", "Missing musical data.");
        }
        JsonObject b = el.getAsJsonObject();
        JsonObject dto = b.has("musical") && b.get("musical").isJsonObject() ? b.getAsJsonObject("musical") : new JsonObject();
        Musical m = new Musical();
        m.id = s.nextId();
        m.authorId = u.id;
        m.caption = str(dto, "caption");
        if (dto.has("width") && !dto.get("width").isJsonNull()) {
            m.width = dto.get("width").getAsInt();
        }
        if (dto.has("height") && !dto.get("height").isJsonNull()) {
            m.height = dto.get("height").getAsInt();
        }
        String remix = r.param("remixFrom");
        if (remix != null && remix.matches("\\d+")) {
            m.remixFrom = Long.parseLong(remix);
        }
        String duet = str(dto, "duetFromMusicalId");
        if (m.remixFrom == null && duet != null && duet.matches("\\d+")) {
            m.remixFrom = Long.parseLong(duet);
        }
        // a party musical (type 9): the party sent, else the author's newest party still without its musical
        if ("9".equals(str(dto, "musicalType"))) {
            String sent = str(dto, "partyId");
            StubStore.Party party = sent != null && sent.matches("\\d+") ? s.parties.get(Long.parseLong(sent)) : null;
            for (StubStore.Party p0 : s.parties.values()) {
                if (sent == null && p0.userId == u.id && p0.musicalId == null
                        && (party == null || p0.insertTime >= party.insertTime)) {
                    party = p0;
                }
            }
            if (party != null) {
                m.partyId = party.id;
                if (party.musicalId == null && party.userId == u.id) {
                    party.musicalId = m.id;
                }
            }
        }
        // the question it answers: question.questionId / question.commentId, or businessSource.answerInspiredBy
        String q = null;
        if (dto.has("question") && dto.get("question").isJsonObject()) {
            JsonObject qo = dto.getAsJsonObject("question");
            q = str(qo, "questionId") != null ? str(qo, "questionId") : str(qo, "commentId");
        }
        if (q == null && dto.has("businessSource") && dto.get("businessSource").isJsonObject()) {
            q = str(dto.getAsJsonObject("businessSource"), "answerInspiredBy");
        }
        if (q != null && q.matches("\\d+")) {
            m.questionId = Long.parseLong(q);
        }
        // tags: the list sent, and #words of the caption
        Set<String> tagNames = new LinkedHashSet<String>();
        if (dto.has("tags") && dto.get("tags").isJsonArray()) {
            for (JsonElement t : dto.getAsJsonArray("tags")) {
                tagNames.add(t.getAsString());
            }
        }
        if (m.caption != null) {
            Matcher tm = Pattern.compile("#([\\p{L}\\p{N}_]+)").matcher(m.caption);
            while (tm.find()) {
                tagNames.add(tm.group(1));
            }
            Matcher mm = Pattern.compile("@([A-Za-z0-9_.]+)").matcher(m.caption);
            while (mm.find()) {
                User mentioned = s.userByHandle(mm.group(1));
                if (mentioned != null && !m.mentions.contains(mentioned.id)) {
                    m.mentions.add(mentioned.id);
                }
            }
        }
        for (String t : tagNames) {
            if (!t.trim().isEmpty()) {
                m.tags.add(s.tagNamed(t, u.id).name);
            }
        }
        // category: an id of a held category, or of its tag
        JsonObject cat = dto.has("category") && dto.get("category").isJsonObject() ? dto.getAsJsonObject("category") : null;
        String catId = cat != null ? str(cat, "tagId") : str(dto, "categoryId");
        if (catId != null && catId.matches("\\d+")) {
            long cid = Long.parseLong(catId);
            for (Category c : s.categories.values()) {
                if (c.id == cid || s.tagNamed(c.name, 0).id == cid) {
                    m.categoryId = c.id;
                }
            }
        }
        // sound: the track sent (by id or by source and foreign id), else an original sound of the author
        Track track = null;
        JsonObject tr = dto.has("track") && dto.get("track").isJsonObject() ? dto.getAsJsonObject("track") : null;
        String trackId = tr != null ? str(tr, "trackId") : str(dto, "trackId");
        if (trackId != null && trackId.matches("\\d+")) {
            track = s.tracks.get(Long.parseLong(trackId));
        }
        if (track == null && tr != null && str(tr, "foreignId") != null) {
            for (Track t : s.tracks.values()) {
                if (str(tr, "foreignId").equals(t.foreignId) && String.valueOf(str(tr, "source")).equals(t.source)) {
                    track = t;
                }
            }
        }
        JsonObject music = b.has("musicInfo") && b.get("musicInfo").isJsonObject() ? b.getAsJsonObject("musicInfo") : null;
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (track == null) {
            track = new Track();
            track.id = s.nextId();
            String title = music != null ? str(music, "trackName") : null;
            track.title = title != null ? title : "original sound - " + u.handle;
            String artist = music != null ? str(music, "artistName") : null;
            track.artist = artist != null ? artist : u.nickName;
            String album = music != null ? str(music, "collectionName") : null;
            track.album = album != null ? album : "";
            track.source = "musically";
            track.foreignId = String.valueOf(track.id);
            track.ownerId = u.id;
            track.previewPath = "tracks/" + track.id + ".m4a";
            s.tracks.put(track.id, track);
            result.put("trackPreviewTicket", ticket(track.previewPath, null));
        }
        m.trackId = track.id;
        m.videoPath = "musicals/" + m.id + "/video.mp4";
        m.coverPath = "musicals/" + m.id + "/cover.jpg";
        m.webpPath = "musicals/" + m.id + "/preview.webp";
        m.status = 0;
        s.musicals.put(m.id, m);
        Map<String, Object> mdto = new LinkedHashMap<String, Object>();
        mdto.put("musicalId", m.id);
        mdto.put("bid", "m" + m.id);
        mdto.put("caption", m.caption);
        mdto.put("tags", m.tags);
        mdto.put("trackId", track.id);
        mdto.put("track", s.trackVo(track));
        mdto.put("status", m.status);
        mdto.put("width", m.width);
        mdto.put("height", m.height);
        mdto.put("videoUri", s.fileUrl(m.videoPath));
        mdto.put("thumbnailUri", s.fileUrl(m.coverPath));
        mdto.put("previewUri", s.fileUrl(m.webpPath));
        result.put("musical", mdto);
        result.put("videoTicket", ticket(m.videoPath, null));
        result.put("videoCoverTicket", ticket(m.coverPath, null));
        result.put("videoOriginalCoverTicket", ticket("musicals/" + m.id + "/cover-original.jpg", null));
        result.put("videoPreviewTicket", ticket(m.webpPath, null));
        result.put("webpCoverTicket", ticket(m.webpPath, null));
        return StubServer.ok(result);
    }

    /** The upload is done: the musical is published once its video file is held. */
    private Object publish(User u, Req r) {
        Musical m = s.musicals.get(r.longParam("musicalId", -1));
        if (m == null || m.authorId != u.id || m.status < 0) {
            throw new ApiError("19021", "This video is not available.");
        }
        if (!s.files.containsKey(m.videoPath)) {
            throw new ApiError("10002", "The video file was not uploaded.");
        }
        JsonElement el = r.json();
        if (el != null && el.isJsonObject()) {
            m.ext.put("exif", el.toString());
        }
        if (m.status != 2) {
            m.status = 2;
            m.insertTime = System.currentTimeMillis();
            for (Long id : m.mentions) {
                s.notify(id, u.id, 13, m.id, "mentioned you in a musical");
            }
            if (m.questionId != null) {
                Comment q = s.comments.get(m.questionId);
                if (q != null) {
                    s.notify(q.authorId, u.id, 25, m.id, "answered your question");
                }
            }
            if (m.remixFrom != null && s.musicals.containsKey(m.remixFrom)) {
                s.notify(s.musicals.get(m.remixFrom).authorId, u.id, 14, m.id, "made a duet with you");
            }
            for (Long fan : u.followers) {
                User f = s.users.get(fan);
                if (f != null && f.watching.contains(u.id)) {
                    s.notify(fan, u.id, 18, m.id, "posted a new musical");
                }
            }
        }
        return StubServer.ok(true);
    }

    // ------------------------------------------------------------------ comments

    private Object comments(String key, Req r, final User me) {
        if (key.equals("find_comment_by_musical_id")) {
            Musical m = musicalOf(r, me, "musicalId");
            List<Comment> list = new ArrayList<Comment>();
            for (Comment c : s.comments.values()) {
                if (c.musicalId == m.id && (me == null || !me.blocking.contains(c.authorId))) {
                    list.add(c);
                }
            }
            Collections.sort(list, new Comparator<Comment>() {
                @Override
                public int compare(Comment a, Comment b) {
                    if (a.featured != b.featured) {
                        return a.featured ? -1 : 1;
                    }
                    return Long.compare(b.insertTime, a.insertTime);
                }
            });
            return StubServer.ok(page(r, list, new Mapper<Comment>() {
                @Override
                public Object map(Comment c) {
                    return s.commentDto(c, me);
                }
            }));
        }
        User u = s.requireMe(r);
        if (key.equals("create_comment")) {
            JsonElement el = r.json();
            if (el == null || !el.isJsonObject()) {
                throw new ApiError("10001", "Missing comment.");
            }
            JsonObject b = el.getAsJsonObject();
            String text = str(b, "commentText");
            if (text == null || text.trim().isEmpty()) {
                throw new ApiError("10005", "The comment is empty.");
            }
            String target = str(b, "targetId");
            if (target == null || "0".equals(target)) {
                target = str(b, "targetKey");
            }
            Musical m = s.musicals.get(target == null || !target.matches("\\d+") ? r.longParam("musicalId", -1) : Long.parseLong(target));
            if (m == null || m.status != 2 || !s.visible(m, u)) {
                throw new ApiError("19021", "This video is not available.");
            }
            User author = s.users.get(m.authorId);
            if (author != null && author.blocking.contains(u.id)) {
                throw new ApiError("19002", "You can't comment on this video.");
            }
            Comment c = new Comment();
            c.id = s.nextId();
            c.musicalId = m.id;
            c.authorId = u.id;
            c.text = text;
            String type = str(b, "commentType");
            c.commentType = type == null ? 0 : Integer.parseInt(type);
            String reply = str(b, "replyTo");
            c.replyTo = reply == null || !reply.matches("\\d+") ? null : Long.valueOf(reply);
            s.comments.put(c.id, c);
            boolean question = c.commentType == 7;
            s.notify(m.authorId, u.id, question ? 24 : 10, m.id, question ? "asked you a question" : "commented: " + text);
            Matcher mm = Pattern.compile("@([A-Za-z0-9_.]+)").matcher(text);
            Set<Long> told = new LinkedHashSet<Long>();
            while (mm.find()) {
                User mentioned = s.userByHandle(mm.group(1));
                if (mentioned != null && mentioned.id != m.authorId && told.add(mentioned.id)) {
                    s.notify(mentioned.id, u.id, 12, m.id, "mentioned you in a comment: " + text);
                }
            }
            if (c.replyTo != null && s.comments.containsKey(c.replyTo)) {
                long to = s.comments.get(c.replyTo).authorId;
                if (!told.contains(to) && to != m.authorId) {
                    s.notify(to, u.id, 30, m.id, "replied to your comment: " + text);
                }
            }
            return StubServer.ok(s.commentDto(c, u));
        }
        Comment c = s.comments.get(r.longParam("commentId", -1));
        if (c == null) {
            throw new ApiError("11031", "Comment not found.");
        }
        Musical m = s.musicals.get(c.musicalId);
        if (key.equals("delete_comment")) {
            if (c.authorId != u.id && (m == null || m.authorId != u.id)) {
                throw new ApiError("10004", "You can't delete this comment.");
            }
            s.comments.remove(c.id);
        } else if (key.equals("feature_comment") || key.equals("unfeature_comment")) {
            if (m == null || m.authorId != u.id) {
                throw new ApiError("10004", "Only the video's author can feature comments.");
            }
            c.featured = key.equals("feature_comment");
        } else if (key.equals("like_comment")) {
            if (c.likes.add(u.id)) {
                s.notify(c.authorId, u.id, 8, c.musicalId, "liked your comment: " + c.text);
            }
        } else if (key.equals("unlike_comment")) {
            c.likes.remove(u.id);
        } else {
            throw new ApiError("11031", "No such key: " + key);
        }
        return StubServer.ok(true);
    }

    // ------------------------------------------------------------------ notifications, settings, reports

    private Object inbox(String key, Req r, final User me0) {
        final User me = s.requireMe(r);
        if (key.equals("list_all_notification")) {
            // headReader is the client's cursor: the id of the newest notification it holds. The
            // answer holds the next ones after it, oldest first, and the new cursor.
            long headReader = r.longParam("headReader", 0);
            boolean sys = "true".equals(r.param("sys"));
            List<Notification> list = new ArrayList<Notification>();
            for (Notification n : s.notifications.values()) {
                if (n.toId == me.id && n.id > headReader && !me.blocking.contains(n.byId) && (!sys || n.byId == 0)) {
                    list.add(n);
                }
            }
            Collections.sort(list, new Comparator<Notification>() {
                @Override
                public int compare(Notification a, Notification b) {
                    return Long.compare(a.id, b.id);
                }
            });
            int limit = Math.max(1, r.intParam("limit", 20));
            List<Notification> pageList = list.subList(0, Math.min(limit, list.size()));
            List<Object> content = new ArrayList<Object>();
            for (Notification n : pageList) {
                content.add(s.notifyBean(n, me));
                n.checked = true;
            }
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            res.put("headReader", pageList.isEmpty() ? headReader : pageList.get(pageList.size() - 1).id);
            res.put("loadMore", list.size() > limit);
            res.put("content", content);
            return StubServer.ok(res);
        }
        if (key.equals("get_notify_settings")) {
            List<Object> list = new ArrayList<Object>();
            for (String[] ch : PUSH_CHANNELS) {
                Map<String, Object> b = new LinkedHashMap<String, Object>();
                b.put("channelID", ch[0]);
                b.put("name", ch[0]);
                b.put("label", ch[1]);
                Integer v = me.notifySettings.get(ch[0]);
                b.put("setting", v == null ? 1 : v);
                b.put("availableSettings", java.util.Arrays.asList(1, 2, 3));
                Map<String, String> names = new LinkedHashMap<String, String>();
                names.put("1", "From everyone");
                names.put("2", "From people I follow");
                names.put("3", "Off");
                b.put("availableSettingMap", names);
                list.add(b);
            }
            return StubServer.ok(pageOf(list, false, null, null));
        }
        if (key.equals("put_notify_settings")) {
            JsonElement el = r.json();
            if (el == null || !el.isJsonArray()) {
                throw new ApiError("10001", "Missing settings.");
            }
            for (JsonElement e : el.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    String ch = str(e.getAsJsonObject(), "channelID");
                    String v = str(e.getAsJsonObject(), "setting");
                    if (ch != null && v != null) {
                        me.notifySettings.put(ch, Integer.parseInt(v));
                    }
                }
            }
            return StubServer.ok(true);
        }
        if (key.equals("event_activity_config")) {
            return StubServer.ok(pageOf(new ArrayList<Object>(), false, null, null));
        }
        if (key.equals("security_report")) {
            Map<String, String> report = new LinkedHashMap<String, String>(r.query);
            report.putAll(r.form);
            report.remove("k");
            report.put("reporterId", String.valueOf(me.id));
            report.put("time", String.valueOf(System.currentTimeMillis()));
            String id = String.valueOf(s.nextId());
            report.put("reportId", id);
            s.reports.add(report);
            return StubServer.ok(id);
        }
        throw new ApiError("11031", "No such key: " + key);
    }

    // ------------------------------------------------------------------ discover, tags, sounds, leaderboards

    private List<Tag> trendingTags(User me) {
        List<Tag> list = new ArrayList<Tag>();
        final Map<Long, Long> count = new HashMap<Long, Long>();
        for (Tag t : s.tags.values()) {
            long n = s.musicalCountWithTag(t);
            if (n > 0) {
                count.put(t.id, n);
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<Tag>() {
            @Override
            public int compare(Tag a, Tag b) {
                return Long.compare(count.get(b.id), count.get(a.id));
            }
        });
        return list;
    }

    private List<Track> tracksByUse() {
        List<Track> list = new ArrayList<Track>(s.tracks.values());
        final Map<Long, Long> count = new HashMap<Long, Long>();
        for (Track t : list) {
            count.put(t.id, s.musicalCountWithTrack(t));
        }
        Collections.sort(list, new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                int c = Long.compare(count.get(b.id), count.get(a.id));
                return c != 0 ? c : Long.compare(b.id, a.id);
            }
        });
        return list;
    }

    private List<Category> sortedCategories() {
        List<Category> list = new ArrayList<Category>(s.categories.values());
        Collections.sort(list, new Comparator<Category>() {
            @Override
            public int compare(Category a, Category b) {
                return Integer.compare(a.idx, b.idx);
            }
        });
        return list;
    }

    /** Users ranked by the likes their musicals in a category got. */
    private List<Object[]> categoryLeaders(long categoryId) {
        final Map<Long, Long> score = new HashMap<Long, Long>();
        for (Musical m : s.musicals.values()) {
            if (m.status == 2 && inCategory(m, categoryId)) {
                Long old = score.get(m.authorId);
                score.put(m.authorId, (old == null ? 0 : old) + m.likes.size());
            }
        }
        List<Object[]> out = new ArrayList<Object[]>();
        for (Map.Entry<Long, Long> e : score.entrySet()) {
            User u = s.users.get(e.getKey());
            if (u != null) {
                out.add(new Object[]{u, e.getValue()});
            }
        }
        Collections.sort(out, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare((Long) b[1], (Long) a[1]);
            }
        });
        return out;
    }

    private Object discover(String key, Req r, final User me) {
        if (key.equals("config_banners")) {
            List<Banner> list = new ArrayList<Banner>(s.banners.values());
            Collections.sort(list, new Comparator<Banner>() {
                @Override
                public int compare(Banner a, Banner b) {
                    return Integer.compare(a.position, b.position);
                }
            });
            return StubServer.ok(page(r, list, new Mapper<Banner>() {
                @Override
                public Object map(Banner b) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("type", b.type);
                    m.put("displayType", 0);
                    m.put("position", b.position);
                    m.put("tag", b.tag);
                    m.put("inContest", false);
                    long hot = b.musicalId;
                    String image = b.imagePath == null ? null : s.fileUrl(b.imagePath);
                    Tag t = b.tag == null ? null : s.tagByName(b.tag);
                    if (t != null) {
                        Map<String, Object> dto = s.tagDto(t, me);
                        if (hot == 0 && dto.get("officialMusicalId") != null) {
                            hot = (Long) dto.get("officialMusicalId");
                        }
                        if (image == null) {
                            image = (String) dto.get("imageUri");
                        }
                    }
                    m.put("hotMusicalId", hot);
                    m.put("imageUri", image);
                    return m;
                }
            }));
        }
        if (key.equals("list_all")) {
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            List<Object> hashTags = new ArrayList<Object>();
            for (Tag t : trendingTags(me)) {
                if (hashTags.size() < 10) {
                    hashTags.add(s.tagDto(t, me));
                }
            }
            res.put("hashTagVOs", hashTags);
            res.put("showVOs", new ArrayList<Object>());
            // one entry per card, in the order shown: the hashtags, then the charts, then the categories
            List<String> order = new ArrayList<String>();
            for (int i = 0; i < hashTags.size(); i++) {
                order.add("HASHTAG");
            }
            order.add("TRACKLEADER");
            order.add("TOPUSER");
            for (int i = 0; i < s.categories.size(); i++) {
                order.add("CATEGORY");
            }
            res.put("trendingOrderList", order);
            Map<String, Object> trackLeader = new LinkedHashMap<String, Object>();
            trackLeader.put("priorityRank", 2);
            List<Object> tracks = new ArrayList<Object>();
            for (Track t : tracksByUse()) {
                if (tracks.size() < 10) {
                    tracks.add(s.trackVo(t));
                }
            }
            trackLeader.put("trackLeaderVOs", tracks);
            res.put("trackLeaderVO", trackLeader);
            Map<String, Object> topUser = new LinkedHashMap<String, Object>();
            List<User> top = new ArrayList<User>(s.users.values());
            Collections.sort(top, byLikes());
            List<Object> topUsers = new ArrayList<Object>();
            for (User u : top.subList(0, Math.min(10, top.size()))) {
                topUsers.add(s.userVo(u, me));
            }
            topUser.put("topUsers", topUsers);
            topUser.put("priorityRank", 3);
            topUser.put("categoryId", 0);
            res.put("topUserVO", topUser);
            List<Object> cats = new ArrayList<Object>();
            for (Category c : sortedCategories()) {
                cats.add(s.categoryBean(c));
            }
            res.put("categoryVOs", cats);
            return StubServer.ok(res);
        }
        if (key.equals("list_promoted")) {
            List<Object> out = new ArrayList<Object>();
            for (Tag t : trendingTags(me)) {
                out.add(s.tagDto(t, me));
            }
            return StubServer.ok(out);
        }
        if (key.startsWith("tags_category")) {
            return StubServer.ok(page(r, sortedCategories(), new Mapper<Category>() {
                @Override
                public Object map(Category c) {
                    return s.categoryBean(c);
                }
            }));
        }
        if (key.equals("tag_find_by_name")) {
            Tag t = s.tagByName(r.param("tag"));
            if (t == null) {
                throw new ApiError("11031", "Hashtag not found.");
            }
            return StubServer.ok(s.tagDto(t, me));
        }
        if (key.equals("tag_find_tags")) {
            String kw = StubStore.lower(r.param("keyword")).replace("#", "").trim();
            List<Tag> found = new ArrayList<Tag>();
            for (Tag t : trendingTagsAll()) {
                if (!kw.isEmpty() && StubStore.lower(t.name).contains(kw)) {
                    found.add(t);
                }
            }
            int size = Math.max(1, r.intParam("plimit", 20));
            // pages count from 0, as the search screen asks for them
            int no = Math.max(0, r.intParam("pageNo", 0));
            List<Object> out = new ArrayList<Object>();
            for (int i = no * size; i < found.size() && i < (no + 1) * size; i++) {
                out.add(s.tagDto(found.get(i), me));
            }
            return StubServer.ok(out);
        }
        if (key.equals("find_all_tags")) {
            List<TrackTag> list = new ArrayList<TrackTag>(s.trackTags.values());
            Collections.sort(list, new Comparator<TrackTag>() {
                @Override
                public int compare(TrackTag a, TrackTag b) {
                    return Integer.compare(a.sequence, b.sequence);
                }
            });
            return StubServer.ok(page(r, list, new Mapper<TrackTag>() {
                @Override
                public Object map(TrackTag t) {
                    return s.trackTagVo(t);
                }
            }));
        }
        if (key.equals("find_tracks_by_tag")) {
            long tagId = r.longParam("tagId", -1);
            List<Track> list = new ArrayList<Track>();
            for (Track t : tracksByUse()) {
                if (t.tagIds.contains(tagId)) {
                    list.add(t);
                }
            }
            return StubServer.ok(page(r, list, trackVoOf()));
        }
        if (key.equals("find_track_by_source_and_foreignId")) {
            String foreignId = r.param("foreignId");
            String source = r.param("source");
            for (Track t : s.tracks.values()) {
                if (t.foreignId.equals(foreignId) && (source == null || source.equals(t.source))) {
                    return StubServer.ok(s.trackVo(t));
                }
            }
            throw new ApiError("11031", "Sound not found.");
        }
        if (key.equals("track_artist_blacklist")) {
            return StubServer.ok(new ArrayList<String>());
        }
        if (key.equals("recent_show_list")) {
            return StubServer.ok(pageOf(new ArrayList<Object>(), false, null, null));
        }
        if (key.equals("track_leader_switch")) {
            Map<String, Object> sw = new LinkedHashMap<String, Object>();
            sw.put("hasGlobal", !s.tracks.isEmpty());
            sw.put("hasLocal", false);
            sw.put("localName", null);
            return StubServer.ok(sw);
        }
        if (key.startsWith("track_leader_")) {
            List<Track> list = new ArrayList<Track>();
            for (Track t : tracksByUse()) {
                if (s.musicalCountWithTrack(t) > 0) {
                    list.add(t);
                }
            }
            return StubServer.ok(page(r, list, new Mapper<Track>() {
                @Override
                public Object map(Track t) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("trackVo", s.trackVo(t));
                    m.put("score", s.musicalCountWithTrack(t));
                    Musical best = null;
                    for (Musical mu : s.musicals.values()) {
                        if (mu.status == 2 && mu.trackId == t.id && (best == null || mu.likes.size() > best.likes.size())) {
                            best = mu;
                        }
                    }
                    User champion = best == null ? null : s.users.get(best.authorId);
                    m.put("championHandle", champion == null ? null : champion.handle);
                    m.put("championName", champion == null ? null : champion.nickName);
                    return m;
                }
            }));
        }
        if (key.equals("category_leader_switch")) {
            long categoryId = r.longParam("category_list", -1);
            Map<String, Object> sw = new LinkedHashMap<String, Object>();
            boolean any = !categoryLeaders(categoryId).isEmpty();
            sw.put("hasGlobal", any);
            sw.put("hasLocal", false);
            sw.put("leaderKey", "category_leader_global");
            sw.put("url", navUrl("category_leader_global") + "&category_id=" + categoryId);
            sw.put("hasNext", false);
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> current = new LinkedHashMap<String, Object>();
            current.put("categoryId", categoryId);
            current.put("leaderKey", "category_leader_global");
            current.put("url", sw.get("url"));
            sw.put("current", current);
            list.add(current);
            sw.put("list", list);
            return StubServer.ok(sw);
        }
        if (key.startsWith("category_leader_")) {
            long categoryId = r.longParam("category_id", r.longParam("categoryId", -1));
            List<Object[]> leaders = key.endsWith("local") ? new ArrayList<Object[]>() : categoryLeaders(categoryId);
            return StubServer.ok(page(r, leaders, new Mapper<Object[]>() {
                @Override
                public Object map(Object[] e) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("userVo", s.userVo((User) e[0], me));
                    m.put("score", e[1]);
                    return m;
                }
            }));
        }
        throw new ApiError("11031", "No such key: " + key);
    }

    private List<Tag> trendingTagsAll() {
        List<Tag> list = new ArrayList<Tag>(s.tags.values());
        final Map<Long, Long> count = new HashMap<Long, Long>();
        for (Tag t : list) {
            count.put(t.id, s.musicalCountWithTag(t));
        }
        Collections.sort(list, new Comparator<Tag>() {
            @Override
            public int compare(Tag a, Tag b) {
                return Long.compare(count.get(b.id), count.get(a.id));
            }
        });
        return list;
    }

    /** GET /v2/search (library host): sounds whose title, artist or album holds the term. */
    private Object trackSearch(Req r) {
        String term = StubStore.lower(r.param("term")).trim();
        int offset = Math.max(0, r.intParam("offset", 0));
        List<Object> results = new ArrayList<Object>();
        int i = 0;
        for (Track t : tracksByUse()) {
            if (term.isEmpty() || !(StubStore.lower(t.title).contains(term) || StubStore.lower(t.artist).contains(term)
                    || StubStore.lower(t.album).contains(term))) {
                continue;
            }
            if (i++ < offset || results.size() >= 20) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            // the app reads trackId as the sound's foreign id, trackIdInMusically as the server's own id
            m.put("trackId", t.foreignId);
            m.put("trackIdInMusically", t.id);
            m.put("source", t.source);
            m.put("trackName", t.title);
            m.put("artistName", t.artist);
            m.put("collectionName", t.album);
            m.put("previewUrl", s.fileUrl(t.previewPath));
            results.add(m);
        }
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("resultCount", results.size());
        res.put("results", results);
        return res;
    }

    // ================================================================== live (lively ServerApi / NewServerApi)

    private static final Pattern LIVE_ID = Pattern.compile("/rest/lives/v[12]/lives/(\\d+)(/join|/leave|/comments|/end|/pause|/resume)?");
    private static final Pattern CHANNEL = Pattern.compile("/rest/lives/v1/channels/(my|\\d+)(/casts)?");
    private static final Pattern CAST_COMMENTS = Pattern.compile("/rest/lives/v1/casts/(\\d+)/comments");
    private static final Pattern CAST = Pattern.compile("/rest/lives/v1/casts/(\\d+)");
    private static final Pattern LIVE_CONTRIBUTORS = Pattern.compile("/rest/lives/v2/users/(\\d+)/contributors(/top)?");
    private static final Pattern LIVE_GIFT = Pattern.compile("/rest/lives/v2/gifts/live/(\\d+)");
    private static final Pattern LIVE_LIKES = Pattern.compile("/rest/lives/v1/likes/(\\d+)");
    private static final Pattern GUESTING_REQUEST = Pattern.compile("/rest/lives/v2/guesting/request/(\\d+)");
    private static final Pattern COIN_DROP_SEND = Pattern.compile("/rest/lives/v2/coindrops/live/(\\d+)");
    private static final Pattern COIN_DROP_PACKET = Pattern.compile("/rest/lives/v2/coindrops/(\\d+)/(grab|refund)");
    /** The coin drop on offer (CoinDropDTO): its product id, its price in coins, and the shares it is grabbed in. */
    static final long COIN_DROP_PRODUCT = 1L, COIN_DROP_PRICE = 10L, COIN_DROP_SHARES = 5L, COIN_DROP_MILLIS = 60000L;

    /** The topic of a live's room on the long connection (the app's AudienceActivity.topicOf). */
    static String liveTopic(long liveId) {
        return "live:" + liveId;
    }

    /** Publishes a room message of type t to every viewer of the live. */
    private static void publishToRoom(long liveId, long from, int t, JsonObject payload) {
        payload.addProperty("t", t);
        MessengerServer.publish(false, String.valueOf(from), liveTopic(liveId), payload);
    }
    /** The gift catalogue (ProductDTO): id, package name, price in coins. */
    static final Object[][] LIVE_GIFTS = {{1L, "panda", 1}, {2L, "bob_hub", 5}, {3L, "lovebang", 10},
            {4L, "rainbowpuke", 50}, {5L, "imveryrich", 100}};

    /** The live routes; null when the path is none of them. */
    private Object lives(String p, Req r) {
        if (p.equals("/rest/lives/v1/lives") && "POST".equals(r.method)) {
            // the broadcasting app starts a live of the session's user
            User me = s.requireMe(r);
            StubStore.Live l = new StubStore.Live();
            l.id = s.nextId();
            l.authorId = me.id;
            l.title = r.param("title");
            l.streamId = "st" + l.id;
            s.lives.put(l.id, l);
            return StubServer.ok(s.liveDto(l));
        }
        if (p.equals("/rest/lives/v1/users/me")) {
            return StubServer.ok(s.liveUser(s.requireMe(r)));
        }
        if (p.equals("/stream")) {
            // the stream service: play URLs of the live whose stream id is asked for
            for (StubStore.Live l : s.lives.values()) {
                if (l.status == 1 && (l.streamId.equals(r.param("id")) || l.streamId.equals(r.param("ticket")))) {
                    Map<String, Object> st = new LinkedHashMap<String, Object>();
                    st.put("id", l.streamId);
                    st.put("flvUrl", base + "/live/" + l.streamId + ".flv");
                    st.put("rtmpUrl", "rtmp" + base.substring(base.indexOf(':')) + "/live/" + l.streamId);
                    st.put("hlsUrl", base + "/live/" + l.streamId + ".m3u8");
                    return st;
                }
            }
            return new HashMap<String, Object>();
        }
        if (p.equals("/rest/lives/v2/users/latest_live_or_channel")) {
            long viewed = r.longParam("viewedId", -1);
            StubStore.Live latest = null;
            for (StubStore.Live l : s.lives.values()) {
                if (l.authorId == viewed && l.status == 1 && (latest == null || l.id > latest.id)) {
                    latest = l;
                }
            }
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            res.put("live", latest == null ? null : s.liveDto(latest));
            User viewedUser = s.users.get(viewed);
            res.put("channel", latest != null || viewedUser == null ? null : channelDto(viewedUser, castsOf(viewedUser)));
            return StubServer.ok(res);
        }
        if (p.equals("/rest/lives/v2/gifts")) {
            List<Object> products = new ArrayList<Object>();
            for (Object[] g : LIVE_GIFTS) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", g[0]);
                m.put("name", g[1]);
                m.put("price", g[2]);
                // the room shows types 0 (small) and 3 (big) as they arrive
                m.put("type", ((Integer) g[2]) >= 50 ? 3 : 0);
                m.put("packageName", g[1]);
                products.add(m);
            }
            return StubServer.ok(products);
        }
        if (p.equals("/rest/lives/v2/gifts/resources")) {
            // the gifts' art packages (GiftPackageDTO), at the version the app bundles
            List<Object> packages = new ArrayList<Object>();
            for (Object[] g : LIVE_GIFTS) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("packageName", g[1]);
                m.put("packageUrl", base + "/gift/" + g[1] + ".zip");
                m.put("version", "1.0");
                packages.add(m);
            }
            return StubServer.ok(packages);
        }
        Matcher tm = LIVE_CONTRIBUTORS.matcher(p);
        if (tm.matches()) {
            // BoardGiftsDTO list: who gave the user the most coins in gifts, most first
            List<Map.Entry<Long, Long>> entries = giversByCoins(Long.parseLong(tm.group(1)));
            List<Object> board = new ArrayList<Object>();
            for (Map.Entry<Long, Long> e : entries) {
                User u = s.users.get(e.getKey());
                if (u != null) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("user", s.liveUser(u));
                    m.put("value", e.getValue());
                    board.add(m);
                }
            }
            return StubServer.ok(board);
        }
        Matcher gm = LIVE_GIFT.matcher(p);
        if (gm.matches()) {
            User me = s.requireMe(r);
            long to = Long.parseLong(gm.group(1));
            if (!s.users.containsKey(to)) {
                throw new ApiError("11031", "User not found.");
            }
            JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
            long giftId = body.has("giftId") ? body.get("giftId").getAsLong() : -1;
            int count = body.has("count") ? body.get("count").getAsInt() : 1;
            Integer price = null;
            for (Object[] g : LIVE_GIFTS) {
                if (((Long) g[0]) == giftId) {
                    price = (Integer) g[2];
                }
            }
            if (price == null || count < 1) {
                throw new ApiError("20001", "No such gift.");
            }
            long cost = (long) price * count;
            long balance = s.coins.containsKey(me.id) ? s.coins.get(me.id) : 0L;
            if (balance < cost) {
                throw new ApiError("20002", "Not enough coins.");
            }
            s.coins.put(me.id, balance - cost);
            Map<Long, Long> given = s.gifts.get(to);
            if (given == null) {
                given = new LinkedHashMap<Long, Long>();
                s.gifts.put(to, given);
            }
            given.put(me.id, (given.containsKey(me.id) ? given.get(me.id) : 0L) + cost);
            for (StubStore.Live l : s.lives.values()) {
                if (l.authorId == to && l.status == 1) {
                    l.coins += cost;
                    JsonObject shown = new JsonObject();
                    shown.addProperty("gid", giftId);
                    shown.addProperty("h_uid", to);
                    shown.addProperty("g_uid", me.id);
                    shown.addProperty("g_hdl", me.handle);
                    publishToRoom(l.id, me.id, 3, shown);
                }
            }
            Map<String, Object> bal = new LinkedHashMap<String, Object>();
            bal.put("coins", balance - cost);
            return StubServer.ok(bal);
        }
        Matcher likem = LIVE_LIKES.matcher(p);
        if (likem.matches()) {
            s.requireMe(r);
            StubStore.Live l = s.lives.get(Long.parseLong(likem.group(1)));
            if (l == null) {
                throw new ApiError("30001", "This live does not exist.");
            }
            JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
            l.likes += body.has("count") ? Math.max(0, body.get("count").getAsLong()) : 1;
            return StubServer.ok(l.likes);
        }
        Matcher grm = GUESTING_REQUEST.matcher(p);
        if (grm.matches()) {
            // a viewer asks to co-host; the host's broadcasting app reads the requests with a GET
            User me = s.requireMe(r);
            StubStore.Live l = s.lives.get(Long.parseLong(grm.group(1)));
            if (l == null || l.status != 1) {
                throw new ApiError("30002", "This live has ended.");
            }
            if ("GET".equals(r.method)) {
                if (l.authorId != me.id) {
                    throw new ApiError("30006", "Only the host can see the requests.");
                }
                List<Object> asking = new ArrayList<Object>();
                for (Long id : l.guestRequests) {
                    asking.add(s.liveUser(s.users.get(id)));
                }
                return StubServer.ok(asking);
            }
            l.guestRequests.add(me.id);
            return StubServer.ok(true);
        }
        if (p.equals("/rest/lives/v2/coindrops")) {
            Map<String, Object> drop = new LinkedHashMap<String, Object>();
            drop.put("productId", COIN_DROP_PRODUCT);
            drop.put("price", COIN_DROP_PRICE);
            return StubServer.ok(Collections.singletonList(drop));
        }
        Matcher cdm = COIN_DROP_SEND.matcher(p);
        if (cdm.matches()) {
            User me = s.requireMe(r);
            StubStore.Live l = s.lives.get(Long.parseLong(cdm.group(1)));
            if (l == null || l.status != 1) {
                throw new ApiError("rp_not_found", "This live has ended.");
            }
            JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
            if (!body.has("productId") || body.get("productId").getAsLong() != COIN_DROP_PRODUCT) {
                throw new ApiError("rp_not_found", "No such coin drop.");
            }
            long balance = s.coins.containsKey(me.id) ? s.coins.get(me.id) : 0L;
            if (balance < COIN_DROP_PRICE) {
                throw new ApiError("rp_balance_insufficient", "Not enough coins.");
            }
            s.coins.put(me.id, balance - COIN_DROP_PRICE);
            StubStore.CoinDrop drop = new StubStore.CoinDrop();
            drop.id = s.nextId();
            drop.senderId = me.id;
            drop.endsAt = System.currentTimeMillis() + COIN_DROP_MILLIS;
            drop.left = COIN_DROP_PRICE;
            drop.share = COIN_DROP_PRICE / COIN_DROP_SHARES;
            s.coinDrops.put(drop.id, drop);
            JsonObject shown = new JsonObject();
            shown.addProperty("pid", drop.id);
            shown.addProperty("hdl", me.handle);
            publishToRoom(l.id, me.id, 4, shown);
            Map<String, Object> sent = new LinkedHashMap<String, Object>();
            sent.put("balance", balance - COIN_DROP_PRICE);
            sent.put("packetId", drop.id);
            return StubServer.ok(sent);
        }
        Matcher cpm = COIN_DROP_PACKET.matcher(p);
        if (cpm.matches()) {
            User me = s.requireMe(r);
            StubStore.CoinDrop drop = s.coinDrops.get(Long.parseLong(cpm.group(1)));
            if (drop == null) {
                throw new ApiError("rp_not_found", "No such coin drop.");
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            synchronized (drop) {
                boolean over = System.currentTimeMillis() > drop.endsAt;
                if ("grab".equals(cpm.group(2))) {
                    // one share a user while the drop lasts and coins are left; the sender may grab too
                    long amount = !over && drop.grabbers.add(me.id) ? Math.min(drop.share, drop.left) : 0L;
                    drop.left -= amount;
                    s.coins.put(me.id, (s.coins.containsKey(me.id) ? s.coins.get(me.id) : 0L) + amount);
                    out.put("coinDropId", drop.id);
                    out.put("amount", amount);
                } else {
                    if (drop.senderId != me.id) {
                        throw new ApiError("rp_not_found", "No such coin drop.");
                    }
                    // what nobody grabbed goes back to the sender once the drop is over
                    long refund = over ? drop.left : 0L;
                    drop.left -= refund;
                    s.coins.put(me.id, (s.coins.containsKey(me.id) ? s.coins.get(me.id) : 0L) + refund);
                    out.put("grabCount", drop.grabbers.size());
                    out.put("refundAmount", refund);
                }
            }
            return StubServer.ok(out);
        }
        if (p.equals("/stand-in/coins") && "POST".equals(r.method)) {
            // the tests' own seed of a balance (buying coins stays unpaid): no call of the app comes here
            User me = s.requireMe(r);
            long add = r.longParam("coins", 0);
            s.coins.put(me.id, (s.coins.containsKey(me.id) ? s.coins.get(me.id) : 0L) + add);
            return StubServer.ok(s.coins.get(me.id));
        }
        Matcher cm = CHANNEL.matcher(p);
        if (cm.matches()) {
            // a user's channel (its id is the user id) holds the casts of the lives that user ended
            User author = "my".equals(cm.group(1)) ? s.requireMe(r) : s.users.get(Long.parseLong(cm.group(1)));
            if (author == null) {
                throw new ApiError("30004", "This channel does not exist.");
            }
            List<Object> casts = castsOf(author);
            if (cm.group(2) != null) {
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("casts", casts);
                page.put("castCount", (long) casts.size());
                page.put("hasMore", false);
                return StubServer.ok(page);
            }
            return StubServer.ok(channelDto(author, casts));
        }
        if (p.equals("/rest/lives/v1/casts/comments") && "POST".equals(r.method)) {
            // a comment on a cast, at its time (ms) into the cast's video
            User me = s.requireMe(r);
            JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
            StubStore.Live l = body.has("castId") ? s.lives.get(body.get("castId").getAsLong()) : null;
            String text = body.has("commentText") ? body.get("commentText").getAsString() : "";
            if (l == null || l.status != 2) {
                throw new ApiError("30005", "This cast does not exist.");
            }
            if (text.trim().isEmpty()) {
                throw new ApiError("30003", "Empty comment.");
            }
            l.comments.add(new Object[]{me.id, text, body.has("liveTime") ? body.get("liveTime").getAsInt() : 0});
            return StubServer.ok(castComment(l, l.comments.size()));
        }
        Matcher castm = CAST.matcher(p);
        if (castm.matches() && "DELETE".equals(r.method)) {
            // the author deletes a cast of their channel
            User me = s.requireMe(r);
            StubStore.Live l = s.lives.get(Long.parseLong(castm.group(1)));
            if (l == null || l.status != 2) {
                throw new ApiError("30005", "This cast does not exist.");
            }
            if (l.authorId != me.id) {
                throw new ApiError("30006", "Only the author can delete the cast.");
            }
            s.lives.remove(l.id);
            return StubServer.ok(true);
        }
        Matcher ccm = CAST_COMMENTS.matcher(p);
        if (ccm.matches()) {
            StubStore.Live l = s.lives.get(Long.parseLong(ccm.group(1)));
            if (l == null) {
                throw new ApiError("30005", "This cast does not exist.");
            }
            List<Object> out = new ArrayList<Object>();
            for (int i = 1; i <= l.comments.size(); i++) {
                out.add(castComment(l, i));
            }
            return StubServer.ok(out);
        }
        Matcher lm = LIVE_ID.matcher(p);
        if (!lm.matches()) {
            return null;
        }
        StubStore.Live l = s.lives.get(Long.parseLong(lm.group(1)));
        if (l == null) {
            throw new ApiError("30001", "This live does not exist.");
        }
        String action = lm.group(2);
        if (action == null) {
            return StubServer.ok(s.liveDto(l));
        }
        User me = s.requireMe(r);
        if (action.equals("/join")) {
            if (l.status != 1) {
                throw new ApiError("30002", "This live has ended.");
            }
            l.viewers.add(me.id);
            l.everJoined.add(me.id);
            return StubServer.ok(s.liveDto(l));
        }
        if (action.equals("/end")) {
            // the broadcasting app ends the live: it stays in the host's channel as a cast
            if (l.authorId != me.id) {
                throw new ApiError("30006", "Only the host can end the live.");
            }
            l.status = 2;
            l.viewers.clear();
            // the room hears the end with the live's counts (the app's UserCounts: viewers, likes, coins)
            JsonObject counts = new JsonObject();
            counts.addProperty("un", (long) l.everJoined.size());
            counts.addProperty("ln", l.likes);
            counts.addProperty("gn", l.coins);
            publishToRoom(l.id, me.id, 7, counts);
            return StubServer.ok(s.liveDto(l));
        }
        if (action.equals("/pause") || action.equals("/resume")) {
            // the broadcasting app's host leaves the live for a while and comes back; the room hears each
            if (l.authorId != me.id) {
                throw new ApiError("30006", "Only the host can pause the live.");
            }
            l.paused = action.equals("/pause");
            publishToRoom(l.id, me.id, l.paused ? 10012 : 10013, new JsonObject());
            return StubServer.ok(s.liveDto(l));
        }
        if (action.equals("/leave")) {
            l.viewers.remove(me.id);
            return StubServer.ok(true);
        }
        JsonObject body = r.json() == null ? new JsonObject() : r.json().getAsJsonObject();
        String text = body.has("text") ? body.get("text").getAsString() : r.param("text");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError("30003", "Empty comment.");
        }
        l.comments.add(new Object[]{me.id, text});
        JsonObject said = new JsonObject();
        said.addProperty("text", text);
        said.addProperty("hdl", me.handle);
        publishToRoom(l.id, me.id, 1, said);
        return StubServer.ok((long) l.comments.size());
    }

    /** The casts of a user's channel: the lives that user ended, oldest first. */
    private List<Object> castsOf(User author) {
        List<Object> casts = new ArrayList<Object>();
        for (StubStore.Live l : s.lives.values()) {
            if (l.authorId == author.id && l.status == 2) {
                casts.add(s.castDto(l));
            }
        }
        return casts;
    }

    /** A user's channel (lively ChannelDTO; its id is the user id); it has ended while it holds no cast. */
    private Map<String, Object> channelDto(User author, List<Object> casts) {
        Map<String, Object> ch = new LinkedHashMap<String, Object>();
        ch.put("channelId", author.id);
        ch.put("title", author.nickName);
        ch.put("author", s.liveUser(author));
        ch.put("first", casts.isEmpty() ? null : casts.get(0));
        ch.put("last", casts.isEmpty() ? null : casts.get(casts.size() - 1));
        ch.put("castCount", (long) casts.size());
        ch.put("ended", casts.isEmpty());
        ch.put("type", 1);
        return ch;
    }

    /** The n-th comment (from 1) of a cast (lively CastCommentDTO). */
    private Map<String, Object> castComment(StubStore.Live l, int n) {
        Object[] c = l.comments.get(n - 1);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", l.id * 1000 + n);
        m.put("castId", l.id);
        m.put("commentText", c[1]);
        m.put("liveTime", c.length > 2 ? c[2] : 0);
        User u = s.users.get((Long) c[0]);
        m.put("author", u == null ? null : s.liveUser(u));
        return m;
    }

    /** Who gave the user gifts, with the coins each gave, most first. */
    private List<Map.Entry<Long, Long>> giversByCoins(long userId) {
        Map<Long, Long> given = s.gifts.get(userId);
        List<Map.Entry<Long, Long>> entries = new ArrayList<Map.Entry<Long, Long>>();
        if (given != null) {
            entries.addAll(given.entrySet());
        }
        Collections.sort(entries, new Comparator<Map.Entry<Long, Long>>() {
            @Override
            public int compare(Map.Entry<Long, Long> a, Map.Entry<Long, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        return entries;
    }

    /** BoardGiftsBean list (gift_list) or TopBoardGiftsBean list (gift_top) from the gifts held. */
    private Object giftBoard(long userId, boolean top) {
        List<Map.Entry<Long, Long>> entries = giversByCoins(userId);
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<Long, Long> e : entries) {
            User u = s.users.get(e.getKey());
            if (u == null || (top && out.size() >= 3)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            if (top) {
                m.put("icon", s.userBasic(u, null).get("icon"));
            } else {
                m.put("user", s.userBasic(u, null));
            }
            m.put("value", e.getValue());
            out.add(m);
        }
        return out;
    }

    // ================================================================== pages

    interface Mapper<T> {
        Object map(T t);
    }

    private Mapper<User> userVoOf(final User me) {
        return new Mapper<User>() {
            @Override
            public Object map(User u) {
                return s.userVo(u, me);
            }
        };
    }

    private Mapper<User> userDetailOf(final User me) {
        return new Mapper<User>() {
            @Override
            public Object map(User u) {
                return s.userDetail(u, me);
            }
        };
    }

    private Mapper<Musical> musicalVoOf(final User me) {
        return new Mapper<Musical>() {
            @Override
            public Object map(Musical m) {
                return s.musicalVo(m, me);
            }
        };
    }

    private Mapper<Track> trackVoOf() {
        return new Mapper<Track>() {
            @Override
            public Object map(Track t) {
                return s.trackVo(t);
            }
        };
    }

    /**
     * PageBean / DiscoverPageBean: {list, hasNext, next{url}, current{url}, previous{url}, total}.
     * Paging by the "cursor" offset and "limit" parameters; the next URL repeats the request's
     * own query with the next cursor.
     */
    private <T> Map<String, Object> page(Req r, List<T> all, Mapper<T> mapper) {
        int cursor = Math.max(0, r.intParam("cursor", 0));
        int limit = r.intParam("limit", 20);
        if (limit <= 0) {
            limit = 20;
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = cursor; i < all.size() && i < cursor + limit; i++) {
            list.add(mapper.map(all.get(i)));
        }
        boolean hasNext = cursor + limit < all.size();
        Map<String, Object> page = pageOf(list, hasNext, hasNext ? urlWithCursor(r, cursor + limit) : null,
                urlWithCursor(r, cursor));
        page.put("total", all.size());
        if (cursor > 0) {
            Map<String, Object> prev = new LinkedHashMap<String, Object>();
            prev.put("url", urlWithCursor(r, Math.max(0, cursor - limit)));
            page.put("previous", prev);
        }
        return page;
    }

    private static Map<String, Object> pageOf(List<Object> list, boolean hasNext, String next, String current) {
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("list", list);
        page.put("hasNext", hasNext);
        if (next != null) {
            Map<String, Object> n = new LinkedHashMap<String, Object>();
            n.put("url", next);
            page.put("next", n);
        }
        if (current != null) {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("url", current);
            page.put("current", c);
        }
        return page;
    }

    private static String urlWithCursor(Req r, int cursor) {
        StringBuilder sb = new StringBuilder(r.path).append('?');
        boolean first = true;
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            if (e.getKey().equals("cursor")) {
                continue;
            }
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        if (!first) {
            sb.append('&');
        }
        return sb.append("cursor=").append(cursor).toString();
    }

    private static String enc(String v) {
        try {
            return java.net.URLEncoder.encode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }
}
