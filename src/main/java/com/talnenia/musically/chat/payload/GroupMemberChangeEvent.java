/*
 * Typed EventBus payload for group member changes that also carries the ids of the affected users.
 */
package com.talnenia.musically.chat.payload;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class GroupMemberChangeEvent extends TypedPayload {
    public List<Long> userIds = new LinkedList<>();

    public GroupMemberChangeEvent(int type, Object payload) {
        super(type, payload);
    }

    /**
     * Appends, so duplicate ids are kept; ids must not be null, because addAll throws on a null
     * collection.
     */
    public void addUserIds(Collection<Long> ids) {
        this.userIds.addAll(ids);
    }

    /**
     * Returns the live list, so changes made through it show in the event.
     */
    public Collection<Long> getUserIds() {
        return this.userIds;
    }
}
