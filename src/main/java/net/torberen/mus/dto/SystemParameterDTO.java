/*
 * Mutable bean for one named parameter, holding its value and description plus the updating user
 * id and update IP, each read and written through a plain getter and setter.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson skips JSON keys that have no matching property here instead of failing, so extra keys in
 * a payload do not break binding.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class SystemParameterDTO implements Serializable {

    private String description;
    private String name;
    private String updateIp;
    /**
     * Boxed Long, so it reads null until a user id is set.
     */
    private Long updateUserId;
    private String value;

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public String getUpdateIp() {
        return this.updateIp;
    }

    public Long getUpdateUserId() {
        return this.updateUserId;
    }

    public String getValue() {
        return this.value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateIp(String updateIp) {
        this.updateIp = updateIp;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
