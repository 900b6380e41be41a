package com.talnenia.directly.core.model;

import java.util.List;

/**
 * Body of a create-group request: the member ids.
 */
public class GroupReqModelWrapper {
    private List<Long> members;

    public List<Long> getMembers() {
        return members;
    }

    public void setMembers(List<Long> members) {
        this.members = members;
    }
}
