// Stand-in for the app's API server: the state it holds (in memory) and the JSON views of it in
// the shapes the app's DTOs read (UserVo / UserDetailVO / UserProfileVO, UserBasicDTO,
// MusicalVO, TrackVo, TagDTO, CategoryTagBean, CommentDTO, notification beans, page beans).
package stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class StubStore {

    static final String SESSION_COOKIE = "SLIDER_SHOW_COOKIE";

    final String base;
    final AtomicLong ids = new AtomicLong(1000);

    final Map<Long, User> users = new ConcurrentHashMap<Long, User>();
    final Map<String, Long> sessions = new ConcurrentHashMap<String, Long>();
    final Map<Long, Musical> musicals = new ConcurrentHashMap<Long, Musical>();
    final Map<Long, Comment> comments = new ConcurrentHashMap<Long, Comment>();
    final Map<Long, Tag> tags = new ConcurrentHashMap<Long, Tag>();
    final Map<Long, Category> categories = new ConcurrentHashMap<Long, Category>();
    final Map<Long, Track> tracks = new ConcurrentHashMap<Long, Track>();
    final Map<Long, TrackTag> trackTags = new ConcurrentHashMap<Long, TrackTag>();
    final Map<Long, Banner> banners = new ConcurrentHashMap<Long, Banner>();
    final Map<Long, Notification> notifications = new ConcurrentHashMap<Long, Notification>();
    final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    final List<Map<String, Object>> openAds = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** switches of the navigation config (configs of /rest/discover/navigate/config[/nonlogin]): key -> value;
     *  the stand-in's own settings of every switch that the app reads */
    final Map<String, String> configSwitches = new ConcurrentHashMap<String, String>();
    {
        String[] settings = {
                "enable-nonlogin-browsing", "true", "disable-age-gate", "false", "onboarding-ui-type", "default",
                // the player's view count and similar videos
                "show-musical-loop-count", "true", "ui-similar-musical-enabled", "true", "user_may_like_time", "0",
                // the Inbox's chat, group chats and video calls
                "directly-inbox-config", "true", "enable-group-chatting", "true",
                "single-video-call", "true", "group-video-call", "true",
                // seconds between the chat's checks for new messages
                "chatting-poll-interval", "3",
                // the rest as the app has them when unset (streaming, face masks and Weibo have no stand-in part)
                "enable-streaming-video-play", "false", "ui-facemask-enable", "false", "enable-find-weibo-friends", "false",
                "enable_periodic_net_diag", "false", "enable-dynamic-host-switch", "false",
                "config-extended-dns-enable", "false", "enable_request_back_duration", "false",
                "upload-private-musical", "false", "use-new-find-friend", "false",
                "show-main-page-find-friends-button", "true", "second-feeds-tab-switch", "",
                "ui-feature-tab-refresh-interval", "0", "full_foryou_insert_interval", "1",
                "migrated_show_followtab_following_limit", "8"};
        for (int i = 0; i < settings.length; i += 2) {
            configSwitches.put(settings[i], settings[i + 1]);
        }
    }
    /** the server config (ServerConfigBean of /rest/discover/config/static/single/1): key -> value; its own settings */
    final Map<String, String> serverConfig = new ConcurrentHashMap<String, String>();
    {
        String[] settings = {
                // the onboarding steps after a sign-up: contacts, Facebook friends, suggested people
                "show_first_login_flow", "true", "show_first_login_follow_contact_users", "true",
                "show_first_login_fb_friends", "true", "show_first_login_follow_feature_users", "true",
                "show_discover_people_4_new_user", "true", "show_discover_people_4_old_user", "true",
                "ui_show_email_register_username", "true", "enable_group_chat_service", "true",
                // parties: every user may create one from the preview (1)
                "ui-party-create-enabled", "1",
                // the rest as the app has them when unset
                "af_event_like", "false", "af_event_follow", "false", "popular_display_enabled", "false",
                "show_category_trending", "false", "bangbang", "false", "android_player_type", "0",
                "highQuaMusDownloadSpeed", "400", "lowQuaMusDownloadSpeed", "200"};
        for (int i = 0; i < settings.length; i += 2) {
            serverConfig.put(settings[i], settings[i + 1]);
        }
    }
    /** phone number -> SMS code sent to it */
    final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** verification token -> phone number it proves */
    final Map<String, String> phoneTokens = new ConcurrentHashMap<String, String>();
    /** device token -> user id (0 before login) */
    final Map<String, Long> devices = new ConcurrentHashMap<String, Long>();
    /** live gifts per receiver: sender id -> coins (gifts come with live, later) */
    final Map<Long, Map<Long, Long>> gifts = new ConcurrentHashMap<Long, Map<Long, Long>>();
    /** lives by id, started from the broadcasting app (the host's own session) */
    final Map<Long, Live> lives = new ConcurrentHashMap<Long, Live>();
    /** live coin balance per user id (none until coins are bought) */
    final Map<Long, Long> coins = new ConcurrentHashMap<Long, Long>();
    /** chat (IM) sessions by session id: "small:large" user ids for 1:1, the group id for groups */
    final Map<String, ImSession> imSessions = new ConcurrentHashMap<String, ImSession>();
    /** chat messages in send order; a message's id is its cursor */
    final List<ImMessage> imMessages = Collections.synchronizedList(new ArrayList<ImMessage>());
    /** parties (group video events) by id */
    final Map<Long, Party> parties = new ConcurrentHashMap<Long, Party>();

    static class Party {
        long id;
        long userId;
        String title;
        String desc;
        String icon;
        long trackId;
        boolean fixTrack;
        long trackStartTime;
        long musicalDuration;
        /** the creator's musical that opened the party, once posted */
        Long musicalId;
        final List<Long> invitees = Collections.synchronizedList(new ArrayList<Long>());
        /** musicals of the party that its host promoted (featured in the party) */
        final Set<Long> featured = Collections.synchronizedSet(new LinkedHashSet<Long>());
        long insertTime = System.currentTimeMillis();
    }

    /** PartyBean */
    Map<String, Object> partyBean(Party p) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        User creator = users.get(p.userId);
        m.put("partyId", p.id);
        m.put("userId", p.userId);
        m.put("userName", creator == null ? null : creator.handle);
        m.put("trackId", p.trackId);
        m.put("musicalId", p.musicalId);
        m.put("partyTitle", p.title);
        m.put("partyDesc", p.desc);
        m.put("trackStartTime", p.trackStartTime);
        m.put("musicalDuration", p.musicalDuration);
        m.put("partyIcon", p.icon);
        m.put("status", 1);
        m.put("insertTime", p.insertTime);
        m.put("updateTime", p.insertTime);
        m.put("invitees", new ArrayList<Long>(p.invitees));
        m.put("fixTrack", p.fixTrack);
        return m;
    }

    /** video calls by vsId, started from a chat session */
    final Map<Long, VideoCall> videoCalls = new ConcurrentHashMap<Long, VideoCall>();

    static class VideoCall {
        long vsId;
        /** the chat session the call belongs to */
        String sessionId;
        long inviteBy;
        /** CallType: 1 single video, 2 group video, 3 single audio, 4 group audio */
        int type;
        /** members in the call, and members invited who have not joined yet */
        final List<Long> connected = Collections.synchronizedList(new ArrayList<Long>());
        final List<Long> unconnected = Collections.synchronizedList(new ArrayList<Long>());
        boolean ended;
        /** member id -> time of the member's last heartbeat */
        final Map<Long, Long> heartbeats = new ConcurrentHashMap<Long, Long>();
    }

    static class ImSession {
        String id;
        /** 1 single, 2 group */
        int type;
        String name;
        String icon;
        String notice;
        long ownerId;
        final List<Long> members = Collections.synchronizedList(new ArrayList<Long>());
        /** member id -> the token that member sends with */
        final Map<Long, String> tokens = new ConcurrentHashMap<Long, String>();
        /** members who muted the session */
        final Set<Long> muted = Collections.synchronizedSet(new LinkedHashSet<Long>());
        final Map<Long, String> nicknames = new ConcurrentHashMap<Long, String>();
        long insertTime = System.currentTimeMillis();
    }

    static class ImMessage {
        long id;
        String sessionId;
        long senderId;
        /** the message JSON as the app sent it (uuid, type, content, ext, files) */
        String body;
        long time = System.currentTimeMillis();
        /** a pass-through (t 10099) that the app acts on and shows no row for; it goes to the other members */
        boolean passThrough;
        /** the members a pass-through of the server's own goes to, whoever the session holds now; null for a sent one */
        List<Long> to;
    }

    /** The session of two users, made on first ask. */
    ImSession singleSession(long a, long b) {
        String id = Math.min(a, b) + ":" + Math.max(a, b);
        ImSession session = imSessions.get(id);
        if (session == null) {
            session = new ImSession();
            session.id = id;
            session.type = 1;
            session.members.add(a);
            session.members.add(b);
            imSessions.put(id, session);
        }
        return session;
    }

    /** A member's token for the session, made on first ask. */
    String imToken(ImSession session, long userId) {
        String token = session.tokens.get(userId);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            session.tokens.put(userId, token);
        }
        return token;
    }

    /** The chat user (directly logicmodel User) of an account. */
    Map<String, Object> imUser(User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userId", u.id);
        m.put("nickName", u.nickName);
        m.put("handle", u.handle);
        // an account without its own picture shows the server's default one
        m.put("icon", u.icon != null ? fileUrlOrSelf(u.icon) : fileUrl("icons/default_user_icon.png"));
        return m;
    }

    StubStore(String base) {
        this.base = base;
        seed();
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    String fileUrl(String path) {
        return path == null ? null : base + "/files/" + path;
    }

    // ---------------------------------------------------------------- entities

    static class User {
        long id;
        String handle;
        String nickName;
        String email;
        String phone;
        String passwordHash;
        String birthday;
        String icon;
        String desc;
        String gender;
        String instagram;
        String youtubeChannelId;
        String youtubeChannelTitle;
        String googleAccount;
        String videoIconUri;
        String countryCode;
        String languageCode;
        String timeZone;
        String securityEmail;
        boolean secret;
        boolean hideLocation;
        boolean duet = true;
        boolean privateChat;
        boolean featured;
        int source;
        long insertTime = System.currentTimeMillis();
        long updateTime = insertTime;
        long handleModified;
        final Set<Long> following = Collections.synchronizedSet(new LinkedHashSet<Long>());
        final Set<Long> followers = Collections.synchronizedSet(new LinkedHashSet<Long>());
        final Set<Long> blocking = Collections.synchronizedSet(new LinkedHashSet<Long>());
        final Set<Long> bff = Collections.synchronizedSet(new LinkedHashSet<Long>());
        final Set<Long> watching = Collections.synchronizedSet(new LinkedHashSet<Long>());
        /** users who asked to follow this private account */
        final Set<Long> requestsIn = Collections.synchronizedSet(new LinkedHashSet<Long>());
        final Set<Long> ignoredUsers = Collections.synchronizedSet(new LinkedHashSet<Long>());
        final Set<Long> seeFewer = Collections.synchronizedSet(new LinkedHashSet<Long>());
        final Map<String, Integer> notifySettings = new ConcurrentHashMap<String, Integer>();
        /** viewer id -> last time they opened this profile */
        final Map<Long, Long> profileViewers = new ConcurrentHashMap<Long, Long>();
        long profileViewersChecked;
    }

    static class Musical {
        long id;
        long authorId;
        String caption;
        final List<String> tags = new ArrayList<String>();
        final List<Long> mentions = new ArrayList<Long>();
        long categoryId;
        long trackId;
        String videoPath;
        String coverPath;
        String webpPath;
        /** 0 created, waiting for its files; 2 published; -1 deleted */
        int status;
        long insertTime = System.currentTimeMillis();
        int width = 540;
        int height = 960;
        Long remixFrom;
        Long questionId;
        Long partyId;
        boolean featured;
        final Set<Long> likes = Collections.synchronizedSet(new LinkedHashSet<Long>());
        /** viewer id -> loops watched */
        final Map<Long, Integer> viewers = new ConcurrentHashMap<Long, Integer>();
        long loopNum;
        long shareNum;
        final Map<String, Object> ext = new LinkedHashMap<String, Object>();
    }

    static class Comment {
        long id;
        long musicalId;
        long authorId;
        String text;
        int commentType;
        Long replyTo;
        boolean featured;
        long insertTime = System.currentTimeMillis();
        final Set<Long> likes = Collections.synchronizedSet(new LinkedHashSet<Long>());
    }

    static class Tag {
        long id;
        String name;
        String desc;
        long contributorId;
        long insertTime = System.currentTimeMillis();
    }

    static class Category {
        long id;
        String name;
        String displayName;
        String color;
        int idx;
    }

    static class Track {
        long id;
        String title;
        String artist;
        String album;
        String foreignId;
        String source;
        String previewPath;
        long ownerId;
        final List<Long> tagIds = new ArrayList<Long>();
        long insertTime = System.currentTimeMillis();
    }

    static class TrackTag {
        long id;
        String name;
        String displayName;
        int sequence;
    }

    static class Banner {
        long id;
        String tag;
        long musicalId;
        int type;
        int position;
        String imagePath;
    }

    static class Notification {
        long id;
        long toId;
        long byId;
        int type;
        long refId;
        String message;
        String channel;
        long time = System.currentTimeMillis();
        boolean checked;
    }

    // ---------------------------------------------------------------- data it starts with

    private void seed() {
        String[][] cats = {{"comedy", "Comedy", "#FFB300"}, {"dance", "Dance", "#E91E63"},
                {"lipsync", "Lip-sync", "#3F51B5"}, {"talent", "Talent", "#009688"}};
        int i = 0;
        for (String[] c : cats) {
            Category cat = new Category();
            cat.id = nextId();
            cat.name = c[0];
            cat.displayName = c[1];
            cat.color = c[2];
            cat.idx = i++;
            categories.put(cat.id, cat);
            tagNamed(c[0], 0);
        }
        String[][] soundTags = {{"pop", "Pop"}, {"hiphop", "Hip-hop"}, {"movie", "Movie lines"}};
        List<Long> tagIds = new ArrayList<Long>();
        i = 0;
        for (String[] t : soundTags) {
            TrackTag tt = new TrackTag();
            tt.id = nextId();
            tt.name = t[0];
            tt.displayName = t[1];
            tt.sequence = i++;
            trackTags.put(tt.id, tt);
            tagIds.add(tt.id);
        }
        String[][] sounds = {{"Summer Steps", "The Stand-ins", "Sunny Side"}, {"Night Drive", "Loop Theory", "Roads"},
                {"Kick It", "MC Example", "Block Party"}, {"Count to Three", "Loop Theory", "Roads"},
                {"The Line", "Studio Cast", "Scenes"}, {"Encore", "Studio Cast", "Scenes"}};
        i = 0;
        for (String[] s : sounds) {
            Track t = new Track();
            t.id = nextId();
            t.title = s[0];
            t.artist = s[1];
            t.album = s[2];
            t.source = "musically";
            t.foreignId = String.valueOf(t.id);
            t.tagIds.add(tagIds.get(i / 2));
            // its preview: stored as an uploaded sound's is, a tone of its own pitch
            t.previewPath = "tracks/" + t.id + ".wav";
            files.put(t.previewPath, tone(220 * (2 + i++)));
            tracks.put(t.id, t);
        }
        for (String name : new String[]{"dance", "comedy"}) {
            Banner b = new Banner();
            b.id = nextId();
            b.tag = name;
            b.type = 1;
            b.position = banners.size();
            banners.put(b.id, b);
        }
        // the server's own account and its welcome clip, which an empty Following feed holds
        // (follow_default_musical_id of the server config)
        User team = new User();
        team.id = nextId();
        team.handle = "welcome_team";
        team.nickName = "Welcome";
        users.put(team.id, team);
        Musical welcome = new Musical();
        welcome.id = nextId();
        welcome.authorId = team.id;
        welcome.caption = "Follow people to see their videos here";
        welcome.status = 2;
        musicals.put(welcome.id, welcome);
        serverConfig.put("follow_default_musical_id", String.valueOf(welcome.id));
    }

    /** A WAV file (PCM, 16-bit mono, 8 kHz) of a 15 s sine tone. */
    private static byte[] tone(int hz) {
        int rate = 8000;
        int samples = rate * 15;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int n = 0; n < samples; n++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * n / rate)));
        }
        return wav.array();
    }

    static class Live {
        long id;
        long authorId;
        String title;
        /** 1 living, 2 ended */
        int status = 1;
        /** the host paused the broadcast for a while */
        boolean paused;
        String streamId;
        long likes;
        long coins;
        final Set<Long> viewers = new LinkedHashSet<Long>();
        final Set<Long> everJoined = new LinkedHashSet<Long>();
        /** comments in send order: user id, text (and, on a cast, its time in ms into the video) */
        final List<Object[]> comments = new ArrayList<Object[]>();
        /** viewers who asked the host to co-host, in asking order */
        final Set<Long> guestRequests = new LinkedHashSet<Long>();
    }

    /** coin drops by packet id */
    final Map<Long, CoinDrop> coinDrops = new ConcurrentHashMap<Long, CoinDrop>();

    /** A packet of coins a viewer dropped in a live: grabbed in shares, one a user, until it ends; then the rest is refunded. */
    static class CoinDrop {
        long id;
        long senderId;
        long endsAt;
        long share;
        long left;
        final Set<Long> grabbers = new LinkedHashSet<Long>();
    }

    /** The live user (lively UserProfileDTO) of an account. */
    Map<String, Object> liveUser(User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", u.id);
        m.put("handle", u.handle);
        m.put("nickName", u.nickName);
        m.put("icon", u.icon);
        m.put("fansNum", u.followers.size());
        m.put("followNum", u.following.size());
        m.put("coins", coins.containsKey(u.id) ? coins.get(u.id) : 0L);
        m.put("allowGift", true);
        m.put("featuredScope", u.featured ? 1 : 0);
        return m;
    }

    /** An ended live as a cast of its host's channel (lively Cast). */
    Map<String, Object> castDto(Live l) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("castId", l.id);
        m.put("authorId", l.authorId);
        m.put("channelId", l.authorId);
        m.put("type", 1);
        m.put("loopNum", (long) l.everJoined.size());
        m.put("videoUri", base + "/live/" + l.streamId + ".mp4");
        return m;
    }

    /** A live in the shape of the lively LiveDTO. */
    Map<String, Object> liveDto(Live l) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", l.id);
        m.put("title", l.title);
        m.put("liveType", "live");
        // the app's states: 1 on air, 2 paused by the host, 3 ended
        m.put("status", l.status == 2 ? 3 : l.paused ? 2 : 1);
        User author = users.get(l.authorId);
        m.put("user", author == null ? null : liveUser(author));
        m.put("streamProvider", "streamly");
        m.put("streamId", l.streamId);
        m.put("streamKey", "key-" + l.streamId);
        m.put("viewerCount", (long) l.everJoined.size());
        m.put("onlineCount", (long) l.viewers.size());
        m.put("likeCount", l.likes);
        m.put("coinCount", l.coins);
        return m;
    }

    // ---------------------------------------------------------------- lookups and rules

    User me(StubServer.Req req) {
        if (req.token == null) {
            return null;
        }
        Long id = sessions.get(req.token);
        return id == null ? null : users.get(id);
    }

    User requireMe(StubServer.Req req) {
        User u = me(req);
        if (u == null) {
            throw new StubServer.ApiError("55001", "Please log in first.");
        }
        return u;
    }

    String newSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    User userByLogin(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        boolean byHandle = n.startsWith("@");
        if (byHandle) {
            n = n.substring(1);
        }
        for (User u : users.values()) {
            if (!byHandle && u.email != null && u.email.equalsIgnoreCase(n)) {
                return u;
            }
            if (u.handle != null && u.handle.equalsIgnoreCase(n)) {
                return u;
            }
        }
        return null;
    }

    User userByHandle(String handle) {
        if (handle == null) {
            return null;
        }
        String h = handle.startsWith("@") ? handle.substring(1) : handle;
        for (User u : users.values()) {
            if (u.handle != null && u.handle.equalsIgnoreCase(h)) {
                return u;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    List<User> usersByPhone(String phone) {
        List<User> out = new ArrayList<User>();
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) {
                out.add(u);
            }
        }
        return out;
    }

    static String hash(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest(("mus-stand-in:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    User newUser(String handle) {
        User u = new User();
        u.id = nextId();
        String h = handle;
        if (h == null || h.trim().isEmpty() || userByHandle(h) != null) {
            h = "user" + u.id;
        }
        u.handle = h.trim();
        u.nickName = u.handle;
        users.put(u.id, u);
        return u;
    }

    Tag tagNamed(String name, long contributorId) {
        String n = name.startsWith("#") ? name.substring(1) : name;
        n = n.trim();
        for (Tag t : tags.values()) {
            if (t.name.equalsIgnoreCase(n)) {
                return t;
            }
        }
        Tag t = new Tag();
        t.id = nextId();
        t.name = n;
        t.contributorId = contributorId;
        tags.put(t.id, t);
        return t;
    }

    Tag tagByName(String name) {
        if (name == null) {
            return null;
        }
        String n = name.startsWith("#") ? name.substring(1) : name;
        for (Tag t : tags.values()) {
            if (t.name.equalsIgnoreCase(n.trim())) {
                return t;
            }
        }
        return null;
    }

    boolean visible(Musical m, User me) {
        if (m.status != 2) {
            return me != null && m.authorId == me.id && m.status >= 0;
        }
        User a = users.get(m.authorId);
        if (a == null) {
            return false;
        }
        if (me == null) {
            return !a.secret;
        }
        if (a.blocking.contains(me.id) || me.blocking.contains(a.id)) {
            return false;
        }
        return !a.secret || a.id == me.id || a.followers.contains(me.id);
    }

    List<Musical> visibleMusicals(User me) {
        List<Musical> out = new ArrayList<Musical>();
        for (Musical m : musicals.values()) {
            if (visible(m, me) && m.status == 2) {
                out.add(m);
            }
        }
        return out;
    }

    long commentCount(Musical m) {
        long n = 0;
        for (Comment c : comments.values()) {
            if (c.musicalId == m.id) {
                n++;
            }
        }
        return n;
    }

    /** The stand-in's own ranking: likes weigh 3, comments 2, shares 2, loops 1, fading by age in days. */
    double score(Musical m) {
        double raw = 3.0 * m.likes.size() + 2.0 * commentCount(m) + 2.0 * m.shareNum + m.loopNum + (m.featured ? 50 : 0);
        double days = (System.currentTimeMillis() - m.insertTime) / 86400000.0;
        return (raw + 1) / Math.pow(days + 2, 1.2);
    }

    long likesReceived(User u) {
        long n = 0;
        for (Musical m : musicals.values()) {
            if (m.authorId == u.id && m.status == 2) {
                n += m.likes.size();
            }
        }
        return n;
    }

    long musicalCount(User u) {
        long n = 0;
        for (Musical m : musicals.values()) {
            if (m.authorId == u.id && m.status == 2) {
                n++;
            }
        }
        return n;
    }

    long likedCount(User u) {
        long n = 0;
        for (Musical m : musicals.values()) {
            if (m.status == 2 && m.likes.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    long musicalCountWithTag(Tag t) {
        long n = 0;
        for (Musical m : musicals.values()) {
            if (m.status == 2 && hasTag(m, t.name)) {
                n++;
            }
        }
        return n;
    }

    static boolean hasTag(Musical m, String tag) {
        for (String t : m.tags) {
            if (t.equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }

    long musicalCountWithTrack(Track t) {
        long n = 0;
        for (Musical m : musicals.values()) {
            if (m.status == 2 && m.trackId == t.id) {
                n++;
            }
        }
        return n;
    }

    Notification notify(long toId, long byId, int type, long refId, String message) {
        if (toId == byId) {
            return null;
        }
        User to = users.get(toId);
        if (to == null || to.blocking.contains(byId)) {
            return null;
        }
        Notification n = new Notification();
        n.id = nextId();
        n.toId = toId;
        n.byId = byId;
        n.type = type;
        n.refId = refId;
        n.message = message;
        notifications.put(n.id, n);
        return n;
    }

    // ---------------------------------------------------------------- views (JSON shapes)

    static List<String> relationsFrom(User from, User to) {
        List<String> r = new ArrayList<String>();
        if (from == null || to == null) {
            return r;
        }
        if (from.following.contains(to.id)) {
            r.add("FRIENDSHIP");
        }
        if (to.requestsIn.contains(from.id)) {
            r.add("FRIENDSHIP_REQUEST");
        }
        if (from.watching.contains(to.id)) {
            r.add("WATCH");
        }
        if (from.bff.contains(to.id)) {
            r.add("BEST_FAN_FOREVER");
        }
        if (from.blocking.contains(to.id)) {
            r.add("BLOCK");
        }
        return r;
    }

    /** UserVo */
    Map<String, Object> userVo(User u, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userId", u.id);
        m.put("userIdStr", String.valueOf(u.id));
        m.put("userIdBid", "b" + u.id);
        m.put("emailVerified", u.email != null);
        m.put("nickName", u.nickName);
        m.put("realName", u.nickName);
        m.put("displayName", u.nickName);
        m.put("icon", u.icon != null ? fileUrlOrSelf(u.icon) : fileUrl("icons/default_user_icon.png"));
        m.put("isFeatured", u.featured);
        m.put("isPrivateAccount", u.secret);
        m.put("userDesc", u.desc);
        m.put("disabled", false);
        m.put("handle", u.handle);
        m.put("insertTime", u.insertTime);
        m.put("updateTime", u.updateTime);
        m.put("followed", me != null && me.following.contains(u.id));
        m.put("requested", me != null && u.requestsIn.contains(me.id));
        m.put("secret", u.secret);
        m.put("relationsFromMe", relationsFrom(me, u));
        m.put("relationsToMe", relationsFrom(u, me));
        return m;
    }

    /** UserDetailVO: UserVo with the counts and linked accounts. */
    Map<String, Object> userDetail(User u, User me) {
        Map<String, Object> m = userVo(u, me);
        m.put("introduction", u.desc);
        m.put("readNum", (long) u.profileViewers.size());
        m.put("followNum", (long) u.following.size());
        m.put("fansNum", (long) u.followers.size());
        m.put("commentsNum", 0L);
        m.put("musicalNum", musicalCount(u));
        m.put("musicalLikedNum", likesReceived(u));
        m.put("musicalReadNum", 0L);
        m.put("likesNum", likedCount(u));
        m.put("livelyHearts", 0L);
        m.put("instagramID", u.instagram);
        m.put("youtubeChannelId", u.youtubeChannelId);
        m.put("youtubeChannelTitle", u.youtubeChannelTitle);
        m.put("googleAccount", u.googleAccount);
        m.put("videoIconURI", fileUrlOrSelf(u.videoIconUri));
        m.put("privateMusicalNum", 0L);
        return m;
    }

    private String fileUrlOrSelf(String s) {
        return s;
    }

    /** UserProfileVO: the detail plus the account's own settings (for its owner). */
    Map<String, Object> userProfile(User u, User me) {
        Map<String, Object> m = userDetail(u, me);
        boolean own = me != null && me.id == u.id;
        m.put("email", own ? u.email : null);
        m.put("phone", own ? u.phone : null);
        m.put("admin", false);
        m.put("verified", false);
        m.put("timeZone", u.timeZone);
        m.put("languageCode", u.languageCode);
        m.put("countryCode", u.countryCode);
        m.put("gender", u.gender);
        m.put("handleModified", u.handleModified);
        m.put("reviewer", false);
        m.put("hideLocation", u.hideLocation);
        m.put("isPrivateChat", u.privateChat);
        // SettingActivity and SecurityEmailActivity read these; the security email routes bind at once (2 = verified)
        m.put("secureEmail", own ? u.securityEmail : null);
        m.put("secureEmailStatus", own && u.securityEmail != null ? 2 : 0);
        m.put("source", u.source);
        m.put("shareUri", base + "/user/" + u.handle);
        m.put("suspicious", false);
        m.put("policyVersion", 1);
        return m;
    }

    Map<String, Object> userSetting(User u) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("userId", u.id);
        s.put("secret", u.secret);
        s.put("duet", u.duet);
        s.put("hideLocation", u.hideLocation);
        s.put("privateChat", u.privateChat);
        s.put("policyVersion", 1);
        s.put("countryCode", u.countryCode);
        s.put("languageCode", u.languageCode);
        s.put("timeZone", u.timeZone);
        s.put("birthYear", u.birthday == null ? null : u.birthday.split("-")[0]);
        s.put("birthDay", u.birthday);
        return s;
    }

    /** UserBasicDTO / UserBasicBean (same field names). */
    Map<String, Object> userBasic(User u, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        boolean own = me != null && me.id == u.id;
        m.put("userId", u.id);
        m.put("userIdStr", String.valueOf(u.id));
        m.put("bid", "b" + u.id);
        m.put("nickName", u.nickName);
        m.put("realName", u.nickName);
        m.put("handle", u.handle);
        m.put("icon", u.icon != null ? fileUrlOrSelf(u.icon) : fileUrl("icons/default_user_icon.png"));
        m.put("email", own ? u.email : null);
        m.put("phone", own ? u.phone : null);
        m.put("gender", u.gender);
        m.put("introduction", u.desc);
        m.put("userDesc", u.desc);
        m.put("followNum", u.following.size());
        m.put("fansNum", u.followers.size());
        m.put("musicalNum", (int) musicalCount(u));
        m.put("likesNum", (int) likedCount(u));
        m.put("musicalLikedNum", (int) likesReceived(u));
        m.put("readNum", u.profileViewers.size());
        m.put("followed", me != null && me.following.contains(u.id));
        m.put("following", me != null && u.following.contains(me.id));
        m.put("blocked", me != null && me.blocking.contains(u.id));
        m.put("postNotify", me != null && me.watching.contains(u.id));
        m.put("verified", false);
        m.put("emailVerified", u.email != null);
        m.put("verifiedPhone", u.phone != null);
        m.put("instagramID", u.instagram);
        m.put("googleAccount", u.googleAccount);
        m.put("youtubeChannelId", u.youtubeChannelId);
        m.put("youtubeChannelTitle", u.youtubeChannelTitle);
        m.put("countryCode", u.countryCode);
        m.put("featuredScope", u.featured ? 1 : 0);
        m.put("insertTime", u.insertTime);
        m.put("updateTime", u.updateTime);
        m.put("handleModified", u.handleModified);
        m.put("registered", true);
        m.put("userSettingDTO", userSetting(u));
        return m;
    }

    /** TrackVo / TrackBean */
    Map<String, Object> trackVo(Track t) {
        if (t == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("trackId", t.id);
        m.put("foreignId", t.foreignId);
        m.put("source", t.source);
        m.put("previewUri", fileUrl(t.previewPath));
        Map<String, Object> artist = new LinkedHashMap<String, Object>();
        artist.put("artistId", t.id);
        artist.put("name", t.artist);
        artist.put("foreignId", t.foreignId);
        artist.put("source", t.source);
        m.put("author", artist);
        Map<String, Object> song = new LinkedHashMap<String, Object>();
        song.put("songId", t.id);
        song.put("title", t.title);
        song.put("foreignId", t.foreignId);
        song.put("source", t.source);
        m.put("song", song);
        Map<String, Object> album = new LinkedHashMap<String, Object>();
        album.put("albumId", t.id);
        album.put("title", t.album);
        album.put("foreignId", t.foreignId);
        album.put("source", t.source);
        m.put("album", album);
        m.put("musicalNum", (int) musicalCountWithTrack(t));
        m.put("sequence", 0);
        m.put("banned", 0);
        return m;
    }

    /** TrackTagVo */
    Map<String, Object> trackTagVo(TrackTag t) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("tagId", t.id);
        m.put("name", t.name);
        m.put("displayName", t.displayName);
        m.put("regionCode", 0);
        m.put("sequence", t.sequence);
        m.put("visible", true);
        m.put("appliedApp", 0);
        return m;
    }

    /** TagDTO */
    Map<String, Object> tagDto(Tag t, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("tagId", (int) t.id);
        m.put("tag", t.name);
        m.put("displayName", t.name);
        m.put("desc", t.desc);
        m.put("musicalNum", (int) musicalCountWithTag(t));
        m.put("inContest", false);
        m.put("inDuet", false);
        m.put("shareUri", base + "/tag/" + t.name);
        User c = users.get(t.contributorId);
        if (c != null) {
            m.put("contributedBy", c.id);
            m.put("contributor", userBasic(c, me));
        }
        Musical top = null;
        for (Musical mu : musicals.values()) {
            if (mu.status == 2 && hasTag(mu, t.name) && (top == null || mu.likes.size() > top.likes.size())) {
                top = mu;
            }
        }
        if (top != null) {
            m.put("officialMusicalId", top.id);
            m.put("imageUri", fileUrl(top.coverPath));
        }
        return m;
    }

    /** CategoryTagBean */
    Map<String, Object> categoryBean(Category c) {
        Tag t = tagNamed(c.name, 0);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("tagId", (int) t.id);
        m.put("tag", c.name);
        m.put("displayName", c.displayName);
        m.put("tagType", 1);
        Map<String, Object> ext = new LinkedHashMap<String, Object>();
        ext.put("categoryEnabled", true);
        ext.put("categoryId", (int) c.id);
        ext.put("categoryIdx", c.idx);
        ext.put("categoryName", c.name);
        // the app prefixes the '#' itself
        ext.put("color", c.color.startsWith("#") ? c.color.substring(1) : c.color);
        ext.put("displayName", c.displayName);
        ext.put("tagName", c.name);
        Map<String, Object> urls = new LinkedHashMap<String, Object>();
        for (String kind : new String[]{"musically_icon", "musically_icon_default", "musically_placeholder"}) {
            urls.put(kind, fileUrl("categories/" + c.name + "/" + kind + ".png"));
        }
        urls.put("musically_webp", fileUrl("categories/" + c.name + "/musically_webp.webp"));
        ext.put("resourceUrls", urls);
        m.put("categoryExt", ext);
        return m;
    }

    /** MusicalVO */
    Map<String, Object> musicalVo(Musical mu, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("musicalId", mu.id);
        m.put("musicalIdStr", String.valueOf(mu.id));
        m.put("bid", "m" + mu.id);
        User a = users.get(mu.authorId);
        m.put("author", a == null ? null : userVo(a, me));
        m.put("loopNum", mu.loopNum);
        m.put("likedNum", (long) mu.likes.size());
        m.put("liked", me != null && mu.likes.contains(me.id));
        m.put("commentNum", commentCount(mu));
        m.put("thumbnailUri", fileUrl(mu.coverPath));
        m.put("thumbnailOriginalUri", fileUrl(mu.coverPath));
        m.put("videoUri", fileUrl(mu.videoPath));
        m.put("lowQualityVideoUri", fileUrl(mu.videoPath));
        m.put("middleQualityVideoUri", fileUrl(mu.videoPath));
        m.put("previewUri", fileUrl(mu.webpPath));
        m.put("previewUrl", fileUrl(mu.webpPath));
        m.put("caption", mu.caption);
        // the caption line the feed and the player show (MusicallyVideoView)
        m.put("showTag", mu.caption);
        m.put("track", trackVo(tracks.get(mu.trackId)));
        m.put("width", mu.width);
        m.put("height", mu.height);
        m.put("orientation", 0);
        // 4: the answer to a question (the app opens such a video's question page)
        m.put("musicalType", mu.questionId != null && comments.containsKey(mu.questionId) ? 4 : 0);
        if (mu.partyId != null && parties.containsKey(mu.partyId)) {
            m.put("musicalType", 9);
            m.put("party", partyBean(parties.get(mu.partyId)));
            m.put("partyFeaturedFlag", parties.get(mu.partyId).featured.contains(mu.id));
        }
        m.put("status", mu.status);
        m.put("featured", mu.featured);
        m.put("completeViewNum", (long) mu.viewers.size());
        m.put("clientCreateTime", mu.insertTime);
        Category c = categories.get(mu.categoryId);
        if (c != null) {
            Tag t = tagNamed(c.name, 0);
            m.put("category", tagDto(t, me));
        }
        Comment q = mu.questionId == null ? null : comments.get(mu.questionId);
        if (q != null) {
            Map<String, Object> qb = new LinkedHashMap<String, Object>();
            User from = users.get(q.authorId);
            User to = users.get(musicals.containsKey(q.musicalId) ? musicals.get(q.musicalId).authorId : 0L);
            qb.put("questionId", q.id);
            qb.put("commentId", q.id);
            qb.put("fromId", q.authorId);
            qb.put("fromUserHandle", from == null ? null : from.handle);
            qb.put("toId", to == null ? null : to.id);
            qb.put("toUserHandle", to == null ? null : to.handle);
            qb.put("toUserIcon", to == null ? null : to.icon);
            qb.put("content", q.text);
            qb.put("status", 0);
            m.put("question", qb);
        }
        List<Map<String, Object>> likers = new ArrayList<Map<String, Object>>();
        synchronized (mu.likes) {
            for (Long id : mu.likes) {
                User u = users.get(id);
                if (u != null && likers.size() < 5) {
                    likers.add(userVo(u, me));
                }
            }
        }
        m.put("likedUserList", likers);
        return m;
    }

    /** CommentDTO */
    Map<String, Object> commentDto(Comment c, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("commentId", c.id);
        User a = users.get(c.authorId);
        m.put("commentBy", a == null ? null : userBasic(a, me));
        m.put("commentType", c.commentType);
        m.put("targetType", 1);
        m.put("targetId", c.musicalId);
        m.put("bid", "c" + c.id);
        m.put("commentText", c.text);
        m.put("liked", me != null && c.likes.contains(me.id));
        m.put("owned", me != null && c.authorId == me.id);
        m.put("likedNum", (long) c.likes.size());
        m.put("status", 0);
        m.put("insertTime", c.insertTime);
        m.put("updateTime", c.insertTime);
        m.put("featured", c.featured);
        m.put("replyTo", c.replyTo);
        return m;
    }

    /** NotifyBean of MusNotificationPageBean */
    Map<String, Object> notifyBean(Notification n, User me) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("notifyId", n.id);
        m.put("notifyType", n.type);
        m.put("subNotifyType", 0);
        Map<String, Object> to = new LinkedHashMap<String, Object>();
        to.put("userId", n.toId);
        m.put("notifyTo", to);
        User by = users.get(n.byId);
        if (by != null) {
            Map<String, Object> b = new LinkedHashMap<String, Object>();
            b.put("userId", by.id);
            b.put("bid", "b" + by.id);
            b.put("icon", by.icon);
            b.put("nickName", by.nickName);
            b.put("handle", by.handle);
            b.put("featuredScope", by.featured ? 1 : 0);
            b.put("followed", me != null && me.following.contains(by.id));
            b.put("following", me != null && by.following.contains(me.id));
            b.put("secret", by.secret);
            m.put("notifyBy", b);
        }
        m.put("refId", n.refId);
        Musical mu = musicals.get(n.refId);
        if (mu != null) {
            m.put("refBid", "m" + mu.id);
            m.put("refImgPath", fileUrl(mu.coverPath));
            // a row opens its video through the app's scheme router (res/values arrays "schemes")
            m.put("url", "musically://musical?id=" + mu.id);
        }
        m.put("subject", by == null ? null : by.handle);
        m.put("message", n.message);
        m.put("deviceMessage", n.message);
        m.put("notifyTime", n.time);
        m.put("insertTime", String.valueOf(n.time));
        m.put("checked", n.checked);
        m.put("priority", false);
        return m;
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US);
    }
}
