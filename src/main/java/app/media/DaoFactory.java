/*
 * Hands out one lazily created instance of each of fifteen repository, cache and store classes
 * through static getters. Each getter is synchronized on the DaoFactory class, so the null check
 * and the construction run under one lock and concurrent first callers receive the same object.
 * The fields are private and only ever assigned when null, so every later call returns the object
 * built on the first call.
 */
package app.media;

public class DaoFactory {
    /**
     * Null until its getter first runs. Getters are named after these fields, not after the types
     * they return: getFilterDao, for instance, yields a MusicalRepository.
     */
    private static MusicalRepository filterDao;
    private static ExploreMetaCache filterGroupDao;
    private static LiveCategoryDao makeupDao;

    private static CommentDao assetDao;
    private static TrackDao effectDao;
    private static TrackTagDao textureDao;
    private static TrackLicenseDao lutDao;
    private static CategoryDao shaderDao;
    private static MusicalTagDao musicDao;
    private static NotificationDao modelDao;
    private static UserCache resourceDao;
    private static ShowDao styleDao;

    private static KeyValueStore beautyDao;
    private static BusinessDataDao configDao;
    private static CategoryLeaderBoardDao cacheDao;

    /**
     * Check and create run under the class lock; without synchronized, two threads could both see
     * null and build two instances, and one of them would be lost.
     */
    public synchronized static MusicalRepository getFilterDao() {
        if (filterDao == null) {
            filterDao = new MusicalRepository();
        }
        return filterDao;
    }

    public synchronized static ExploreMetaCache getFilterGroupDao() {
        if (filterGroupDao == null) {
            filterGroupDao = new ExploreMetaCache();
        }
        return filterGroupDao;
    }

    public synchronized static UserCache getResourceDao() {
        if (resourceDao == null) {
            resourceDao = new UserCache();
        }
        return resourceDao;
    }

    public synchronized static BusinessDataDao getConfigDao() {
        if (configDao == null) {
            configDao = new BusinessDataDao();
        }
        return configDao;
    }

    public synchronized static TrackDao getEffectDao() {
        if (effectDao == null) {
            effectDao = new TrackDao();
        }
        return effectDao;
    }

    public synchronized static NotificationDao getModelDao() {
        if (modelDao == null) {
            modelDao = new NotificationDao();
        }
        return modelDao;
    }

    public synchronized static CommentDao getAssetDao() {
        if (assetDao == null) {
            assetDao = new CommentDao();
        }
        return assetDao;
    }

    public synchronized static MusicalTagDao getMusicDao() {
        if (musicDao == null) {
            musicDao = new MusicalTagDao();
        }
        return musicDao;
    }

    public synchronized static TrackTagDao getTextureDao() {
        if (textureDao == null) {
            textureDao = new TrackTagDao();
        }
        return textureDao;
    }

    /**
     * Same lazy pattern as the other getters, so only the first caller pays for constructing the
     * KeyValueStore.
     */
    public synchronized static KeyValueStore getBeautyDao() {
        if (beautyDao == null) {
            beautyDao = new KeyValueStore();
        }
        return beautyDao;
    }

    public synchronized static TrackLicenseDao getLutDao() {
        if (lutDao == null) {
            lutDao = new TrackLicenseDao();
        }
        return lutDao;
    }

    public synchronized static CategoryDao getShaderDao() {
        if (shaderDao == null) {
            shaderDao = new CategoryDao();
        }
        return shaderDao;
    }

    public synchronized static CategoryLeaderBoardDao getCacheDao() {
        if (cacheDao == null) {
            cacheDao = new CategoryLeaderBoardDao();
        }
        return cacheDao;
    }

    public synchronized static LiveCategoryDao getMakeupDao() {
        if (makeupDao == null) {
            makeupDao = new LiveCategoryDao();
        }
        return makeupDao;
    }

    public synchronized static ShowDao getStyleDao() {
        if (styleDao == null) {
            styleDao = new ShowDao();
        }
        return styleDao;
    }
}
