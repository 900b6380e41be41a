package com.talnenia.musically.jobs;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.detail.detailmusical.adapter.DetailViewPagerAdapter;
import com.talnenia.musically.musservice.domain.Musical;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Puts content on the API stand-in through its own routes, as another user's app would: logs an
 * account in, creates a musical (caption with its #tags, optional sound), uploads its video and
 * publishes it.
 */
final class DiscoverStand {

    private DiscoverStand() {
    }

    /** Registers (if needed) and logs in the account over HTTP; returns its session token. */
    /** The video a detail page (tag, sound, category, question) shows first, once its pager has loaded. */
    static Musical firstShown(Activity page) throws Exception {
        final ViewPager pager = (ViewPager) page.findViewById(R.id.vp_container);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null
                        && ((DetailViewPagerAdapter) pager.getAdapter()).getSelectedMusical() != null;
            }
        });
        return ((DetailViewPagerAdapter) pager.getAdapter()).getSelectedMusical();
    }

    static String session(String handle) throws Exception {
        try {
            AppTestSupport.register(handle);
        } catch (AssertionError alreadyThere) {
            // registered earlier in this run
        }
        HttpURLConnection c = open("/rest/passport/v2/login?username=" + enc("@" + handle)
                + "&password=" + enc(AppTestSupport.PASSWORD), "POST", null);
        send(c, "", "application/x-www-form-urlencoded");
        String cookie = c.getHeaderField("Set-Cookie");
        read(c);
        return cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
    }

    /** Creates and publishes a musical of the account; trackId 0 gives it an original sound. */
    static long publishMusical(String token, String caption, long trackId) throws Exception {
        JsonObject musical = new JsonObject();
        musical.addProperty("caption", caption);
        if (trackId > 0) {
            musical.addProperty("trackId", String.valueOf(trackId));
        }
        return publishMusical(token, musical);
    }

    /** Creates and publishes a musical of the account from the musical data given. */
    static long publishMusical(String token, JsonObject musical) throws Exception {
        JsonObject body = new JsonObject();
        body.add("musical", musical);
        JsonObject created = call(token, "/rest/nav/create_musical", body.toString());
        long id = created.getAsJsonObject("result").getAsJsonObject("musical").get("musicalId").getAsLong();
        HttpURLConnection up = open("/files/musicals/" + id + "/video.mp4", "PUT", token);
        send(up, "video", "video/mp4");
        read(up);
        call(token, "/rest/nav/uploaded_musical?musicalId=" + id, "{}");
        return id;
    }

    /** A POST with a JSON body to the stand-in, as the account; returns the answer. */
    static JsonObject call(String token, String pathAndQuery, String json) throws Exception {
        HttpURLConnection c = open(pathAndQuery, "POST", token);
        send(c, json, "application/json");
        JsonObject answer = new JsonParser().parse(read(c)).getAsJsonObject();
        if (!answer.get("success").getAsBoolean()) {
            throw new AssertionError(pathAndQuery + ": " + answer);
        }
        return answer;
    }

    /** A GET from the stand-in, as the account (token may be null). */
    static JsonObject get(String token, String pathAndQuery) throws Exception {
        return new JsonParser().parse(read(open(pathAndQuery, "GET", token))).getAsJsonObject();
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static HttpURLConnection open(String pathAndQuery, String method, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.startServer()
                + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Cookie", "SLIDER_SHOW_COOKIE=" + token);
        }
        return c;
    }

    private static void send(HttpURLConnection c, String body, String type) throws Exception {
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; in != null && (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
