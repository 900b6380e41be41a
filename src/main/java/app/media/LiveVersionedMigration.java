package app.media;

/**
 * 版本迁移接口
 */
public interface LiveVersionedMigration extends LiveDatabaseMigration {

    /**
     * @return 版本号
     */
    int getVersion();

    /**
     * 版本是否在另一实例之后
     *
     * @param version 另一实例版本
     *
     * @return 是否在另一实例之后
     */
    boolean isNewerThan(int version);

    /**
     * 版本是否不后于指定版本
     *
     * @param version 指定版本
     *
     * @return 结果
     */
    boolean isNotNewerThan(int version);

}
