/*
 * Serializable contact record holding a name string and a phone string.
 */
package com.talnenia.lively.common.contacts;

import java.io.Serializable;

public class BaseContactInfo implements Serializable {
    private String name;
    private String phone;
}
