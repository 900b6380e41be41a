/*
 * Sends a musical to one details screen, testing its kind in a fixed order: question, then party,
 * then category, then track. Early returns stop on a null musical, a finishing activity, or
 * local-only items that cannot be opened. A question or party whose conversion gives null falls
 * through to the category and track checks instead of stopping. getAuthHandleOf supplies the
 * author handle for the track screen only when the content belongs to someone other than the
 * logged-in user.
 */
package com.talnenia.musically.utils;

import android.content.Context;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;

import net.torberen.mus.dto.question.QuestionDTO;

import app.media.CategoryUtils;
import app.media.DaoFactory;

public class MusicalNavigation {

    public static void openMusical(Context activity, Musical musical) {
        // The context is cast to BaseFragmentActivity, so any other Context type makes this throw
        // ClassCastException rather than return.
        if (musical == null || ((BaseFragmentActivity) activity).isFinishing()) {
            return;
        }

        // Local-only live moments with no foreign track id have nothing to show, so they are
        // ignored.
        if (StringHelper.isBlank(musical.getForeignTrackId()) && musical.isLocalOnly() && musical.isLiveMoment()) {
            return;
        }
        if (musical.isQuestion()) {
            QuestionDTO questionDTO = Musical.toQuestionDto(musical);
            if (questionDTO != null) {
                ActivityLauncher.openQuestionDetails(activity, questionDTO, musical.getMusicalId());
                return;
            }
        }
        if (musical.isParty()) {
            // A local-only party never opens anything, not even the track details below.
            if (musical.isLocalOnly()) {
                return;
            }
            if (musical.getPartyId() != null) {
                PartyBean partySong = Musical.extractPartyFromMusical(musical);
                if (partySong != null) {
                    ActivityLauncher.openPartyDetails(activity, partySong, musical);
                    return;
                }
            }
        }
        // Comedy categories and uncategorised musicals go to track details. Any other category
        // opens only if the shader DAO finds its id; otherwise nothing happens.
        if (musical.hasCategory() && !CategoryUtils.isComedyId(musical.getCategoryId())) {
            if (DaoFactory.getShaderDao().findById(musical.getCategoryId()) != null) {
                ActivityLauncher.openCategoryDetails(activity, musical.getCategoryId());
            }
        } else {
            String authHandle = getAuthHandleOf(musical);

            ActivityLauncher.openTrackDetails(activity, musical.getTrackSource(),
                    musical.getForeignTrackId(),
                    musical.getTrackId(), musical.getMusicalId(), authHandle, musical.isLocalOnly(), true);
        }
    }

    public static String getAuthHandleOf(Musical musical) {
        String authHandle = null;
        // The result is null for a null musical, a missing author id, or the user's own content.
        // For example, when the author id equals the login user id, no handle is passed on.
        if (musical != null && musical.getAuthId() != null && !musical.getAuthId().equals(ContextUtils.getLoginUserId())) {
            authHandle = musical.getAuthHandle();
        }
        return authHandle;
    }

}
