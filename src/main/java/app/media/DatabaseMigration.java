package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Brings the musically database from one schema version to another by running, in version
 * order, every step newer than the old version and not newer than the new one. A new database
 * starts from version 0, so it runs every step.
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

    public void create(SQLiteDatabase database, ConnectionSource connectionSource) {
        run(0, database, connectionSource);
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
