/*
 * Maps one key and its JSON text in T_CONFIG_ITEM for ORMLite and reads that text back as objects.
 * asList parses with the project's JSON mapper and caches the result in a field that setContent
 * clears, while parseContent uses Gson with a caller's type and parses again on every call.
 * createAndSave builds an item and stores it through the share service in one step.
 */
package com.talnenia.musically.musservice.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import app.media.GsonProvider;
import com.talnenia.lively.network.util.JsonMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import net.torberen.mus.dto.ConfigItemDTO;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "T_CONFIG_ITEM", daoClass = MusDaoImpl.class)
public class ConfigItem {

  @DatabaseField(columnName = "ITEM_KEY", id = true)
  private String itemKey;

  @DatabaseField(columnName = "CONTENT")
  private String content;

  /**
   * Not a database column, so it is empty after loading and is filled by the first successful
   * asList call.
   */
  private Object parsed;

  public void setItemKey(String itemKey) {
    this.itemKey = itemKey;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
    // clear cache
    parsed = null;
  }

  /**
   * Blank content gives an empty list on each call without caching; otherwise the first call
   * parses and keeps the list, and later calls return that same instance until setContent replaces
   * the text.
   */
  public List asList() throws IOException {
    if (StringUtils.isBlank(content)) {
      return Collections.emptyList();
    } else if (parsed != null) {
      if (parsed instanceof List) {
        return (List) parsed;
      } else {
        throw new RuntimeException("You should call asMap() instead of asList()");
      }
    } else {
      List list = JsonMapper.getMapper().readValue(content, List.class);
      parsed = list;
      return list;
    }
  }

  /**
   * Returns null when content is blank or when Gson fails for any reason, printing the stack
   * trace, so callers cannot tell bad JSON from no JSON.
   */
  public <T> T parseContent(TypeToken<T> typeToken) {
    if (!StringHelper.isBlank(content)) {
      try {
        Gson gson = GsonProvider.getGson();
        T model = gson.fromJson(content, typeToken.getType());
        return model;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 将DTO转换为Entity
   *
   * @param configItemDTO DTO
   * @return Entity
   */
  public static ConfigItem fromDTO(final ConfigItemDTO configItemDTO) {
    if (null == configItemDTO) {
      return null;
    }
    ConfigItem configItem = new ConfigItem();
    configItem.setItemKey(configItemDTO.getItemKey());
    configItem.setContent(configItemDTO.getContent());
    return configItem;
  }

  /**
   * Saves immediately through the share service and returns the same object that was saved.
   */
  public static ConfigItem createAndSave(String content, String key) {
    ConfigItem item = new ConfigItem();
    item.setContent(content);
    item.setItemKey(key);
    ServiceLocator.getShareService().save(item);
    return item;
  }

  @Override
  public String toString() {
    return "ConfigItem{" +
        "itemKey='" + itemKey + '\'' +
        ", content='" + content + '\'' +
        '}';
  }
}
