/*
 * Chooses and runs schema migrations between a stored version and a target version. migrate builds
 * the upgrade list from each known migration newer than fromVersion; createSchema builds a list
 * holding only the initial schema migration, when its version is not newer than toVersion.
 * runMigrations sorts either list by ascending version and runs each entry once. The upgrade list
 * checks only fromVersion, not toVersion.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * 数据升级帮助类
 */
public class DbUpgradeRunner implements LiveDatabaseMigration {

    /** 升级开始版本 */
    private int fromVersion;

    /** 升级目标版本 */
    private int toVersion;

    public DbUpgradeRunner(final int fromVersion, final int toVersion) {
        super();
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    @Override
    public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
        runMigrations(getUpgradeMigrations(), database, connectionSource);
    }

    public void createSchema(SQLiteDatabase database, ConnectionSource connectionSource) {
        runMigrations(getCreateMigrations(), database, connectionSource);
    }

    protected void runMigrations(LinkedList<LiveVersionedMigration> migrations, SQLiteDatabase database,
                                 ConnectionSource connectionSource) {
        if (migrations == null || migrations.isEmpty()) {
            return;
        }
        // Ascending order runs 20160718, 20160908, 20160919, 20161213, so ALTERs on T_CAST come
        // after ChannelTablesMigration has created it.
        Collections.sort(migrations, new VersionComparator());

        LiveVersionedMigration versionedMigration;
        // poll removes each head as it runs, so the passed list is empty afterwards.
        while ((versionedMigration = migrations.poll()) != null) {
            versionedMigration.migrate(database, connectionSource);
        }
    }

    public LinkedList<LiveVersionedMigration> getCreateMigrations() {
        LinkedList<LiveVersionedMigration> migrations = new LinkedList<>();
        LiveVersionedMigration migration = new LiveInitialSchemaMigration();
        // With toVersion 20161213, 20160321 <= 20161213 and the migration is kept; a toVersion
        // below 20160321 gives an empty list and createSchema does nothing.
        if (migration.isNotNewerThan(toVersion)) {
            migrations.add(migration);
        }
        return migrations;
    }

    public LinkedList<LiveVersionedMigration> getUpgradeMigrations() {
        LinkedList<LiveVersionedMigration> migrations = new LinkedList<>();

        LiveVersionedMigration migration = new LiveUserColumnsMigration();
        // Example: fromVersion 20160908 skips 20160718 and also 20160908, since the test is
        // strict; 20160919 and 20161213 run.
        if (migration.isNewerThan(fromVersion)) {
            migrations.add(migration);
        }

        migration = new ChannelTablesMigration();
        if (migration.isNewerThan(fromVersion)) {
            migrations.add(migration);
        }

        migration = new LiveFriendMigration();
        if (migration.isNewerThan(fromVersion)) {
            migrations.add(migration);
        }

        migration = new LiveUserCoinsMigration();
        if (migration.isNewerThan(fromVersion)) {
            migrations.add(migration);
        }


        return migrations;
    }

    /**
     * Raw comparator: elements must be LiveVersionedMigration or the cast throws. Collections.sort is
     * stable, so equal versions keep insertion order.
     */
    static class VersionComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            return compareVersions((LiveVersionedMigration)object1, (LiveVersionedMigration)object2);
        }

        public int compareVersions(LiveVersionedMigration migration1, LiveVersionedMigration migration2) {
            // Compares with > and < and returns 1, -1 or 0.
            return migration1.getVersion() > migration2.getVersion() ? 1 : migration1.getVersion() < migration2
                    .getVersion() ? -1 : 0;

        }
    }

}
