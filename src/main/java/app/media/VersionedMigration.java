/*
 * Migration that carries a numeric version, which the runner uses to pick and order steps.
 */
package app.media;

interface VersionedMigration extends Migration {

    boolean isNewerThan(int version);

    int getVersion();

    boolean isNotNewerThan(int version);

}
