package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;
import com.talnenia.musically.musservice.domain.BlockUser;
import com.talnenia.musically.musservice.domain.BusinessData;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.CategoryLeaderBoard;
import com.talnenia.musically.musservice.domain.Comment;
import com.talnenia.musically.musservice.domain.ConfigItem;
import com.talnenia.musically.musservice.domain.ExploreMeta;
import com.talnenia.musically.musservice.domain.FriendshipChannel;
import com.talnenia.musically.musservice.domain.LiveCategory;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.MusicalLoop;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.Show;
import com.talnenia.musically.musservice.domain.ThirdUser;
import com.talnenia.musically.musservice.domain.TopSong;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.TrackLicense;
import com.talnenia.musically.musservice.domain.TrackTag;
import com.talnenia.musically.musservice.domain.User;

import java.sql.SQLException;

/**
 * Brings the musically database from one schema version to another by running, in version
 * order, every step newer than the old version and not newer than the new one.
 */
public class DatabaseMigration {

    private final int oldVersion;
    private final int newVersion;

    public DatabaseMigration(int oldVersion, int newVersion) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    private static BaseMigration[] allMigrations() {
        return new BaseMigration[]{
                new QuestionColumnsMigration(),
                new MentionUserTableMigration(),
                new TrackLicenseColumnsMigration(),
                new EmptyMigration(),
                new NotificationLivePriorityMigration(),
                new PartyColumnsMigration(),
                new PartyTablesMigration(),
                new VerifiedPhoneMigration(),
                new PromotedPartyMigration(),
                new MusicalScmMigration(),
                new RecTypeMigration(),
                new TrackMd5Migration(),
                new RecommendNotificationMigration(),
                new PromoteTimeMigration(),
                new SubNotifyTypeMigration(),
                new YoutubeAccountMigration(),
                new LiveStreamMigration(),
                new CategoryBadgeMigration(),
                new PrivateMusicalMigration(),
                new CompleteViewMigration(),
                new ShowTableMigration(),
                new SocialAccountMigration(),
                new ThumbnailMigration(),
                new CategoryLeaderBoardMigration(),
                new OfficialFlagMigration(),
                new CreateExploreMetaTable(),
                new MusicalColumnsMigration(),
                new SongAuthorColumnsMigration(),
                new LocalFlagMigration(),
        };
    }

    /**
     * A new database gets every table of the current entity classes, which already hold the
     * columns that the steps add to an older database.
     */
    public void create(SQLiteDatabase database, ConnectionSource connectionSource) {
        Class<?>[] tables = {Musical.class, Track.class, User.class, Notification.class, Comment.class,
                Category.class, MusicalTag.class, MusicalLoop.class, MentionUser.class, BlockUser.class,
                ConfigItem.class, BusinessData.class, TrackTag.class, TrackLicense.class, ThirdUser.class,
                FriendshipChannel.class, TopSong.class, LiveCategory.class, Show.class,
                CategoryLeaderBoard.class, ExploreMeta.class, DirectUser.class, DirectUserRelationship.class};
        try {
            for (Class<?> table : tables) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource) {
        run(oldVersion, database, connectionSource);
    }

    private void run(int fromVersion, SQLiteDatabase database, ConnectionSource connectionSource) {
        for (BaseMigration migration : allMigrations()) {
            if (migration.getVersion() > fromVersion && migration.getVersion() <= newVersion) {
                migration.upgrade(database, connectionSource);
            }
        }
    }
}
