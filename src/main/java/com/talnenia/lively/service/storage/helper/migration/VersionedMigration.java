/*
 * Migration step that reports its own version and compares it against another version.
 */
package com.talnenia.lively.service.storage.helper.migration;

public interface VersionedMigration extends Migration {

	public int getVersion();

	public boolean isNewerThan(int version);

	public boolean isNotNewerThan(int version);

}
