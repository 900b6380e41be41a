package com.talnenia.musically.jobs;

import com.talnenia.musically.AppTestSupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * What the chat jobs' tests read from the API stand-in as another user sees it: that user logs in
 * apart from the app and asks a chat path.
 */
final class ChatServerProbe {

    private ChatServerProbe() {
    }

    /** The JSON answer to GET path (with query) for the user. */
    static String get(String handle, String path) throws Exception {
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
        get.setRequestProperty("Cookie", cookie);
        try (InputStream in = get.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
