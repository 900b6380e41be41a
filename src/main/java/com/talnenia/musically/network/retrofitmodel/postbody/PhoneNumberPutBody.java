package com.talnenia.musically.network.retrofitmodel.postbody;

import java.io.Serializable;

/**
 * One contact uploaded for friend matching: the country calling code, the national number and
 * the contact's name.
 */
public class PhoneNumberPutBody implements Serializable {
    private String ccd;
    private String pno;
    private String name;

    public String getCcd() {
        return ccd;
    }

    public void setCcd(String ccd) {
        this.ccd = ccd;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
