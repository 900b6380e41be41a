/*
 * Carries an OAuth access token with its expiry date, identity fields and an open-ended map of
 * extra properties, as a mutable bean that Jackson can bind and Java serialization can write. The
 * extra-properties map starts null and is created by the put methods on the first non-null value.
 * Until then getExtProps returns null, while getExtProp checks for that and returns null.
 * isFromSign takes its answer from the sign field alone.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Unknown JSON fields are dropped during binding instead of causing a failure, so payloads with
 * extra keys still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuthTokenDTO implements Serializable {
    /**
     * A fixed serial version keeps previously serialized instances readable as long as later field
     * changes stay compatible.
     */
    private static final long serialVersionUID = -7598461183277645353L;

    private String accessToken;
    private Date expireDate;
    /**
     * Stays null until putExtProp stores a non-null value or setExtProps assigns a map.
     */
    private Map<String, Object> extProps;

    private String name;
    private String oAuthRedirectUrl;
    private String sign;
    private String social;
    private String uid;

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    /**
     * The cast is unchecked, so T is not verified here. Reading an Integer value into a String
     * variable fails with a ClassCastException at the caller's assignment. The method returns null
     * both for a missing key and when the map was never created.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtProp(String key) {
        return extProps == null ? null : (T) extProps.get(key);
    }

    /**
     * Returns the stored map reference, or null if no map exists yet; changes made through the
     * returned map affect this object.
     */
    public Map<String, Object> getExtProps() {
        return extProps;
    }

    public String getName() {
        return name;
    }

    public String getOAuthRedirectUrl() {
        return oAuthRedirectUrl;
    }

    public String getSign() {
        return sign;
    }

    public String getSocial() {
        return social;
    }

    public String getUid() {
        return uid;
    }

    /**
     * True only when sign has at least one non-whitespace character; null, empty and all-space
     * values give false.
     */
    public boolean isFromSign() {
        return StringUtils.isNotBlank(sign);
    }

    /**
     * Null values are skipped rather than stored, so passing null never removes or replaces an
     * existing entry for the key. The map is created at the first stored value.
     */
    public void putExtProp(String key, Object value) {
        if (value != null) {
            if (extProps == null) {
                extProps = new HashMap<>();
            }
            extProps.put(key, value);
        }
    }

    /**
     * Copies entries one at a time through putExtProp, so null values are skipped and keys already
     * present are overwritten. A null or empty argument leaves the map untouched, and a null map
     * stays null.
     */
    public void putExtProps(Map<String, Object> mapProps) {
        if (mapProps != null && !mapProps.isEmpty()) {
            for (Map.Entry<String, Object> e : mapProps.entrySet()) {
                putExtProp(e.getKey(), e.getValue());
            }
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Assigns the given map directly and discards entries added earlier; passing null returns the
     * object to the state with no map.
     */
    public void setExtProps(Map<String, Object> extProps) {
        this.extProps = extProps;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOAuthRedirectUrl(String oAuthRedirectUrl) {
        this.oAuthRedirectUrl = oAuthRedirectUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSocial(String social) {
        this.social = social;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "OAuthTokenDTO{" +
                "name='" + name + '\'' +
                ", uid='" + uid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expireDate=" + expireDate +
                ", social='" + social + '\'' +
                ", sign='" + sign + '\'' +
                ", extProps=" + extProps +
                '}';
    }
}
