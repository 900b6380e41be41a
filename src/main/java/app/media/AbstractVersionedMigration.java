package app.media;

public abstract class AbstractVersionedMigration implements LiveVersionedMigration {

    /**
     * 版本是否在另一实例之后
     *
     * @param version 另一实例版本
     *
     * @return 是否在另一实例之后
     */
    @Override
    public boolean isNewerThan(int version) {
        // Strict: a migration whose version equals fromVersion is not queued for upgrade.
        return getVersion() > version;
    }

    /**
     * 版本是否不后于指定版本
     *
     * @param version 指定版本
     *
     * @return 结果
     */
    @Override
    public boolean isNotNewerThan(int version) {
        // Inclusive: the create step still runs when its version equals toVersion.
        return getVersion() <= version;
    }

}
