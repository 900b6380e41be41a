/*
 * Holds one keyed text entry of T_CONFIG_ITEM and reads its body as JSON on demand. asList parses
 * once and keeps the List in memory until setContent clears it, while parseAs parses afresh on
 * each call with a Gson type token.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_CONFIG_ITEM")
public class ConfigItem2 {
    @DatabaseField(id = true, columnName = "ITEM_KEY")
    private String itemKey;
    @DatabaseField(columnName = "CONTENT")
    private String content;

    /**
     * Not a database column, so the parsed list lives only in this object.
     */
    private Object parsedCache;

    public ConfigItem2() {
    }

    public ConfigItem2(String key, String content) {
        this.itemKey = key;
        this.content = content;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Dropping the cache here keeps asList from returning a list parsed from the old content.
        this.parsedCache = null;
    }

    /**
     * A blank body gives an empty list without parsing. Otherwise a cached List is reused and a
     * cached non-List value raises a RuntimeException. On a first call the JSON is parsed and
     * cached.
     */
    public List asList() throws IOException {
        List ret = null;
        if (StringUtils3.isBlank(content)) {
            ret = Collections.emptyList();
        } else {
            if (parsedCache != null) {
                if (parsedCache instanceof List) {
                    ret = (List) parsedCache;
                } else {
                    throw new RuntimeException("You should call asMap() instead of asList()");
                }
            } else {
                ret = JsonHelper.getInstance().fromJson(content, List.class);
                parsedCache = ret;
            }
        }

        return ret;
    }

    /**
     * Returns null for a blank body or when parsing fails. The exception is only printed, and the
     * result is not cached.
     */
    public <T> T parseAs(TypeToken<T> type) {
        Object t = null;
        if (!StringUtils2.isBlank(content)) {
            try {
                t = GsonProvider.getGson().fromJson(content, type.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (T) t;
    }

    /**
     * Returns null for a null key or a null or empty list. Otherwise the values are joined with
     * newlines and no trailing one: ["a", "b"] gives "a\nb".
     */
    public static ConfigItem2 create(String key, List<String> value) {
        ConfigItem2 item = null;
        if (key == null || value == null || value.isEmpty()) {
            return item;
        }

        StringBuilder valueString = new StringBuilder();
        int size = value.size();
        for (int i = 0; i < size; i++) {
            String v = value.get(i);
            valueString.append(v);
            if (i < (size - 1)) {
                valueString.append("\n");
            }
        }

        item = new ConfigItem2();
        item.setItemKey(key);
        item.setContent(valueString.toString());
        return item;

    }

    /**
     * The value comes first and the key second in the arguments; the entry is written with
     * putEntry before it is returned.
     */
    public static ConfigItem2 createAndSave(String value, String key) {
        ConfigItem2 adSpace = new ConfigItem2();
        adSpace.setContent(value);
        adSpace.setItemKey(key);
        DaoFactory.getBeautyDao().putEntry(adSpace);
        return adSpace;
    }

    @Override
    public String toString() {
        return "ConfigItem{"
                + "itemKey='" + itemKey + '\''
                + ", content='" + content + '\''
                + '}';
    }
}
