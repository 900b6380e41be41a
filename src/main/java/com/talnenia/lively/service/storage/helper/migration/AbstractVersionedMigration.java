/*
 * Provides version comparisons for migrations. isNewerThan is true only when getVersion exceeds
 * the given version, and isNotNewerThan is its exact complement.
 */
package com.talnenia.lively.service.storage.helper.migration;

public abstract class AbstractVersionedMigration implements VersionedMigration {

    public AbstractVersionedMigration() {
    }

    @Override public boolean isNewerThan(int oldVersion) {
        return this.getVersion() > oldVersion;
    }

    @Override public boolean isNotNewerThan(int oldVersion) {
        return this.getVersion() <= oldVersion;
    }
}
