/*
 * Three actions whose code string equals each constant's own name, readable through getActionType
 * or the public actionType field.
 */
package com.talnenia.musically.network.retrofitmodel.response.discover;

public enum ActionType {
    LIST("LIST"),
    COUNT("COUNT"),
    COUNT_AND_HEAD("COUNT_AND_HEAD");

    private ActionType(String code) {
        this.actionType = code;
    }

    public String getActionType() {
        return actionType;
    }

    public String actionType;
}
