package com.talnenia.musically.network.retrofitmodel.postbody;

import java.io.Serializable;

/**
 * One phone contact as uploaded to the server: the display name and the phone number.
 */
public class ContactPutBody implements Serializable {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
