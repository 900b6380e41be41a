package com.talnenia.lively.service.storage.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.dto.GiftPackageDTO;
import com.talnenia.lively.service.storage.helper.FieldAnnotation;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

import java.io.Serializable;

/**
 * A gift's art package on this device, keyed by name: path is where it was unzipped (or an
 * "asset" path for the packages shipped with the app).
 */
@DatabaseTable(tableName = "T_LIVE_GIFT_RES", daoClass = MusDaoImpl.class)
public class LiveGiftRes implements Serializable {
    @FieldAnnotation
    @DatabaseField(columnName = "NAME", id = true, width = 500)
    private String name;
    @FieldAnnotation
    @DatabaseField(columnName = "VERSION", width = 100)
    private String version;
    @FieldAnnotation
    @DatabaseField(columnName = "URL", width = 1000)
    private String url;
    @FieldAnnotation
    @DatabaseField(columnName = "PATH", width = 1000)
    private String path;

    public LiveGiftRes() {
    }

    /**
     * A gift resource already on the device, e.g. one bundled in the assets.
     */
    public LiveGiftRes(String name, String path, String version) {
        this.name = name;
        this.path = path;
        this.version = version;
    }

    public static LiveGiftRes fromDto(GiftPackageDTO dto) {
        LiveGiftRes res = new LiveGiftRes();
        res.name = dto.getPackageName();
        res.version = dto.getVersion();
        res.url = dto.getPackageUrl();
        return res;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
