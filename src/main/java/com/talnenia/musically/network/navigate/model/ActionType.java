/*
 * Three action kinds; each holds a public string equal to its constant name, so COUNT_AND_HEAD
 * holds "COUNT_AND_HEAD".
 */
package com.talnenia.musically.network.navigate.model;

public enum ActionType {
    LIST("LIST"),
    COUNT("COUNT"),
    COUNT_AND_HEAD("COUNT_AND_HEAD");

    public String actionType;

    ActionType(String type) {
        this.actionType = type;
    }
}
