package com.talnenia.musically.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talnenia.directly.wrapper.conversationlist.friend.ConversationFriendListActivity;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.musservice.domain.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.media.AppInitHelper;
import app.media.ServiceRegistry;

/**
 * What the chat jobs' tests read from the API stand-in as another user sees it: that user logs in
 * apart from the app and asks a chat path.
 */
final class ChatServerProbe {

    private ChatServerProbe() {
    }

    /** The JSON answer to GET path (with query) for the user. */
    static String get(String handle, String path) throws Exception {
        return call(handle, "GET", path);
    }

    /** The JSON answer to the call of path (with query) as the user's phone makes it. */
    static String call(String handle, String method, String path) throws Exception {
        String base = "http://127.0.0.1:" + AppTestSupport.startServer();
        HttpURLConnection login = (HttpURLConnection) new URL(base + "/rest/passport/v2/login").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = login.getOutputStream()) {
            out.write(("username=%40" + handle + "&password=" + AppTestSupport.PASSWORD).getBytes(StandardCharsets.UTF_8));
        }
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        login.getInputStream().close();
        HttpURLConnection get = (HttpURLConnection) new URL(base + path).openConnection();
        get.setRequestMethod(method);
        get.setRequestProperty("Cookie", cookie);
        try (InputStream in = get.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /**
     * What the main screen and the profile's "message" button do: the chat plugin starts, the user
     * logs in to chat, and the inbox asks to open the chat with the other user. Returns the Intent
     * of the chat screen the inbox starts.
     */
    static Intent openChatWith(User me, long otherId) throws Exception {
        AppInitHelper.initAfterLaunch(RuntimeEnvironment.getApplication());
        ServiceRegistry.getMusicService().login(me);
        final ConversationFriendListActivity inbox = Robolectric.buildActivity(ConversationFriendListActivity.class)
                .setup().get();
        ServiceRegistry.getMusicService().createDirectChat(inbox, otherId);
        AppTestSupport.idleUntil(() -> shadowOf(inbox).peekNextStartedActivity() != null);
        return shadowOf(inbox).getNextStartedActivity();
    }
}
