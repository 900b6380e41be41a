/*
 * Builds the migration steps that apply to a version range and runs them in ascending version
 * order. migrate picks every upgrade step newer than currentVersion, and downgrade picks the
 * version-one step when it is not newer than targetVersion. Both pass their list to runSteps,
 * which sorts the list with StepOrderComparator and then drains it. The runner implements
 * Migration itself, so a caller can treat the whole chain as one step.
 */
package com.talnenia.lively.service.storage.helper.migration;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.talnenia.lively.service.storage.helper.migration.steps.VersionFiveMigration;
import com.talnenia.lively.service.storage.helper.migration.steps.VersionFourMigration;
import com.talnenia.lively.service.storage.helper.migration.steps.VersionOneMigration;
import com.talnenia.lively.service.storage.helper.migration.steps.VersionThreeMigration;
import com.talnenia.lively.service.storage.helper.migration.steps.VersionTwoMigration;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class MigrationRunner implements Migration {

	/**
	 * Schema version the database is at now; only upgrade selection reads it.
	 */
	private int currentVersion;

	/**
	 * Schema version to fall back to; only downgrade selection reads it.
	 */
	private int targetVersion;

	public MigrationRunner(int currentVersion, int targetVersion) {
		this.currentVersion = currentVersion;
		this.targetVersion = targetVersion;
	}

	/**
	 * MAIN ENTRANCE
	 */
	@Override
	public void migrate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		// Each call builds fresh step objects, so a runner can be migrated more than once without
		// sharing step state.
		LinkedList<VersionedMigration> steps = this.buildUpgradeSteps();
		this.runSteps(steps, sqLiteDatabase, connectionSource);
	}

	public void downgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		// Only one step is ever a downgrade candidate, so this runs at most one migration.
		LinkedList<VersionedMigration> steps = this.buildDowngradeSteps();
		this.runSteps(steps, sqLiteDatabase, connectionSource);
	}

	/**
	 * Consumes the given list: poll removes each step as it runs, so the list is empty afterwards.
	 * A null or empty list does nothing. An exception thrown by a step ends the loop, and later
	 * steps do not run.
	 */
	protected void runSteps(LinkedList<VersionedMigration> steps,
			SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

		// check
		if (steps == null || steps.isEmpty()) {
			return;
		}

		// sort step to make sure the running order
		Collections.sort(steps, new StepOrderComparator());

		VersionedMigration m = null;
		while (null != (m = steps.poll())) {
			m.migrate(sqLiteDatabase, connectionSource);
		}
	}

	public LinkedList<VersionedMigration> buildDowngradeSteps() {
		LinkedList<VersionedMigration> steps = new LinkedList<VersionedMigration>();

		VersionedMigration v1 = new VersionOneMigration();
		// With VersionFilteredMigration's rule, this is getVersion() <= targetVersion. For
		// example, a step reporting version 1 is included for target 1 or higher and skipped for
		// target 0.
		if (v1.isNotNewerThan(targetVersion)) {
			steps.add(v1);
		}
		return steps;
	}

	/**
	 * Every candidate is checked against currentVersion on its own, so for a database at version 3
	 * only steps reporting a version above 3 are added. The steps already applied are left out.
	 */
	public LinkedList<VersionedMigration> buildUpgradeSteps() {
		LinkedList<VersionedMigration> steps = new LinkedList<VersionedMigration>();

		VersionedMigration v2 = new VersionTwoMigration();
		// With VersionFilteredMigration's rule this is a strict comparison, so a step whose
		// version equals currentVersion is treated as already applied and is not added.
		if (v2.isNewerThan(currentVersion)) {
			steps.add(v2);
		}
		VersionedMigration v3 = new VersionThreeMigration();
		if (v3.isNewerThan(currentVersion)) {
			steps.add(v3);
		}
		VersionedMigration v4 = new VersionFourMigration();
		if (v4.isNewerThan(currentVersion)) {
			steps.add(v4);
		}
		VersionedMigration v5 = new VersionFiveMigration();
		if (v5.isNewerThan(currentVersion)) {
			steps.add(v5);
		}
		return steps;
	}

	// make sure step run by order
	static class StepOrderComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			return compareSteps((VersionedMigration) o1,
					(VersionedMigration) o2);
		}

		/**
		 * Orders by getVersion ascending, giving -1, 0 or 1; for example, versions 4 and 2 give 1,
		 * so version 2 runs first.
		 */
		public int compareSteps(VersionedMigration v1, VersionedMigration v2) {
			// compare migration version
			if (v1.getVersion() > v2.getVersion()) {
				return 1;
			} else if (v1.getVersion() < v2.getVersion()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

}
