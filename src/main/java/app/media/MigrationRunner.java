/*
 * Chooses and runs schema migrations between a stored version and a target version. On creation
 * only the first listed migration runs, provided its version does not exceed the target; on
 * upgrade every listed migration newer than the stored version runs. The chosen list is sorted by
 * ascending version, and each step then runs once, in that order, against the same database and
 * connection source.
 */
package app.media;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class MigrationRunner implements Migration {

    /**
     * Target version; it is read only when choosing the initial schema migration.
     */
    private int currentVersion;

    /**
     * Stored version; on upgrade, each migration strictly newer than this is run.
     */
    private int oldVersion;

    private OrmLiteSqliteOpenHelper helper;

    public MigrationRunner(int oldVersion, int currentVersion, OrmLiteSqliteOpenHelper helper) {
        this.oldVersion = oldVersion;
        this.currentVersion = currentVersion;
        this.helper = helper;
    }

    @Override
    public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LinkedList<VersionedMigration> migrations = getMigrations(false);
        runMigrations(migrations, database, connectionSource);
    }

    public void createSchema(SQLiteDatabase database, ConnectionSource connectionSource) {
        LinkedList<VersionedMigration> migrations = getMigrations(true);
        runMigrations(migrations, database, connectionSource);
    }

    private void runMigrations(LinkedList<VersionedMigration> migrations, SQLiteDatabase database, ConnectionSource connectionSource) {
        if (null != migrations && !migrations.isEmpty()){
            // Sorting makes the run order independent of array order, and Collections.sort is
            // stable, so equal versions keep their listed order.
            Collections.sort(migrations, new VersionComparator());
            VersionedMigration migration;
            // poll removes each migration from the head as it runs, so the list is empty
            // afterwards.
            while ((migration = migrations.poll()) != null){
                migration.migrate(database, connectionSource);
            }
        }
    }

    private LinkedList<VersionedMigration> getMigrations(boolean forInitialSchema) {
        // The first element must be the full initial schema, since createSchema looks only at
        // index 0; later steps may sit in any position because runMigrations sorts them.
        VersionedMigration[] allMigrations = {
                new InitialSchemaMigration(helper),
                new Migration20170210(helper),
                new Migration20170306(helper),
                new Migration20170323(helper),
                new GiphyKeywordMigration(helper),
                new StickyTopMigration(helper),
                new GroupUserFieldsMigration(helper),
                new ChatUserFtsMigration(helper),
                new FriendRequestMigration(helper),
                new FriendReqAcceptMigration(helper),
                new MessageSendFailMigration(helper),
        };

        return filterMigrations(allMigrations, forInitialSchema);
    }

    private LinkedList<VersionedMigration> filterMigrations(VersionedMigration[] allMigrations, boolean forInitialSchema) {
        LinkedList<VersionedMigration> validMigrations = new LinkedList<VersionedMigration>();
        if (0 == allMigrations.length) {
            return validMigrations;
        }

        if ( forInitialSchema)
        {
            VersionedMigration firstMigration = allMigrations[0];
            // If the first migration's version exceeds the target, createSchema runs nothing.
            if (firstMigration.isNotNewerThan( currentVersion )) {
                validMigrations.add(firstMigration);
            }
        }
        else
        {
            for (VersionedMigration migration : allMigrations) {
                // There is no upper bound at currentVersion: from stored 20170210, the steps
                // 20170306, 20170323 and every later one newer than 20170210 are all chosen.
                if (migration.isNewerThan( oldVersion )) {
                    validMigrations.add(migration);
                }
            }
            if (!validMigrations.isEmpty()){
                // The last element is taken in array order, before any sorting, so it is the
                // highest version only when the array is listed in ascending order.
                AppGlobals.setDatabaseInfo("oldVersion:" + oldVersion + ", supportVersion:" + validMigrations.get(validMigrations.size()-1).getVersion());
            }
        }

        return validMigrations;
    }

    /**
     * Raw Comparator that orders migrations by ascending version; it is constructed only inside
     * this class.
     */
    static class VersionComparator implements Comparator {

        private VersionComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareVersions((VersionedMigration) lhs, (VersionedMigration) rhs);
        }

        public int compareVersions(VersionedMigration lhs, VersionedMigration rhs) {
            // Comparing directly instead of subtracting cannot overflow; e.g. 20170210 against
            // 20170306 gives -1.
            return (lhs.getVersion() > rhs.getVersion() ? 1 : (lhs.getVersion() < rhs.getVersion() ? -1 : 0));
        }
    }
}
