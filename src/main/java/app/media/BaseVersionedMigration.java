/*
 * Shared base for versioned migrations: it keeps the open helper for subclasses that need DAOs and
 * compares the subclass's getVersion against a stored version.
 */
package app.media;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public abstract class BaseVersionedMigration implements VersionedMigration {

    private OrmLiteSqliteOpenHelper helper;

    public BaseVersionedMigration(OrmLiteSqliteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean isNewerThan(int version) {
        // isNewerThan and isNotNewerThan are exact complements, so for any stored version exactly
        // one holds; e.g. 20170306 is newer than 20170210.
        return getVersion() > version;
    }

    @Override
    public boolean isNotNewerThan(int version) {
        return getVersion() <= version;
    }

    protected OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }
}
