/*
 * Models a leaderboard response made of status flags, a timestamp and a list of link entries, each
 * with rel, href and title. Each entry classifies itself by comparing rel against fixed keys for
 * global, local, lively and top-n lists. It then either appends its href to the matching buffer
 * through bindUrl or reports its kind to a LeaderBoardFlag through setFlag. isDoubleStyle tells
 * whether more than one entry came back.
 */
package net.torberen.mus.dto;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import net.torberen.mus.util.LeaderBoardFlag;

public class MusLeaderBoardDTO implements Serializable {


    public static String CONFIG_KEY_LEADERBOARD = "config_key_leaderboard";

    private boolean fail;

    private boolean fallback;

    private List<ResultEntity> result;

    private boolean success;

    private long timestamp;

    public static class ResultEntity implements Serializable {

        private static String KEY_GLOBAL = "global-top-users";

        private static String KEY_LOCAL = "local-top-users";

        private static String KEY_LIVELY = "global-top-live-users";

        private static String KEY_TOP_N_USER = "top-n-users";

        private String href;

        private String rel;

        private String title;

        /**
         * Each entry appends to at most one buffer, because rel can equal only one key. Entries
         * with the top-n key or an unknown rel append nothing, and a null href appends the text
         * null.
         */
        public void bindUrl(StringBuffer sb, StringBuffer sbGlobal, StringBuffer sbLively) {
            if (isGlobal()) {
                sbGlobal.append(href);
            }
            if (isLocal()) {
                sb.append(href);
            }
            if (isLively()) {
                sbLively.append(href);
            }
        }

        public String getHref() {
            return href;
        }

        public String getRel() {
            return rel;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The emptiness check guards against a null rel, so these checks return false for a null
         * or empty rel instead of throwing.
         */
        public boolean isGlobal() {
            return !TextUtils.isEmpty(rel) && rel.equals(KEY_GLOBAL);
        }

        public boolean isLively() {
            return !TextUtils.isEmpty(rel) && rel.equals(KEY_LIVELY);
        }

        public boolean isLocal() {
            return !TextUtils.isEmpty(rel) && rel.equals(KEY_LOCAL);
        }

        public boolean isTopUsers() {
            return !TextUtils.isEmpty(rel) && rel.equals(KEY_TOP_N_USER);
        }

        // Bits: 1 = global, 2 = lively, 4 = local
        public void setFlag(LeaderBoardFlag flag) {
            // Passing the same flag object for each entry feeds addFlag one value per entry. For
            // example, a global entry and then a local entry pass 1 and then 4.
            if (isGlobal()) {
                flag.addFlag(1);
            }
            if (isLively()) {
                flag.addFlag(2);
            }
            if (isLocal()) {
                flag.addFlag(4);
            }
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setRel(String rel) {
            this.rel = rel;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * True only for two or more entries. A null or single-entry result gives false: one global
     * link yields false, while a global plus a local link yields true.
     */
    public boolean isDoubleStyle() {
        return getResult() != null && getResult().size() > 1;
    }

    public boolean isFail() {
        return fail;
    }

    public boolean isFallback() {
        return fallback;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
