/*
 * Models a discovery response. The outer bean holds the request that produced it (origin) and a
 * list of domain entries, and each domain entry maps business keys to lists of action entries. The
 * nested types are non-static inner classes, so an ActionEntry, DiscoverRequest or DomainEntry can
 * only be created with an enclosing DiscoverNavigateBean instance, as in bean.new
 * DiscoverRequest(), and each holds a hidden reference to that instance. Apart from the ext map of
 * DiscoverRequest, every field is set and read through plain accessors without checks.
 */
package com.talnenia.musically.network.retrofitmodel.response.discover;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverNavigateBean
        implements Serializable
{
   /**
    * Both fields start null. getDiscovered returns the stored list itself, so callers must handle
    * null, and any edits to the list affect this bean.
    */
   private List<DomainEntry> discovered;
   private DiscoverRequest origin;

  public List<DomainEntry> getDiscovered()
  {
    return discovered;
  }

  public DiscoverRequest getOrigin()
  {
    return origin;
  }

  public void setDiscovered(List<DomainEntry> discovered)
  {
      this.discovered = discovered;
  }

  public void setOrigin(DiscoverRequest origin)
  {
      this.origin = origin;
  }

  /**
   * Pairs an action type string with an Entry. The action type is free text, and nothing here
   * limits its values.
   */
  public class ActionEntry
          implements Serializable
  {
     private String actionType;
     private Entry entry;

    public String getActionType()
    {
      return actionType;
    }

    public Entry getEntry()
    {
      return entry;
    }

    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }

    public void setEntry(Entry entry)
    {
        this.entry = entry;
    }
  }

  /**
   * Because this class is both Serializable and inner, serializing it also writes the enclosing
   * DiscoverNavigateBean through the hidden outer reference.
   */
  public class DiscoverRequest
          implements Serializable
  {
     private String clientType;
     private String clientVersion;
     private String country;
     private String email;
     /**
      * ext has no setter and no whole-map getter. It is reached only through addExt and getExt,
      * and it stays null until the first addExt.
      */
     private Map<String, Object> ext;
     private String facebookId;
     private String gender;
     private String instagramId;
     private String ip;
     /**
      * Coordinates are held as strings, so no numeric format or range is checked.
      */
     private String latitude;
     private String longitude;
     private String mobile;
     private String os;
     private String osVersion;
     private String region;
     private Integer regionCode;
     private Long timestamp;
     private String timezone;
     private String twitterId;
     private Long userId;

    public void addExt(String key, Object value)
    {
      // The map is created lazily on the first call, so a request that never receives an extra
      // value keeps ext null. put replaces any earlier value for the same key, so addExt("k", 1)
      // followed by addExt("k", 2) leaves 2.
      if (ext == null)
        ext = new HashMap<String, Object>();
      ext.put(key, value);
    }

    public String getClientType()
    {
      return clientType;
    }

    public String getClientVersion()
    {
      return clientVersion;
    }

    public String getCountry()
    {
      return country;
    }

    public String getEmail()
    {
      return email;
    }

    public Object getExt(String key)
    {
      // Returns null both when ext was never created and when the key is absent or maps to null,
      // so a null result cannot tell these cases apart. Calling it never creates the map.
      return ext != null ? ext.get(key) : null;
    }

    public String getFacebookId()
    {
      return facebookId;
    }

    public String getGender()
    {
      return gender;
    }

    public String getInstagramId()
    {
      return instagramId;
    }

    public String getIp()
    {
      return ip;
    }

    public String getLatitude()
    {
      return latitude;
    }

    public String getLongitude()
    {
      return longitude;
    }

    public String getMobile()
    {
      return mobile;
    }

    public String getOs()
    {
      return os;
    }

    public String getOsVersion()
    {
      return osVersion;
    }

    public String getRegion()
    {
      return region;
    }

    public Integer getRegionCode()
    {
      return regionCode;
    }

    public Long getTimestamp()
    {
      return timestamp;
    }

    public String getTimezone()
    {
      return timezone;
    }

    public String getTwitterId()
    {
      return twitterId;
    }

    public Long getUserId()
    {
      return userId;
    }

    public void setClientType(String clientType)
    {
        this.clientType = clientType;
    }

    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setFacebookId(String facebookId)
    {
        this.facebookId = facebookId;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setInstagramId(String instagramId)
    {
        this.instagramId = instagramId;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public void setOs(String os)
    {
        this.os = os;
    }

    public void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public void setRegionCode(Integer regionCode)
    {
        this.regionCode = regionCode;
    }

    public void setTimestamp(Long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public void setTwitterId(String twitterId)
    {
        this.twitterId = twitterId;
    }

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }
  }

  public class DomainEntry
          implements Serializable
  {
     /**
      * business maps a string key to the actions for that key. The map and its lists are stored by
      * reference and may be null.
      */
     private Map<String, List<ActionEntry>> business;
     private DomainType domainType;

    public Map<String, List<ActionEntry>> getBusiness()
    {
      return business;
    }

    public DomainType getDomainType()
    {
      return domainType;
    }

    public void setBusiness(Map<String, List<ActionEntry>> business)
    {
        this.business = business;
    }

    public void setDomainType(DomainType domainType)
    {
        this.domainType = domainType;
    }
  }
}
