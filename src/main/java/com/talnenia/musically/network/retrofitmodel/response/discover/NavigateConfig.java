/*
 * Serializable bean holding two strings and a Gson JsonElement, with plain getters and setters and
 * a toString that prints all three.
 */
package com.talnenia.musically.network.retrofitmodel.response.discover;

import java.io.Serializable;

import com.google.gson.JsonElement;

public class NavigateConfig implements Serializable {
  private String configClusters;
  private String configClustersInner;
  /**
   * Kept as a raw JsonElement so any JSON shape, object, array or primitive, fits without a fixed
   * class; readers must check which kind it is before casting.
   */
  private JsonElement configs;

  public String getConfigClusters() {
    return configClusters;
  }

  public void setConfigClusters(String configClusters) {
    this.configClusters = configClusters;
  }

  public String getConfigClustersInner() {
    return configClustersInner;
  }

  public void setConfigClustersInner(String configClustersInner) {
    this.configClustersInner = configClustersInner;
  }

  public JsonElement getConfigs() {
    return configs;
  }

  public void setConfigs(JsonElement configs) {
    this.configs = configs;
  }

  @Override
  public String toString() {
    // Strings are wrapped in single quotes and configs is printed through JsonElement.toString,
    // which yields its JSON text; null fields print as null.
    return "NavigateConfig{" +
            "configClusters='" + configClusters + '\'' +
            ", configClustersInner='" + configClustersInner + '\'' +
            ", configs=" + configs +
            '}';
  }
}
