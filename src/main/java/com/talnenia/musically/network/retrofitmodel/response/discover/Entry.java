/*
 * Serializable bean holding a URL, a host and a lazily created string-to-string metadata map that
 * callers can read, add to and remove from.
 */
package com.talnenia.musically.network.retrofitmodel.response.discover;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Entry
  implements Serializable
{
  private String host;
  private Map<String, String> meta;
  private String url;
  
  public Entry() {}
  
  public Entry(String url)
  {
    this.url = url;
  }
  
  public void addMeta(String key, String value)
  {
    // The map stays null until the first add, so getMeta may return null; adding a key that
    // already exists overwrites its old value.
    if (this.meta == null) {
      this.meta = new HashMap();
    }
    this.meta.put(key, value);
  }
  
  public String getHost()
  {
    return this.host;
  }
  
  public Map<String, String> getMeta()
  {
    return this.meta;
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  public String removeMeta(String key)
  {
    // With no map there is no metadata, so this returns null, the same as removing a missing key.
    if (this.meta == null) {
      return null;
    }
    return this.meta.remove(key);
  }
  
  public void setHost(String host)
  {
    this.host = host;
  }
  
  public void setMeta(Map<String, String> meta)
  {
    this.meta = meta;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
}
