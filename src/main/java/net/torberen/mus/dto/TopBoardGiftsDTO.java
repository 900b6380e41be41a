/*
 * Mutable Serializable pair of an icon string and a long value; Jackson skips unknown JSON keys,
 * and value stays zero when absent.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopBoardGiftsDTO implements Serializable{
    private	String icon;
    private long value;


    public String getIcon() {
        return icon;
    }

    public long getValue() {
        return value;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
