package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The opening-page ad: its type ("image" is the one downloaded), the resource URL and how many
 * seconds it is shown. Unknown JSON fields are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenAdsDTO implements Serializable {
    private String type;
    private String resource;
    private int duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
