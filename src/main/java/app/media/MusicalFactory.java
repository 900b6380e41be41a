package app.media;

import android.content.Context;

import com.talnenia.musically.common.config.MusicalTypeEnum;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;

import net.torberen.mus.dto.question.QuestionDTO;

import java.util.Date;

/**
 * Builds the local musical a recording or an import starts from. The create type (a
 * MusicalTypeEnum value) decides which controls the recorder and the preview show.
 */
public class MusicalFactory {

    private MusicalFactory() {
    }

    private static Musical newMusical(Track track, MusicalTypeEnum type) {
        Musical musical = new Musical();
        musical.setMusicalCreateType(type.typeValue());
        musical.setMusicalSource(Musical.MUSICAL_SOURCE_LOCAL);
        musical.setCreateDate(new Date());
        if (track != null) {
            musical.setTrackId(track.getTrackId());
            musical.setTrackSource(track.getTrackSource());
            musical.setForeignTrackId(track.getForeignTrackId());
            musical.setSongTitle(track.getSongTitle());
            musical.setAlbumCoverUrl(track.getAlbumCoverURL());
            musical.setTrackStartTime(track.getAudioStartMs());
        }
        return musical;
    }

    private static Musical newMusical(Track track, MusicalTypeEnum type, String videoPath) {
        Musical musical = newMusical(track, type);
        musical.setLocalMovieUrl(videoPath);
        return musical;
    }

    // ---- original sound ----

    public static Track fillDefaultTrack(Track track, Context context) {
        return Track.withOriginalSound(track);
    }

    public static Musical createOriginalSound(Track track, Context context) {
        return createOriginalSoundMusical(track, context);
    }

    public static Musical createOriginalSoundMusical(Track track, Context context) {
        return newMusical(fillDefaultTrack(track, context), MusicalTypeEnum.MUSICAL_ORIGINAL_SOUND);
    }

    /**
     * No track was picked: the sound is recorded with the video, under the given tag.
     */
    public static Musical createTextMusical(Track track, String source) {
        Musical musical = newMusical(Track.withOriginalSound(track), MusicalTypeEnum.MUSICAL_ORIGINAL_SOUND);
        musical.setCaption(source);
        return musical;
    }

    // ---- picked sound ----

    public static Musical createPickSound(Track track) {
        return createTrackMusical(track);
    }

    public static Musical createTrackMusical(Track track) {
        Musical musical = newMusical(track, MusicalTypeEnum.MUSICAL_PICK_SOUND);
        musical.setVideoSource(Musical.ML_MUSICAL_VIDEO_SOURCE_PICK_MUSIC);
        return musical;
    }

    public static Musical createInspiredMusical(Track track, Long inspiredMusicalId, String label, Context context) {
        Musical musical = newMusical(track, MusicalTypeEnum.MUSICAL_INSPIRE_SOUND);
        musical.setRemixFrom(inspiredMusicalId);
        musical.setCaption(label);
        return musical;
    }

    /**
     * A tag with the sound it was given.
     */
    public static Musical createMomentMusical(Track track, String source) {
        Musical musical = newMusical(track, MusicalTypeEnum.MUSICAL_TAG_WITH_GIVEN_SOUND);
        musical.setCaption(source);
        return musical;
    }

    /**
     * A sound picked on a tag's page.
     */
    public static Musical createTaggedMusical(Track track, String source) {
        Musical musical = newMusical(track, MusicalTypeEnum.MUSICAL_TAG_NORMAL);
        musical.setCaption(source);
        return musical;
    }

    // ---- duet ----

    public static Musical createDuet(Track track, Musical source, Context context) {
        return createDuetMusical(track, source, context);
    }

    public static Musical createDuetMusical(Track track, Musical source, Context context) {
        return newDuet(track, source, MusicalTypeEnum.MUSICAL_DUET);
    }

    public static Musical createTagWithDuet(Track track, Musical source, String caption, Context context) {
        return createDuetWithCaptionMusical(track, source, caption, context);
    }

    public static Musical createDuetWithCaptionMusical(Track track, Musical source, String caption, Context context) {
        Musical musical = newDuet(track, source, MusicalTypeEnum.MUSICAL_TAG_WITH_DUET);
        musical.setCaption(caption);
        return musical;
    }

    private static Musical newDuet(Track track, Musical source, MusicalTypeEnum type) {
        Musical musical = newMusical(track, type);
        musical.setDuet(true);
        musical.setDuetFromMusicalId(source.getMusicalId());
        musical.setDuetFromUserId(source.getAuthId());
        musical.setLocalDuetVideoSourceUrl(source.getLocalMovieUrl());
        return musical;
    }

    // ---- question answer ----

    public static Musical createQuestionMusical(Track track, Comment comment) {
        Musical musical = newQuestion(track);
        musical.setQuestionCommentId(comment.getCommentId());
        musical.setQuestionFromId(comment.getCommentBy());
        musical.setQuestionFromUserHandle(comment.getCommentByHandle());
        musical.setQuestionContent(comment.getCommentText());
        return musical;
    }

    public static Musical createQuestionAnswer(Track track, com.talnenia.musically.musservice.domain.Comment comment) {
        Musical musical = newQuestion(track);
        musical.setQuestionCommentId(comment.getCommentId());
        musical.setQuestionFromId(comment.getCommentBy());
        musical.setQuestionFromUserHandle(comment.getCommentByHandle());
        musical.setQuestionContent(comment.getCommentText());
        return musical;
    }

    public static Musical createQuestionAnswerFromDto(Track track, QuestionDTO question, Long inspiredById) {
        return createQuestionDtoMusical(track, question, inspiredById);
    }

    public static Musical createQuestionDtoMusical(Track track, QuestionDTO question, Long inspiredById) {
        Musical musical = newQuestion(track);
        musical.setQuestionId(question.getQuestionId());
        musical.setQuestionCommentId(question.getCommentId());
        musical.setQuestionFromId(question.getFromId());
        musical.setQuestionFromUserHandle(question.getFromUserHandle());
        musical.setQuestionToId(question.getToId());
        musical.setQuestionToUserHandle(question.getToUserHandle());
        musical.setQuestionToUserIcon(question.getToUserIcon());
        musical.setQuestionContent(question.getContent());
        musical.setQuestionAnswerInspiredBy(inspiredById);
        return musical;
    }

    private static Musical newQuestion(Track track) {
        Musical musical = newMusical(Track.withOriginalSound(track), MusicalTypeEnum.MUSICAL_QUESTION_ANSWER);
        musical.setMusicalType(Musical.MUSICAL_TYPE_QUESTION);
        return musical;
    }

    // ---- party ----

    public static Musical createPartyWithSound(Track track, PartyBean party) {
        return newParty(track, party, MusicalTypeEnum.MUSICAL_PARTY_WITH_SOUND);
    }

    public static Musical createPartyWithoutSound(Context context, Track track, PartyBean party) {
        return newParty(fillDefaultTrack(track, context), party, MusicalTypeEnum.MUSICAL_PARTY_WITHOUT_SOUND);
    }

    private static Musical newParty(Track track, PartyBean party, MusicalTypeEnum type) {
        Musical musical = newMusical(track, type);
        musical.setMusicalType(Musical.MUSICAL_TYPE_PARTY);
        return musical;
    }

    // ---- imported videos and photos ----

    /**
     * A video imported from the library; with the original sound off it keeps the given track.
     */
    public static Musical createFlaggedMusical(Track track, String videoPath, String caption, boolean originalSoundOff) {
        Musical musical = newMusical(track, originalSoundOff ? MusicalTypeEnum.MUSICAL_IMPORT_VIDEO_WITH_GIVEN_TRACK
                : MusicalTypeEnum.MUSICAL_IMPORT_VIDEO, videoPath);
        musical.setVideoSource(Musical.ML_MUSICAL_VIDEO_SOURCE_IMPORT);
        musical.setCaption(caption);
        return musical;
    }

    /**
     * A slide show; trackType is a MusicalTypeEnum track mode (default, random or fixed).
     */
    public static Musical createVariantMusical(Track track, String videoPath, String caption, int trackType) {
        Musical musical = newMusical(track, MusicalTypeEnum.getCurrentMusicalTypeEnum(
                MusicalTypeEnum.getSlideShowMusicalType(trackType)), videoPath);
        musical.setMusicalType(Musical.MUSICAL_TYPE_SLIDE_SHOW);
        musical.setVideoSource(Musical.ML_MUSICAL_VIDEO_SOURCE_IMPORT_PHOTO_SLIDESHOW);
        musical.setCaption(caption);
        return musical;
    }

    /**
     * A photo moment; trackType is a MusicalTypeEnum track mode (default, random or fixed).
     */
    public static Musical createAltVariantMusical(Track track, String videoPath, String caption, int trackType) {
        Musical musical = newMusical(track, MusicalTypeEnum.getCurrentMusicalTypeEnum(
                MusicalTypeEnum.getPhotoStoryMusicalType(trackType)), videoPath);
        musical.setMusicalType(Musical.MUSICAL_TYPE_PHOTO_STORY);
        musical.setVideoSource(Musical.ML_MUSICAL_VIDEO_SOURCE_IMPORT_PHOTO_MOMENT);
        musical.setCaption(caption);
        return musical;
    }

    /**
     * A story made of the user's privates.
     */
    public static Musical createReferencedMusical(Track track, String videoPath, String caption) {
        Musical musical = newMusical(track, MusicalTypeEnum.MUSICAL_STORY, videoPath);
        musical.setMusicalType(Musical.MUSICAL_TYPE_STORY);
        musical.setVideoSource(Musical.ML_MUSICAL_VIDEO_SOURCE_IMPORT);
        musical.setCaption(caption);
        return musical;
    }

    public static Musical createMashup(Track track, String caption, String videoPath) {
        Musical musical = newMusical(track, MusicalTypeEnum.MUSICAL_MASHUP, videoPath);
        musical.setMusicalType(Musical.MUSICAL_TYPE_MASHUP);
        musical.setVideoSource(Musical.ML_MUSICAL_VIDEO_SOURCE_IMPORT);
        musical.setCaption(caption);
        return musical;
    }

    public static Musical createLongVideo(String videoPath) {
        return createPlaceholderMusical(videoPath, false);
    }

    /**
     * A long video, recorded or imported; its sound is the video's own.
     */
    public static Musical createPlaceholderMusical(String videoPath, boolean imported) {
        Musical musical = newMusical(null, MusicalTypeEnum.MUSICAL_LONG_VIDEO, videoPath);
        musical.setMusicalType(Musical.MUSICAL_TYPE_LONG_VIDEO);
        musical.setVideoSource(imported ? Musical.ML_MUSICAL_VIDEO_SOURCE_IMPORT : Musical.ML_MUSICAL_VIDEO_SOURCE_CAPTURE);
        return musical;
    }

    // ---- create type ----

    public static int getMusicalType(Musical musical) {
        return musical.getMusicalCreateType();
    }

    public static MusicalTypeEnum getMusicalTypeEnum(Musical musical) {
        return MusicalTypeEnum.getCurrentMusicalTypeEnum(musical.getMusicalCreateType());
    }

    private static boolean isCreateType(Musical musical, MusicalTypeEnum... types) {
        if (musical == null) {
            return false;
        }
        for (MusicalTypeEnum type : types) {
            if (musical.getMusicalCreateType() == type.typeValue()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOriginalSoundType(Musical musical) {
        return isCreateType(musical, MusicalTypeEnum.MUSICAL_ORIGINAL_SOUND);
    }

    public static boolean isMomentMusical(Musical musical) {
        return isOriginalSoundType(musical);
    }

    public static boolean isImportVideo(Musical musical) {
        return isCreateType(musical, MusicalTypeEnum.MUSICAL_IMPORT_VIDEO, MusicalTypeEnum.MUSICAL_IMPORT_VIDEO_WITH_GIVEN_TRACK);
    }

    public static boolean isMashUpMusical(Musical musical) {
        return isImportVideo(musical);
    }

    public static boolean isLiveMoment(Musical musical) {
        return isCreateType(musical, MusicalTypeEnum.MUSICAL_LIVEMOMENT);
    }

    public static boolean isStoryMusical(Musical musical) {
        return isLiveMoment(musical);
    }

    public static boolean isQuestionAnswer(Musical musical) {
        return isCreateType(musical, MusicalTypeEnum.MUSICAL_QUESTION_ANSWER);
    }

    public static boolean isQuestionMusical(Musical musical) {
        return isQuestionAnswer(musical);
    }

    public static boolean isSlideShow(Musical musical) {
        return isCreateType(musical, MusicalTypeEnum.MUSICAL_SLIDESHOW, MusicalTypeEnum.MUSICAL_SLIDESHOW_WITH_RANDOM_TRACK,
                MusicalTypeEnum.MUSICAL_SLIDESHOW_WITH_GIVEN_TRACK);
    }

    public static boolean isVariantMusical(Musical musical) {
        return isSlideShow(musical);
    }

    public static boolean isPhotoMoment(Musical musical) {
        return isCreateType(musical, MusicalTypeEnum.MUSICAL_PHOTO_MOMENT, MusicalTypeEnum.MUSICAL_PHOTO_MOMENT_WITH_RANDOM_TRACK,
                MusicalTypeEnum.MUSICAL_PHOTO_MOMENT_WITH_GIVEN_TRACK);
    }

    public static boolean isShowMusical(Musical musical) {
        return isPhotoMoment(musical);
    }
}
