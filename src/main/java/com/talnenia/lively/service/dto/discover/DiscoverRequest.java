/*
 * Carries a user's identity, contact, location and client-device details for a discover request.
 * With no getters or setters, Jackson reads and writes the private fields directly through the
 * field-visibility setting below.
 */
package com.talnenia.lively.service.dto.discover;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DiscoverRequest implements Serializable{

    private Long userId;

    private Map<String, Object> ext;

    private String email;
    private String facebookId;
    private String instagramId;
    private String twitterId;
    private String mobile;
    private String gender;
    private Integer regionCode;
    private String region;
    private String country;
    private String ip;
    /**
     * Coordinates are kept as text, not numbers.
     */
    private String latitude;
    private String longitude;

    private String timezone;
    private String clientType;
    private String clientVersion;
    private String os;
    private String osVersion;

    private Long timestamp;


}
