/*
 * Derives both version checks from getVersion alone, so for any given version exactly one of them
 * is true.
 */
package com.talnenia.lively.service.storage.helper.migration;

public abstract class VersionFilteredMigration implements VersionedMigration {

	@Override
	public boolean isNewerThan(int version) {
		return this.getVersion() > version;
	}

	@Override
	public boolean isNotNewerThan(int version) {
		return this.getVersion() <= version;
	}
}
