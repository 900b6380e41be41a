package com.talnenia.directly.core.model;

import java.util.List;

/**
 * Body of a create-group request: the group and the member ids.
 */
public class GroupReqModelWrapper {
    private GroupReqModel groupDTO;
    private List<Long> members;

    public GroupReqModel getGroupDTO() {
        return groupDTO;
    }

    public void setGroupDTO(GroupReqModel groupDTO) {
        this.groupDTO = groupDTO;
    }

    public List<Long> getMembers() {
        return members;
    }

    public void setMembers(List<Long> members) {
        this.members = members;
    }
}
