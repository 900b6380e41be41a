/*
 * Chooses one screen for a musical, testing in order question details, category details, tag
 * details and then track details. The first case that applies wins, and some cases open nothing.
 * getSourceUrl supplies the author handle passed to the track screen.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;

import net.torberen.mus.dto.question.QuestionDTO;

public class MusicalOpener {
    private static boolean enabled = true;

    public static void openMusical(Context ctx, Musical musical) {
        // ctx must be a BaseFragmentActivity or the cast throws ClassCastException.
        if (musical == null || ((BaseFragmentActivity) ctx).isFinishedOnPause()) {
            return;
        }

        if (StringUtils2.isBlank(musical.getForeignTrackId()) && musical.isLocalOnly()
                && musical.isLiveMoment()) {
            return;
        }

        if (musical.isQuestion()) {
            QuestionDTO question = Musical.toQuestionDto(musical);
            if (question != null) {
                AppNavigator.openQuestionDetails(ctx, question, musical.getMusicalId());
                return;
            }
        }

        if (musical.hasCategory()) {
            Category category = DaoFactory.getShaderDao().findById(musical.getCategoryId());
            // A category other than comedy or others ends the search here, opening category
            // details only if the category was found.
            if (!CategoryUtils.isComedyOrOthers(category)) {
                if (category != null) {
                    AppNavigator.openCategoryDetails(ctx, musical.getCategoryId());
                }
                return;
            }
        }

        if (musical.isShow() && StringUtils2.isNotBlank(musical.getShowTag())) {
            AppNavigator.openTagDetails(ctx, musical.getShowTag());
            return;
        }

        String source = getSourceUrl(musical);
        // Opens track details only with a positive track id or a non-empty foreign track id;
        // otherwise nothing opens.
        if ((musical.getTrackId() != null && musical.getTrackId() > 0) || !TextUtils.isEmpty(musical.getForeignTrackId())) {
            AppNavigator.openTrackDetailsFromSource(ctx, musical.getTrackSource(), musical.getForeignTrackId(),
                    musical.getTrackId(), musical, source, musical.isLocalOnly(), true);
        }
    }

    public static String getSourceUrl(Musical musical) {
        String sourceUrl = null;

        // Only another user's musical yields a handle; with no signed-in user, equals(null) is
        // false, so any musical with an author id returns its handle.
        if (musical != null && musical.getAuthId() != null &&
                !musical.getAuthId().equals(AppGlobals.getCurrentUserId())) {
            sourceUrl = musical.getAuthHandle();
        }

        return sourceUrl;
    }
}
