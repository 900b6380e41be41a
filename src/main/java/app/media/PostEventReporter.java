/*
 * Sends analytics events for the post pipeline: upload failure and success, and the outcome of
 * filter processing and audio-video mixing. Upload outcomes share the SYS_UPLOAD/POST_SUCCESS
 * event name and differ in the status field. Processing outcomes use SYS_RESPONSE and carry the
 * device manufacturer and model. buildSocialTags turns a musical's share flags into a
 * comma-separated key list for the success event.
 */
package app.media;

import android.os.Build;
import android.util.Log;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

public class PostEventReporter {
    public static void reportPostError(String errorCode, String errorMsg) {
        // Upload failures are also written to the debug log under the PostComponent tag.
        Log.d("PostComponent", "errorCode:" + errorCode + ", errorMsg:" + errorMsg);
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_UPLOAD", "POST_SUCCESS").putData("status", PostStatus.FAILURE).putData("error_code", errorCode).putData("reason", errorMsg).send();
    }

    public static void reportProcessFilter(boolean isSuccess, String errorMsg) {
        // key_device joins manufacturer and model with one space; manufacturer X and model Y give
        // "X Y".
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", "PROCESS_FILTER").putData("status", isSuccess ? PostStatus.SUCCESS : PostStatus.FAILURE).putData("key_device", Build.MANUFACTURER + " " + Build.MODEL).putData("reason", errorMsg).send();
    }

    public static void reportAudioVideoMix(boolean isSuccess, String errorMsg) {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", "PROCESS_AUDIO_VIDEO_MIX").putData("status", isSuccess ? PostStatus.SUCCESS : PostStatus.FAILURE).putData("key_device", Build.MANUFACTURER + " " + Build.MODEL).putData("reason", errorMsg).send();
    }

    public static void reportPostResponse(MusResponse<Boolean> response) {
        Log.d("PostComponent", "errorCode:" + response.getErrorCode() + ", errorMsg:" + response.getErrorMsg());
        // url and aws_amz_cf_id fall back to empty strings. getPostMusicalErr() is dereferenced
        // without a check, so the response must carry it.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_UPLOAD", "POST_SUCCESS").putData("status", PostStatus.FAILURE).putData("error_code", response.getErrorCode()).putData("reason", response.getErrorMsg()).putData("url", response.getPostMusicalErr().getUrl() == null ? "" : response.getPostMusicalErr().getUrl()).putData("aws_amz_cf_id", response.getPostMusicalErr().getAwsId() == null ? "" : response.getPostMusicalErr().getAwsId()).send();
    }

    public static String buildSocialTags(Musical musical) {
        String tags = "";
        // A null musical, or a shareTo of zero or less, yields the empty string without checking
        // the individual flags.
        if (musical == null || musical.getShareTo() <= 0) {
            return tags;
        }
        // Each set flag appends its share key in a fixed order, with a comma only when text is
        // already present. With only the second and fourth flags set, the result is the key for
        // code 31, a comma, then the key for code 33.
        if (musical.isSharedToFacebook()) {
            tags = ShareHelper2.getShareKeyByCode(29);
        }
        if (musical.isSharedToIns()) {
            // isNotBlank treats whitespace-only text as empty, so a blank key from an earlier flag
            // gets no comma after it.
            if (StringUtils3.isNotBlank((CharSequence) tags)) {
                tags = tags + ",";
                tags = tags + ShareHelper2.getShareKeyByCode(31);
            } else {
                tags = tags + ShareHelper2.getShareKeyByCode(31);
            }
        }
        if (musical.isSharedToTwitter()) {
            if (StringUtils3.isNotBlank((CharSequence) tags)) {
                tags = tags + ",";
                tags = tags + ShareHelper2.getShareKeyByCode(30);
            } else {
                tags = tags + ShareHelper2.getShareKeyByCode(30);
            }
        }
        // The last flag returns directly instead of falling through to a shared return.
        if (!musical.isSharedToWeibo()) {
            return tags;
        }
        if (StringUtils3.isNotBlank((CharSequence) tags)) {
            tags = tags + ",";
            return tags + ShareHelper2.getShareKeyByCode(33);
        }
        return tags + ShareHelper2.getShareKeyByCode(33);
    }

    public static void reportPostSuccess(Musical musical, long totalSize, long costTime) {
        Log.d("PostComponent", "post success");
        // shared is 1 when shareTo is positive and 0 otherwise. Unlike buildSocialTags, this
        // method needs a non-null musical.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_UPLOAD", "POST_SUCCESS").putData("status", PostStatus.SUCCESS).putData("total_size", Long.valueOf(totalSize)).putData("time_duration", Long.valueOf(costTime)).putData("shared", Integer.valueOf(musical.getShareTo() > 0 ? 1 : 0)).putData("social", buildSocialTags(musical)).putData("musical_id", musical.getMusicalId()).send();
    }
}
